// Stand-in for Cobblemon's fromEulerXYZDegrees: sets a quaternion to a rotation by Euler angles in
// degrees, about X then Y then Z (JOML does the maths).
package com.cobblemon.mod.common.util.math

import org.joml.Quaternionf
import org.joml.Vector3f

fun Quaternionf.fromEulerXYZDegrees(degrees: Vector3f): Quaternionf =
    rotationXYZ(Math.toRadians(degrees.x.toDouble()).toFloat(), Math.toRadians(degrees.y.toDouble()).toFloat(), Math.toRadians(degrees.z.toDouble()).toFloat())
