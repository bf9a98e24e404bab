/*
 * Builds the client-side Brigadier command tree under the journeyclient literal. It has branches
 * for zone rendering, paths, zone editing, notifications, the levelable HUD, objectives, the party
 * HUD and global tasks. Each leaf works directly on shared singleton settings objects: it either
 * reads values and echoes them as chat feedback, or flips or assigns a value, in some branches
 * persists it with save(), and then echoes the new state. The edit subcommands pass path and zone
 * ids to EditModeManager, which holds the edit session between commands. The tree is only built
 * when the registration event fires, so register() has to be called before then.
 */
package aster.amo.journey.client.command

import aster.amo.journey.client.config.GlobalTaskHUDConfig
import aster.amo.journey.client.config.PartyConfig
import aster.amo.journey.client.config.PathRenderSettings
import aster.amo.journey.client.data.ClientJourneyData
import aster.amo.journey.client.edit.EditModeManager
import aster.amo.journey.client.render.objective.ObjectiveRenderSettings
import aster.amo.journey.client.render.objective.ObjectiveRenderer
import aster.amo.journey.client.render.zone.ZoneRenderMode
import aster.amo.journey.client.render.zone.ZoneRenderSettings
import aster.amo.journey.client.ui.levelable.HudAnchor
import aster.amo.journey.client.ui.levelable.LevelableHUD
import aster.amo.journey.client.ui.notification.NotificationManager
import aster.amo.journey.client.ui.notification.NotificationPosition
import aster.amo.journey.common.data.NotificationType

import com.mojang.brigadier.arguments.DoubleArgumentType
import com.mojang.brigadier.arguments.FloatArgumentType
import com.mojang.brigadier.arguments.IntegerArgumentType
import com.mojang.brigadier.arguments.StringArgumentType

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager.argument
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager.literal
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback
import net.minecraft.class_124
import net.minecraft.class_2561

/**
 * Client-side commands for Journey settings and configuration.
 *
 * Usage:
 *   /journeyclient path toggle
 *   /journeyclient path info
 *   /journeyclient zones toggle
 *   /journeyclient zones mode
 *   /journeyclient zones opacity <0.0-1.0>
 *   /journeyclient objectives toggle
 *   /journeyclient objectives scale <0.1-2.0>
 *   /journeyclient objectives info
 *   /journeyclient notifications toggle
 *   /journeyclient notifications position <top-right|top-left|bottom-right|bottom-left>
 *   /journeyclient notifications clear
 *   /journeyclient levelable toggle
 */
@Environment(EnvType.CLIENT)
object JourneyClientCommands {

    /**
     * Only adds a listener to the event. No command exists when this method returns; the whole
     * tree is built inside the callback each time the event fires.
     */
    fun register() {
        // All of dispatcher.register is one chained builder expression. Each then(...) attaches a
        // child node to the builder it is called on and returns that same builder, so the
        // indentation shows the tree. An executes on a node sets what runs when the typed input
        // stops at that node, and a node with no executes gives a parse error if input ends there.
        ClientCommandRegistrationCallback.EVENT.register { dispatcher, registryAccess ->
            dispatcher.register(
                literal("journeyclient")
                    // ===== ZONES =====
                    .then(
                        literal("zones")
                            .then(literal("toggle").executes { ctx ->
                                ZoneRenderSettings.toggleRendering()
                                // toggleRendering() runs before this read, so the status shown is
                                // the value after the flip. For example, renderZones true becomes
                                // false and the message says disabled. This branch calls no save()
                                // itself, unlike opacity and the fade setters below.
                                val status = if (ZoneRenderSettings.renderZones) "enabled" else "disabled"
                                // sendFeedback sends the message to this client's own command
                                // source, so only the local player sees it. Every feedback line in
                                // this file goes through the same call.
                                ctx.source.sendFeedback(class_2561.method_43470("Zone rendering $status"))
                                // Brigadier takes the returned int as the command result. Every
                                // executes in this tree returns 1, including the ones that report
                                // an error, except the permission failure in path edit, which
                                // returns 0.
                                1
                            })
                            .then(literal("mode").executes { ctx ->
                                ZoneRenderSettings.cycleRenderMode()
                                // cycleRenderMode() runs first, so the label shown is the mode
                                // after cycling. The when is used as an expression, so Kotlin
                                // requires it to cover every ZoneRenderMode constant. A new
                                // constant in that enum stops this file compiling until a label is
                                // added here and in the zones info branch.
                                val mode = when (ZoneRenderSettings.renderMode) {
                                    ZoneRenderMode.WIREFRAME -> "Wireframe"
                                    ZoneRenderMode.FILLED -> "Filled"
                                    ZoneRenderMode.FILLED_WITH_FADE -> "Filled with Fade"
                                }
                                // The user sees the label from the when above, not the enum
                                // constant name, so FILLED_WITH_FADE is shown as Filled with Fade.
                                ctx.source.sendFeedback(class_2561.method_43470("Zone render mode: $mode"))
                                1
                            })
                            .then(literal("opacity")
                                .then(argument("value", FloatArgumentType.floatArg(0f, 1f))
                                    .executes { ctx ->
                                        val value = FloatArgumentType.getFloat(ctx, "value")
                                        // floatArg(0f, 1f) makes Brigadier reject anything outside
                                        // 0 to 1 while parsing. It shows a syntax error and never
                                        // runs this lambda, so value is always within that range
                                        // here; 1.5 or -0.2 never reaches the assignment.
                                        ZoneRenderSettings.baseOpacity = value
                                        // The value is assigned first and save() comes after, so
                                        // the stored file holds the new opacity. The three fade
                                        // setters below follow the same assign-then-save order.
                                        ZoneRenderSettings.save()
                                        // %.2f rounds half up for display only: 0.125 prints as
                                        // 0.13 while 0.125 stays stored. The formatting uses the
                                        // default locale, so some locales show a comma as the
                                        // decimal separator.
                                        ctx.source.sendFeedback(class_2561.method_43470("Zone opacity set to ${"%.2f".format(value)}"))
                                        1
                                    }
                                )
                                .executes { ctx ->
                                    ctx.source.sendFeedback(class_2561.method_43470("Current opacity: ${"%.2f".format(ZoneRenderSettings.baseOpacity)}"))
                                    // This executes is attached to the opacity literal, not to its
                                    // argument, so it runs only when no value follows. It only
                                    // reads the setting and stores nothing.
                                    1
                                }
                            )
                            .then(literal("fade")
                                .then(literal("start")
                                    .then(argument("distance", DoubleArgumentType.doubleArg(0.0))
                                        .executes { ctx ->
                                            val value = DoubleArgumentType.getDouble(ctx, "distance")
                                            // doubleArg(0.0) sets a floor of 0 and no ceiling, so
                                            // 0 and very large distances are both accepted. This
                                            // branch stores the value without reading
                                            // fadeEndDistance.
                                            ZoneRenderSettings.fadeStartDistance = value
                                            ZoneRenderSettings.save()
                                            // %.1f shows a single decimal, so 12.25 prints as 12.3
                                            // while 12.25 is what is stored.
                                            ctx.source.sendFeedback(class_2561.method_43470("Fade start distance set to ${"%.1f".format(value)} blocks"))
                                            1
                                        }
                                    )
                                    .executes { ctx ->
                                        ctx.source.sendFeedback(class_2561.method_43470("Fade start distance: ${"%.1f".format(ZoneRenderSettings.fadeStartDistance)} blocks"))
                                        // Runs when the command ends at start with no distance. It
                                        // reports the stored value and changes nothing.
                                        1
                                    }
                                )
                                .then(literal("end")
                                    .then(argument("distance", DoubleArgumentType.doubleArg(0.0))
                                        .executes { ctx ->
                                            val value = DoubleArgumentType.getDouble(ctx, "distance")
                                            // Like fade start, only the floor of 0 is enforced on
                                            // this value, and it is stored without reading
                                            // fadeStartDistance.
                                            ZoneRenderSettings.fadeEndDistance = value
                                            ZoneRenderSettings.save()
                                            ctx.source.sendFeedback(class_2561.method_43470("Fade end distance set to ${"%.1f".format(value)} blocks"))
                                            1
                                        }
                                    )
                                    .executes { ctx ->
                                        ctx.source.sendFeedback(class_2561.method_43470("Fade end distance: ${"%.1f".format(ZoneRenderSettings.fadeEndDistance)} blocks"))
                                        // The read-only fallback for fade end, used when no
                                        // distance is typed.
                                        1
                                    }
                                )
                                .then(literal("min")
                                    .then(argument("opacity", FloatArgumentType.floatArg(0f, 1f))
                                        .executes { ctx ->
                                            val value = FloatArgumentType.getFloat(ctx, "opacity")
                                            // The argument here is named opacity, which is a
                                            // separate node from the value argument under the
                                            // opacity literal. It has the same 0 to 1 bounds, so a
                                            // minimum above 1 is rejected while parsing.
                                            ZoneRenderSettings.minFadeOpacity = value
                                            ZoneRenderSettings.save()
                                            // Echoed with two decimals, like base opacity, so 0.05
                                            // prints as 0.05 and 0.055 rounds in the message only.
                                            ctx.source.sendFeedback(class_2561.method_43470("Minimum fade opacity set to ${"%.2f".format(value)}"))
                                            1
                                        }
                                    )
                                    .executes { ctx ->
                                        ctx.source.sendFeedback(class_2561.method_43470("Minimum fade opacity: ${"%.2f".format(ZoneRenderSettings.minFadeOpacity)}"))
                                        // The read-only fallback for min, used when no opacity
                                        // value is typed.
                                        1
                                    }
                                )
                            )
                            .then(literal("info").executes { ctx ->
                                val enabled = if (ZoneRenderSettings.renderZones) "Enabled" else "Disabled"
                                // This is the same mapping as the mode branch. Both copies must
                                // change together if ZoneRenderMode gains a constant.
                                val mode = when (ZoneRenderSettings.renderMode) {
                                    ZoneRenderMode.WIREFRAME -> "Wireframe"
                                    ZoneRenderMode.FILLED -> "Filled"
                                    ZoneRenderMode.FILLED_WITH_FADE -> "Filled with Fade"
                                }

                                // Info sends eight separate feedback calls rather than one
                                // multi-line message. Each appears as its own chat line, in this
                                // order. None of them changes any setting.
                                ctx.source.sendFeedback(class_2561.method_43470("=== Zone Rendering Settings ==="))
                                ctx.source.sendFeedback(class_2561.method_43470("Status: $enabled"))
                                ctx.source.sendFeedback(class_2561.method_43470("Mode: $mode"))
                                // Opacities use two decimals and distances use one, matching the
                                // echoes in the setter branches, so the same value reads the same
                                // in both places.
                                ctx.source.sendFeedback(class_2561.method_43470("Base Opacity: ${"%.2f".format(ZoneRenderSettings.baseOpacity)}"))
                                ctx.source.sendFeedback(class_2561.method_43470("Fade Start: ${"%.1f".format(ZoneRenderSettings.fadeStartDistance)} blocks"))
                                ctx.source.sendFeedback(class_2561.method_43470("Fade End: ${"%.1f".format(ZoneRenderSettings.fadeEndDistance)} blocks"))
                                ctx.source.sendFeedback(class_2561.method_43470("Min Fade Opacity: ${"%.2f".format(ZoneRenderSettings.minFadeOpacity)}"))
                                // Reads the size of ClientJourneyData.zones at the moment the
                                // command runs. It is 0 when the client holds no zones.
                                ctx.source.sendFeedback(class_2561.method_43470("Zones Loaded: ${ClientJourneyData.zones.size}"))
                                1
                            })
                    )

                    // ===== PATHS =====
                    .then(
                        literal("path")
                            .then(literal("toggle").executes { ctx ->
                                PathRenderSettings.enabled = !PathRenderSettings.enabled
                                // The flip happens before save() and before the status is read, so
                                // the persisted value and the echoed value are both the new one.
                                PathRenderSettings.save()
                                val status = if (PathRenderSettings.enabled) "enabled" else "disabled"
                                // The word is lowercase here, while the info branch prints Enabled
                                // or Disabled with a capital letter.
                                ctx.source.sendFeedback(class_2561.method_43470("Path visualization $status"))
                                1

                            })
                            .then(
                                literal("edit")
                                    .then(
                                        argument("pathId", StringArgumentType.string())
                                            .suggests { ctx, builder ->
                                                ClientJourneyData.paths.forEach { path ->
                                                    builder.suggest(path.id, class_2561.method_43470(path.name))
                                                }
                                                // Adds each path in ClientJourneyData.paths as a
                                                // suggestion, using its id as the text and its name
                                                // as the tooltip. This lambda does no filtering
                                                // against what has been typed. buildFuture completes
                                                // at once with whatever was collected, which is an
                                                // empty set when the client holds no paths.
                                                builder.buildFuture()
                                            }
                                            .executes { ctx ->
                                                val pathId = StringArgumentType.getString(ctx, "pathId")

                                                // The permission check comes first, so in this
                                                // branch startPathEdit is reached only when
                                                // canEditPaths() returns true.
                                                if (!EditModeManager.canEditPaths()) {
                                                    // sendError is used instead of sendFeedback, and the
                                                    // text is also styled with class_124.field_1061
                                                    // through method_27692.
                                                    ctx.source.sendError(
                                                        class_2561.method_43470("You don't have permission to edit paths")
                                                            .method_27692(class_124.field_1061)
                                                    )
                                                    // return@executes leaves only this lambda. Returning
                                                    // 0 makes this the one branch in the tree that
                                                    // reports an unsuccessful result.
                                                    return@executes 0
                                                }

                                                // pathId is passed exactly as typed. This branch
                                                // does not check it against ClientJourneyData.paths,
                                                // so any reply for an unknown id is left to
                                                // startPathEdit. StringArgumentType.string() means
                                                // an id with spaces has to be typed inside quotes.
                                                EditModeManager.startPathEdit(pathId)
                                                1
                                            }
                                    )
                                    .then(literal("finalize")
                                        .executes { ctx ->
                                            if (EditModeManager.isInEditMode()) {
                                                EditModeManager.finalizeEdit()
                                                ctx.source.sendFeedback(
                                                    class_2561.method_43470("Edit mode finalized")
                                                        .method_27692(class_124.field_1060)
                                                )
                                            } else {
                                                ctx.source.sendError(
                                                    class_2561.method_43470("Not in edit mode")
                                                        .method_27692(class_124.field_1061)
                                                )
                                            }
                                            1
                                        }
                                    )
                                    .then(literal("cancel")
                                        .executes { ctx ->
                                            if (EditModeManager.isInEditMode()) {
                                                EditModeManager.cancelEdit()
                                                ctx.source.sendFeedback(
                                                    class_2561.method_43470("Edit mode cancelled")
                                                        .method_27692(class_124.field_1054)
                                                )
                                            } else {
                                                ctx.source.sendError(
                                                    class_2561.method_43470("Not in edit mode")
                                                        .method_27692(class_124.field_1061)
                                                )
                                            }
                                            1
                                        }
                                    )
                            )
                            .then(literal("on").executes { ctx ->
                                PathRenderSettings.enabled = true
                                // on and off assign a fixed value instead of flipping it, so
                                // running either twice gives the same result. toggle above depends
                                // on the current value.
                                PathRenderSettings.save()
                                // Sent whether or not the setting was already enabled.
                                ctx.source.sendFeedback(class_2561.method_43470("Path visualization enabled"))
                                1
                            })
                            .then(literal("off").executes { ctx ->
                                PathRenderSettings.enabled = false
                                // The counterpart of on. It also saves at once, so the disabled
                                // state is persisted with the other path settings.
                                PathRenderSettings.save()
                                ctx.source.sendFeedback(class_2561.method_43470("Path visualization disabled"))
                                1
                            })
                            .then(literal("distance")
                                .then(argument("value", DoubleArgumentType.doubleArg(16.0, 256.0))
                                    .executes { ctx ->
                                        val value = DoubleArgumentType.getDouble(ctx, "value")
                                        // doubleArg(16.0, 256.0) rejects values outside that span
                                        // while parsing, so this command only ever sets
                                        // maxDistance to a value from 16 through 256.
                                        PathRenderSettings.maxDistance = value
                                        PathRenderSettings.save()
                                        // The echo uses one decimal, so 100 prints as 100.0.
                                        ctx.source.sendFeedback(class_2561.method_43470("Path render distance set to ${"%.1f".format(value)} blocks"))
                                        1
                                    }
                                )
                                .executes { ctx ->
                                    ctx.source.sendFeedback(class_2561.method_43470("Current path render distance: ${"%.1f".format(PathRenderSettings.maxDistance)} blocks"))
                                    // Runs when distance has no value. It prints the stored
                                    // setting with one decimal.
                                    1
                                }
                            )
                            .then(literal("widgetdistance")
                                .then(argument("value", DoubleArgumentType.doubleArg(2.0, 128.0))
                                    .executes { ctx ->
                                        val value = DoubleArgumentType.getDouble(ctx, "value")
                                        // Widget distance accepts 2 through 128, a narrower span
                                        // than the render distance. Each value is bounded on its
                                        // own, and this branch does not compare it with
                                        // maxDistance.
                                        PathRenderSettings.widgetDistance = value
                                        PathRenderSettings.save()
                                        ctx.source.sendFeedback(class_2561.method_43470("Path widget distance set to ${"%.1f".format(value)} blocks"))
                                        1
                                    }
                                )
                                .executes { ctx ->
                                    ctx.source.sendFeedback(class_2561.method_43470("Current path widget distance: ${"%.1f".format(PathRenderSettings.widgetDistance)} blocks"))
                                    // The read-only fallback for widgetdistance, used when no
                                    // value is typed.
                                    1
                                }
                            )
                            .then(literal("widget").executes { ctx ->
                                PathRenderSettings.showNodeInfo = !PathRenderSettings.showNodeInfo
                                // Flips showNodeInfo, which the info branch reports as Show Node
                                // Widget with Yes or No.
                                PathRenderSettings.save()
                                val status = if (PathRenderSettings.showNodeInfo) "enabled" else "disabled"
                                ctx.source.sendFeedback(class_2561.method_43470("Path node widget $status"))
                                1
                            })
                            .then(literal("info").executes { ctx ->
                                ctx.source.sendFeedback(class_2561.method_43470("=== Path Visualization Settings ==="))
                                // The four lines after the heading read PathRenderSettings
                                // directly and change nothing. Booleans are shown as
                                // Enabled/Disabled for the status and Yes/No for the widget.
                                ctx.source.sendFeedback(class_2561.method_43470("Status: ${if (PathRenderSettings.enabled) "Enabled" else "Disabled"}"))
                                ctx.source.sendFeedback(class_2561.method_43470("Show Node Widget: ${if (PathRenderSettings.showNodeInfo) "Yes" else "No"}"))
                                ctx.source.sendFeedback(class_2561.method_43470("Render Distance: ${"%.1f".format(PathRenderSettings.maxDistance)} blocks"))
                                ctx.source.sendFeedback(class_2561.method_43470("Widget Distance: ${"%.1f".format(PathRenderSettings.widgetDistance)} blocks"))
                                1
                            })
                            .then(
                                literal("edit")
                                    .then(literal("start")
                                        .then(
                                            argument("path", StringArgumentType.string())
                                                .executes { ctx ->
                                                    val pathId = StringArgumentType.getString(ctx, "path")
                                                    // Brigadier merges this second edit literal into the
                                                    // earlier edit node under path, because children
                                                    // with the same name are combined. As a result,
                                                    // start, the help executes below and the pathId
                                                    // argument all hang off one edit node. When the next
                                                    // word is exactly start, it is matched as this
                                                    // literal, not as a pathId.
                                                    EditModeManager.startPathEdit(pathId)
                                                    1
                                                }
                                        )
                                        .executes { ctx ->
                                            // Show list of available paths
                                            val paths = EditModeManager.getEditablePaths()
                                            // getEditablePaths() decides which paths are listed.
                                            // An empty result sends a single notice and no usage
                                            // hint.
                                            if (paths.isEmpty()) {
                                                ctx.source.sendFeedback(
                                                    class_2561.method_43470("No paths available for editing")
                                                        .method_27692(class_124.field_1054)
                                                )
                                            } else {
                                                // The heading and the hint below are styled through
                                                // method_27692 with class_124 values, while the path
                                                // entries between them are plain.
                                                ctx.source.sendFeedback(
                                                    class_2561.method_43470("=== Available Paths for Editing ===")
                                                        .method_27692(class_124.field_1060)
                                                )
                                                // Prints one line per path: its id, its name and the
                                                // size of its nodes list. For example, a path with
                                                // id p1, name North and four nodes prints - p1:
                                                // North (4 nodes).
                                                paths.forEach { path ->
                                                    ctx.source.sendFeedback(
                                                        class_2561.method_43470("- ${path.id}: ${path.name} (${path.nodes.size} nodes)")
                                                    )
                                                }
                                                // The usage hint is sent only when at least one path
                                                // was listed.
                                                ctx.source.sendFeedback(
                                                    class_2561.method_43470("Use /journeyclient path edit start <path-id>")
                                                        .method_27692(class_124.field_1080)
                                                )
                                            }
                                            // Returns 1 both when paths were listed and when the
                                            // list was empty.
                                            1
                                        }
                                    )
                                    .then(literal("finalize")
                                        .executes { ctx ->
                                            if (EditModeManager.isInEditMode()) {
                                                // This branch only calls finalizeEdit(). It prints
                                                // nothing itself on success, so any confirmation is
                                                // left to EditModeManager.
                                                EditModeManager.finalizeEdit()
                                            } else {
                                                // Reaching this means isInEditMode() returned false.
                                                // The notice goes through sendFeedback, not
                                                // sendError, and the command still returns 1.
                                                ctx.source.sendFeedback(
                                                    class_2561.method_43470("Not currently in edit mode")
                                                        .method_27692(class_124.field_1054)
                                                )
                                            }
                                            1
                                        }
                                    )
                                    .then(literal("cancel")
                                        .executes { ctx ->
                                            if (EditModeManager.isInEditMode()) {
                                                // As with finalize, this branch sends no message on
                                                // success; any confirmation is left to cancelEdit().
                                                EditModeManager.cancelEdit()
                                            } else {
                                                ctx.source.sendFeedback(
                                                    class_2561.method_43470("Not currently in edit mode")
                                                        .method_27692(class_124.field_1054)
                                                )
                                            }
                                            1
                                        }
                                    )
                                    .executes { ctx ->
                                        ctx.source.sendFeedback(class_2561.method_43470("=== Path Edit Mode Commands ==="))
                                        // These three usage lines always print when the command
                                        // stops at edit with no further word. The status line
                                        // below is added only under its condition.
                                        ctx.source.sendFeedback(class_2561.method_43470("/journeyclient path edit start <path-id> - Start editing a path"))
                                        ctx.source.sendFeedback(class_2561.method_43470("/journeyclient path edit finalize - Save changes and exit edit mode"))
                                        ctx.source.sendFeedback(class_2561.method_43470("/journeyclient path edit cancel - Discard changes and exit edit mode"))

                                        // Shown only while a path, not a zone, is being edited.
                                        if (EditModeManager.isInEditMode() && EditModeManager.getCurrentModeType() == "path") {
                                            // getCurrentModeType() is compared with the exact
                                            // string path, so the notice needs both an open
                                            // session and that type string.
                                            ctx.source.sendFeedback(
                                                class_2561.method_43470("Currently editing a path")
                                                    .method_27692(class_124.field_1054)
                                            )
                                        }
                                        1
                                    }
                            )
                    )
                    .then(
                        literal("zone")
                            .then(
                                literal("edit")
                                    .then(literal("start")
                                        .then(
                                            argument("zone-uuid", StringArgumentType.string())
                                                .executes { ctx ->
                                                    val zoneUuid = StringArgumentType.getString(ctx, "zone-uuid")
                                                    // The zone id is passed as the raw string and is not
                                                    // parsed or validated here. string() accepts an
                                                    // unquoted run of letters, digits and _ - . +, so a
                                                    // typical hyphenated UUID can be typed without
                                                    // quotes.
                                                    EditModeManager.startZoneEdit(zoneUuid)
                                                    1
                                                }
                                        )
                                        .executes { ctx ->
                                            // Show list of available zones
                                            val zones = ClientJourneyData.zones
                                            // The list comes straight from
                                            // ClientJourneyData.zones, with no editable-only
                                            // filter, unlike the path list, which uses
                                            // getEditablePaths().
                                            if (zones.isEmpty()) {
                                                ctx.source.sendFeedback(
                                                    class_2561.method_43470("No zones available for editing")
                                                        .method_27692(class_124.field_1054)
                                                )
                                            } else {
                                                ctx.source.sendFeedback(
                                                    class_2561.method_43470("=== Available Zones for Editing ===")
                                                        .method_27692(class_124.field_1060)
                                                )
                                                // zone.name can be null; such zones are listed as
                                                // Unnamed. For example, a nameless zone with two
                                                // areas prints its uuid followed by Unnamed (2
                                                // areas).
                                                zones.forEach { zone ->
                                                    val name = zone.name ?: "Unnamed"
                                                    ctx.source.sendFeedback(
                                                        class_2561.method_43470("- ${zone.uuid}: $name (${zone.areas.size} areas)")
                                                    )
                                                }
                                                // Sent only after at least one zone line, mirroring
                                                // the path list.
                                                ctx.source.sendFeedback(
                                                    class_2561.method_43470("Use /journeyclient zone edit start <zone-uuid>")
                                                        .method_27692(class_124.field_1080)
                                                )
                                            }
                                            // Returns 1 whether zones were listed or not.
                                            1
                                        }
                                    )
                                    .then(literal("finalize")
                                        .executes { ctx ->
                                            if (EditModeManager.isInEditMode()) {
                                                // Calls the same finalizeEdit() as the path branch.
                                                // This branch does not check which kind of session
                                                // is open.
                                                EditModeManager.finalizeEdit()
                                            } else {
                                                // Same notice text and styling as the path branch
                                                // uses when no session is open.
                                                ctx.source.sendFeedback(
                                                    class_2561.method_43470("Not currently in edit mode")
                                                        .method_27692(class_124.field_1054)
                                                )
                                            }
                                            1
                                        }
                                    )
                                    .then(literal("cancel")
                                        .executes { ctx ->
                                            if (EditModeManager.isInEditMode()) {
                                                // Uses the same cancelEdit() as the path branch,
                                                // again without checking the kind of session.
                                                EditModeManager.cancelEdit()
                                            } else {
                                                ctx.source.sendFeedback(
                                                    class_2561.method_43470("Not currently in edit mode")
                                                        .method_27692(class_124.field_1054)
                                                )
                                            }
                                            1
                                        }
                                    )
                                    .executes { ctx ->
                                        ctx.source.sendFeedback(class_2561.method_43470("=== Zone Edit Mode Commands ==="))
                                        // These three usage lines always print when zone edit is
                                        // run with nothing after it.
                                        ctx.source.sendFeedback(class_2561.method_43470("/journeyclient zone edit start <zone-uuid> - Start editing a zone"))
                                        ctx.source.sendFeedback(class_2561.method_43470("/journeyclient zone edit finalize - Save changes and exit edit mode"))
                                        ctx.source.sendFeedback(class_2561.method_43470("/journeyclient zone edit cancel - Discard changes and exit edit mode"))

                                        if (EditModeManager.isInEditMode()) {
                                            ctx.source.sendFeedback(
                                                class_2561.method_43470("Currently editing a zone")
                                                    .method_27692(class_124.field_1054)
                                            )
                                        }
                                        1
                                    }
                            )
                    )

                    // ===== NOTIFICATIONS =====
                    .then(
                        literal("notifications")
                            .then(literal("toggle").executes { ctx ->
                                NotificationManager.enabled = !NotificationManager.enabled
                                // The new value lives only in NotificationManager.enabled. No
                                // branch in the notifications group calls save(), unlike the path,
                                // zone and party branches.
                                val status = if (NotificationManager.enabled) "enabled" else "disabled"
                                ctx.source.sendFeedback(class_2561.method_43470("Notifications $status"))
                                1
                            })
                            .then(literal("position")
                                .then(literal("top-right").executes { ctx ->
                                    NotificationManager.position = NotificationPosition.TOP_RIGHT
                                    // Each corner is its own literal, so only these four words are
                                    // accepted after position, and anything else fails to parse.
                                    // Each branch assigns a fixed NotificationPosition.
                                    ctx.source.sendFeedback(class_2561.method_43470("Notification position: Top Right"))
                                    1
                                })
                                .then(literal("top-left").executes { ctx ->
                                    NotificationManager.position = NotificationPosition.TOP_LEFT
                                    // Same pattern as top-right: a fixed assignment followed by a
                                    // fixed label.
                                    ctx.source.sendFeedback(class_2561.method_43470("Notification position: Top Left"))
                                    1
                                })
                                .then(literal("bottom-right").executes { ctx ->
                                    NotificationManager.position = NotificationPosition.BOTTOM_RIGHT
                                    ctx.source.sendFeedback(class_2561.method_43470("Notification position: Bottom Right"))
                                    1
                                })
                                .then(literal("bottom-left").executes { ctx ->
                                    NotificationManager.position = NotificationPosition.BOTTOM_LEFT
                                    ctx.source.sendFeedback(class_2561.method_43470("Notification position: Bottom Left"))
                                    1
                                })
                            )
                            .then(literal("sounds").executes { ctx ->
                                NotificationManager.soundsEnabled = !NotificationManager.soundsEnabled
                                // soundsEnabled is flipped independently of enabled, so sounds can
                                // stay on while notifications are off.
                                val status = if (NotificationManager.soundsEnabled) "enabled" else "disabled"
                                ctx.source.sendFeedback(class_2561.method_43470("Notification sounds $status"))
                                1
                            })
                            .then(
                                literal("type")
                                    .then(
                                        argument("type", StringArgumentType.word())
                                            .then(
                                                literal("enable").executes { ctx ->
                                                    val typeName = StringArgumentType.getString(ctx, "type").uppercase()
                                                    // word() accepts only an unquoted run of letters,
                                                    // digits and _ - . +. Kotlin's uppercase() is
                                                    // locale-independent, so typing abc looks up ABC in
                                                    // any locale.
                                                    try {
                                                        // valueOf matches the exact constant name and throws
                                                        // IllegalArgumentException for any other name. The
                                                        // catch below turns that into an error message
                                                        // instead of a command failure.
                                                        val type = NotificationType.valueOf(typeName)
                                                        // The parsed type is passed straight to
                                                        // enabledTypes.add, and the same feedback is sent
                                                        // whether or not it was already present.
                                                        NotificationManager.enabledTypes.add(type)
                                                        // The echo uses the uppercased name, so the player
                                                        // sees the constant as it was looked up, not as
                                                        // typed.
                                                        ctx.source.sendFeedback(class_2561.method_43470("Enabled $typeName notifications"))
                                                    } catch (e: IllegalArgumentException) {
                                                        // After this error the lambda still returns 1.
                                                        ctx.source.sendError(class_2561.method_43470("Unknown notification type: $typeName"))
                                                    }
                                                    1
                                                }
                                            )
                                            .then(
                                                literal("disable").executes { ctx ->
                                                    val typeName = StringArgumentType.getString(ctx, "type").uppercase()
                                                    // Mirrors enable: the same uppercase lookup and the
                                                    // same error path, but the type is removed from
                                                    // enabledTypes.
                                                    try {
                                                        val type = NotificationType.valueOf(typeName)
                                                        // A type that was not in enabledTypes is still
                                                        // passed to remove, and the disabled message is sent
                                                        // either way.
                                                        NotificationManager.enabledTypes.remove(type)
                                                        ctx.source.sendFeedback(class_2561.method_43470("Disabled $typeName notifications"))
                                                    } catch (e: IllegalArgumentException) {
                                                        ctx.source.sendError(class_2561.method_43470("Unknown notification type: $typeName"))
                                                    }
                                                    1
                                                }
                                            )
                                    )
                            )
                            .then(literal("clear").executes { ctx ->
                                NotificationManager.clear()
                                // The feedback is sent unconditionally after clear(), whatever the
                                // manager held before.
                                ctx.source.sendFeedback(class_2561.method_43470("Cleared all notifications"))
                                1
                            })
                            .then(literal("history").executes { ctx ->
                                val history = NotificationManager.getHistory()
                                // An empty history gives one line. Otherwise the output is a
                                // heading and at most ten entries.
                                if (history.isEmpty()) {
                                    ctx.source.sendFeedback(class_2561.method_43470("No notification history"))
                                } else {
                                    ctx.source.sendFeedback(class_2561.method_43470("=== Recent Notifications ==="))
                                    // take(10) keeps the first ten items in whatever order
                                    // getHistory() returns. A history of 3 prints all 3, and a
                                    // history of 25 prints 10. Each line shows the type and title.
                                    history.take(10).forEach { notification ->
                                        ctx.source.sendFeedback(class_2561.method_43470("- [${notification.type}] ${notification.title}"))
                                    }
                                }
                                1
                            })
                            .then(literal("info").executes { ctx ->
                                val enabled = if (NotificationManager.enabled) "Enabled" else "Disabled"
                                val sounds = if (NotificationManager.soundsEnabled) "Enabled" else "Disabled"
                                // An exhaustive when over NotificationPosition. A new constant
                                // there breaks compilation until it gets a label, and the position
                                // subcommand also needs a matching literal.
                                val position = when (NotificationManager.position) {
                                    NotificationPosition.TOP_RIGHT -> "Top Right"
                                    NotificationPosition.TOP_LEFT -> "Top Left"
                                    NotificationPosition.BOTTOM_RIGHT -> "Bottom Right"
                                    NotificationPosition.BOTTOM_LEFT -> "Bottom Left"
                                }
                                // The number of entries in activeToasts when the command runs,
                                // which can be 0.
                                val active = NotificationManager.activeToasts.size

                                ctx.source.sendFeedback(class_2561.method_43470("=== Notification Settings ==="))
                                ctx.source.sendFeedback(class_2561.method_43470("Status: $enabled"))
                                ctx.source.sendFeedback(class_2561.method_43470("Position: $position"))
                                ctx.source.sendFeedback(class_2561.method_43470("Sounds: $sounds"))
                                ctx.source.sendFeedback(class_2561.method_43470("Active Toasts: $active"))
                                // Shows how many NotificationType constants are in enabledTypes
                                // against how many exist; for example, four of six enabled prints
                                // 4/6.
                                ctx.source.sendFeedback(class_2561.method_43470("Enabled Types: ${NotificationManager.enabledTypes.size}/${NotificationType.entries.size}"))
                                1
                            })
                    )

                    // ===== LEVELABLE HUD =====
                    .then(
                        literal("levelable")
                            .then(literal("toggle").executes { ctx ->
                                LevelableHUD.enabled = !LevelableHUD.enabled
                                // LevelableHUD values are set directly. No save() follows in this
                                // branch or in its anchor and offset siblings.
                                val status = if (LevelableHUD.enabled) "enabled" else "disabled"
                                ctx.source.sendFeedback(class_2561.method_43470("Levelable HUD $status"))
                                1
                            })
                            .then(literal("anchor")
                                .then(literal("top-left").executes { ctx ->
                                    LevelableHUD.anchor = HudAnchor.TOP_LEFT
                                    // There are nine anchor literals, one per HudAnchor constant
                                    // used in the info branch, and each assigns a fixed anchor.
                                    ctx.source.sendFeedback(class_2561.method_43470("Levelable HUD anchor: Top Left"))
                                    1
                                })
                                .then(literal("top-center").executes { ctx ->
                                    LevelableHUD.anchor = HudAnchor.TOP_CENTER
                                    ctx.source.sendFeedback(class_2561.method_43470("Levelable HUD anchor: Top Center"))
                                    1
                                })
                                .then(literal("top-right").executes { ctx ->
                                    LevelableHUD.anchor = HudAnchor.TOP_RIGHT
                                    ctx.source.sendFeedback(class_2561.method_43470("Levelable HUD anchor: Top Right"))
                                    1
                                })
                                .then(literal("center-left").executes { ctx ->
                                    LevelableHUD.anchor = HudAnchor.CENTER_LEFT
                                    ctx.source.sendFeedback(class_2561.method_43470("Levelable HUD anchor: Center Left"))
                                    1
                                })
                                .then(literal("center").executes { ctx ->
                                    LevelableHUD.anchor = HudAnchor.CENTER
                                    ctx.source.sendFeedback(class_2561.method_43470("Levelable HUD anchor: Center"))
                                    1
                                })
                                .then(literal("center-right").executes { ctx ->
                                    LevelableHUD.anchor = HudAnchor.CENTER_RIGHT
                                    ctx.source.sendFeedback(class_2561.method_43470("Levelable HUD anchor: Center Right"))
                                    1
                                })
                                .then(literal("bottom-left").executes { ctx ->
                                    LevelableHUD.anchor = HudAnchor.BOTTOM_LEFT
                                    ctx.source.sendFeedback(class_2561.method_43470("Levelable HUD anchor: Bottom Left"))
                                    1
                                })
                                .then(literal("bottom-center").executes { ctx ->
                                    LevelableHUD.anchor = HudAnchor.BOTTOM_CENTER
                                    ctx.source.sendFeedback(class_2561.method_43470("Levelable HUD anchor: Bottom Center"))
                                    1
                                })
                                .then(literal("bottom-right").executes { ctx ->
                                    LevelableHUD.anchor = HudAnchor.BOTTOM_RIGHT
                                    ctx.source.sendFeedback(class_2561.method_43470("Levelable HUD anchor: Bottom Right"))
                                    1
                                })
                            )
                            .then(literal("offset")
                                .then(
                                    argument("x", IntegerArgumentType.integer())
                                        .then(
                                            argument("y", IntegerArgumentType.integer())
                                                .executes { ctx ->
                                                    val x = IntegerArgumentType.getInteger(ctx, "x")
                                                    val y = IntegerArgumentType.getInteger(ctx, "y")
                                                    // integer() has no bounds, so negative offsets such
                                                    // as -10 are accepted. Both x and y must be given,
                                                    // because executes is attached only to the y
                                                    // argument; x alone fails to parse.
                                                    LevelableHUD.xOffset = x
                                                    LevelableHUD.yOffset = y
                                                    // Echoes the raw integers as a pair, for example
                                                    // (12, -4).
                                                    ctx.source.sendFeedback(class_2561.method_43470("Levelable HUD offset: ($x, $y)"))
                                                    1
                                                }
                                        )
                                )
                                .executes { ctx ->
                                    ctx.source.sendFeedback(class_2561.method_43470("Current offset: (${LevelableHUD.xOffset}, ${LevelableHUD.yOffset})"))
                                    1
                                }
                            )
                            .then(literal("info").executes { ctx ->
                                val enabled = if (LevelableHUD.enabled) "Enabled" else "Disabled"
                                // An exhaustive when over HudAnchor. Its nine labels match the
                                // anchor literals above, and a new constant must be added in both
                                // places.
                                val anchor = when (LevelableHUD.anchor) {
                                    HudAnchor.TOP_LEFT -> "Top Left"
                                    HudAnchor.TOP_CENTER -> "Top Center"
                                    HudAnchor.TOP_RIGHT -> "Top Right"
                                    HudAnchor.CENTER_LEFT -> "Center Left"
                                    HudAnchor.CENTER -> "Center"
                                    HudAnchor.CENTER_RIGHT -> "Center Right"
                                    HudAnchor.BOTTOM_LEFT -> "Bottom Left"
                                    HudAnchor.BOTTOM_CENTER -> "Bottom Center"
                                    HudAnchor.BOTTOM_RIGHT -> "Bottom Right"
                                }

                                ctx.source.sendFeedback(class_2561.method_43470("=== Levelable HUD Settings ==="))
                                ctx.source.sendFeedback(class_2561.method_43470("Status: $enabled"))
                                ctx.source.sendFeedback(class_2561.method_43470("Anchor: $anchor"))
                                ctx.source.sendFeedback(class_2561.method_43470("Offset: (${LevelableHUD.xOffset}, ${LevelableHUD.yOffset})"))
                                // activeLevelable can be null, and then None is printed instead of
                                // a name.
                                ctx.source.sendFeedback(class_2561.method_43470("Active Levelable: ${ClientJourneyData.activeLevelable?.name ?: "None"}"))
                                1
                            })
                    )

                    // ===== OBJECTIVES =====
                    .then(
                        literal("objectives")
                            .then(literal("toggle").executes { ctx ->
                                ObjectiveRenderer.enabled = !ObjectiveRenderer.enabled
                                // The master switch is ObjectiveRenderer.enabled, while beacons,
                                // markers and scale live on ObjectiveRenderSettings. The info
                                // branch reads both objects. This toggle calls no save().
                                val status = if (ObjectiveRenderer.enabled) "enabled" else "disabled"
                                ctx.source.sendFeedback(class_2561.method_43470("Objective waypoint markers $status"))
                                1
                            })
                            .then(literal("scale")
                                .then(argument("value", FloatArgumentType.floatArg(0.1f, 2.0f))
                                    .executes { ctx ->
                                        val scale = FloatArgumentType.getFloat(ctx, "value")
                                        // floatArg(0.1f, 2.0f) bounds the scale while parsing,
                                        // before any value reaches the setter.
                                        ObjectiveRenderSettings.markerScale = scale
                                        // "%.1f" rounds only the displayed value: a scale of 0.15
                                        // shows as "0.2" while the stored float stays about 0.15.
                                        // The markerScale setter saves, so this branch calls no
                                        // save(), unlike beacons and markers below.
                                        ctx.source.sendFeedback(class_2561.method_43470("Objective marker scale set to ${"%.1f".format(scale)}"))
                                        1
                                    }
                                )
                                .executes { ctx ->
                                    ctx.source.sendFeedback(class_2561.method_43470("Current marker scale: ${"%.1f".format(ObjectiveRenderSettings.markerScale)}"))
                                    // With no value given, both the current scale and a usage line
                                    // are printed. The other value-less branches print only the
                                    // value.
                                    ctx.source.sendFeedback(class_2561.method_43470("Usage: /journeyclient objectives scale <0.1-2.0>"))
                                    1
                                }
                            )
                            .then(literal("beacons").executes { ctx ->
                                ObjectiveRenderSettings.renderBeacons = !ObjectiveRenderSettings.renderBeacons
                                // The flip comes before save() and before the status is read, so
                                // the echoed and persisted values agree.
                                ObjectiveRenderSettings.save()
                                val status = if (ObjectiveRenderSettings.renderBeacons) "enabled" else "disabled"
                                ctx.source.sendFeedback(class_2561.method_43470("Objective beacons $status"))
                                1
                            })
                            .then(literal("markers").executes { ctx ->
                                ObjectiveRenderSettings.renderMarkers = !ObjectiveRenderSettings.renderMarkers
                                // Same order as beacons: flip, save, then echo the new state.
                                ObjectiveRenderSettings.save()
                                val status = if (ObjectiveRenderSettings.renderMarkers) "enabled" else "disabled"
                                ctx.source.sendFeedback(class_2561.method_43470("Objective HUD markers $status"))
                                1
                            })
                            .then(literal("info").executes { ctx ->
                                val status = if (ObjectiveRenderer.enabled) "Enabled" else "Disabled"
                                val beacons = if (ObjectiveRenderSettings.renderBeacons) "Enabled" else "Disabled"
                                val markers = if (ObjectiveRenderSettings.renderMarkers) "Enabled" else "Disabled"
                                // Total counts every objective. Active counts those whose
                                // completed flag is false, so five objectives with two completed
                                // show Total 5 and Active 3.
                                val count = ClientJourneyData.objectives.size
                                val active = ClientJourneyData.objectives.count { !it.completed }

                                ctx.source.sendFeedback(class_2561.method_43470("=== Objective Waypoints ==="))
                                ctx.source.sendFeedback(class_2561.method_43470("Status: $status"))
                                ctx.source.sendFeedback(class_2561.method_43470("Beacons: $beacons"))
                                ctx.source.sendFeedback(class_2561.method_43470("HUD Markers: $markers"))
                                ctx.source.sendFeedback(class_2561.method_43470("Marker Scale: ${"%.1f".format(ObjectiveRenderSettings.markerScale)}"))
                                ctx.source.sendFeedback(class_2561.method_43470("Total Objectives: $count"))
                                ctx.source.sendFeedback(class_2561.method_43470("Active: $active"))
                                1
                            })
                    )

                    // ===== PARTY =====
                    .then(
                        literal("party")
                            .then(literal("toggle").executes { ctx ->
                                PartyConfig.showHUD = !PartyConfig.showHUD
                                // Every setter in the party group calls PartyConfig.save()
                                // straight after changing a value, so each party change is
                                // persisted on its own.
                                PartyConfig.save()
                                val status = if (PartyConfig.showHUD) "enabled" else "disabled"
                                ctx.source.sendFeedback(class_2561.method_43470("Party HUD $status"))
                                1
                            })
                            .then(literal("healthstyle")
                                .then(literal("hearts").executes { ctx ->
                                    PartyConfig.healthStyle = PartyConfig.HealthStyle.HEARTS
                                    // There are exactly three health style literals, matching the
                                    // three HealthStyle constants mapped in the info branch.
                                    PartyConfig.save()
                                    ctx.source.sendFeedback(class_2561.method_43470("Party health style: Hearts"))
                                    1
                                })
                                .then(literal("bar").executes { ctx ->
                                    PartyConfig.healthStyle = PartyConfig.HealthStyle.BAR
                                    PartyConfig.save()
                                    ctx.source.sendFeedback(class_2561.method_43470("Party health style: Bar"))
                                    1
                                })
                                .then(literal("both").executes { ctx ->
                                    PartyConfig.healthStyle = PartyConfig.HealthStyle.BOTH
                                    PartyConfig.save()
                                    ctx.source.sendFeedback(class_2561.method_43470("Party health style: Both"))
                                    1
                                })
                            )
                            .then(literal("anchor")
                                .then(literal("top-left").executes { ctx ->
                                    PartyConfig.anchorPosition = PartyConfig.AnchorPosition.TOP_LEFT
                                    // Only four corners exist for the party anchor, compared with
                                    // nine for the levelable HUD. Each assigns a fixed
                                    // AnchorPosition and saves.
                                    PartyConfig.save()
                                    ctx.source.sendFeedback(class_2561.method_43470("Party HUD anchor: Top Left"))
                                    1
                                })
                                .then(literal("top-right").executes { ctx ->
                                    PartyConfig.anchorPosition = PartyConfig.AnchorPosition.TOP_RIGHT
                                    PartyConfig.save()
                                    ctx.source.sendFeedback(class_2561.method_43470("Party HUD anchor: Top Right"))
                                    1
                                })
                                .then(literal("bottom-left").executes { ctx ->
                                    PartyConfig.anchorPosition = PartyConfig.AnchorPosition.BOTTOM_LEFT
                                    PartyConfig.save()
                                    ctx.source.sendFeedback(class_2561.method_43470("Party HUD anchor: Bottom Left"))
                                    1
                                })
                                .then(literal("bottom-right").executes { ctx ->
                                    PartyConfig.anchorPosition = PartyConfig.AnchorPosition.BOTTOM_RIGHT
                                    PartyConfig.save()
                                    ctx.source.sendFeedback(class_2561.method_43470("Party HUD anchor: Bottom Right"))
                                    1
                                })
                            )
                            .then(literal("scale")
                                .then(argument("value", FloatArgumentType.floatArg(0.1f, 3.0f))
                                    .executes { ctx ->
                                        val value = FloatArgumentType.getFloat(ctx, "value")
                                        // floatArg(0.1f, 3.0f) bounds the party scale while
                                        // parsing. The echo uses %.1f, so 0.25 shows as 0.3 while
                                        // 0.25 is stored.
                                        PartyConfig.hudScale = value
                                        PartyConfig.save()
                                        ctx.source.sendFeedback(class_2561.method_43470("Party HUD scale set to ${"%.1f".format(value)}"))
                                        1
                                    }
                                )
                                .executes { ctx ->
                                    ctx.source.sendFeedback(class_2561.method_43470("Current scale: ${"%.1f".format(PartyConfig.hudScale)}"))
                                    // The read-only fallback, used when scale is given no value.
                                    1
                                }
                            )
                            .then(literal("offset")
                                .then(
                                    argument("x", IntegerArgumentType.integer())
                                        .then(
                                            argument("y", IntegerArgumentType.integer())
                                                .executes { ctx ->
                                                    val x = IntegerArgumentType.getInteger(ctx, "x")
                                                    val y = IntegerArgumentType.getInteger(ctx, "y")
                                                    // Both offsets are assigned before the single
                                                    // save(), so the pair is persisted together.
                                                    // integer() allows negative values on either axis.
                                                    PartyConfig.offsetX = x
                                                    PartyConfig.offsetY = y
                                                    PartyConfig.save()
                                                    ctx.source.sendFeedback(class_2561.method_43470("Party HUD offset: ($x, $y)"))
                                                    1
                                                }
                                        )
                                )
                                .executes { ctx ->
                                    ctx.source.sendFeedback(class_2561.method_43470("Current offset: (${PartyConfig.offsetX}, ${PartyConfig.offsetY})"))
                                    // Runs when offset has no numbers and only reports the stored
                                    // pair.
                                    1
                                }
                            )
                            .then(literal("armor").executes { ctx ->
                                PartyConfig.showArmor = !PartyConfig.showArmor
                                // armor, hunger, distance and dimension each flip one show flag,
                                // save, and echo the new state, which info reports as Yes or No.
                                PartyConfig.save()
                                val status = if (PartyConfig.showArmor) "enabled" else "disabled"
                                ctx.source.sendFeedback(class_2561.method_43470("Party armor display $status"))
                                1
                            })
                            .then(literal("hunger").executes { ctx ->
                                PartyConfig.showHunger = !PartyConfig.showHunger
                                PartyConfig.save()
                                val status = if (PartyConfig.showHunger) "enabled" else "disabled"
                                ctx.source.sendFeedback(class_2561.method_43470("Party hunger display $status"))
                                1
                            })
                            .then(literal("distance").executes { ctx ->
                                PartyConfig.showDistance = !PartyConfig.showDistance
                                PartyConfig.save()
                                val status = if (PartyConfig.showDistance) "enabled" else "disabled"
                                ctx.source.sendFeedback(class_2561.method_43470("Party distance display $status"))
                                1
                            })
                            .then(literal("dimension").executes { ctx ->
                                PartyConfig.showDimension = !PartyConfig.showDimension
                                PartyConfig.save()
                                val status = if (PartyConfig.showDimension) "enabled" else "disabled"
                                ctx.source.sendFeedback(class_2561.method_43470("Party dimension display $status"))
                                1
                            })
                            .then(literal("info").executes { ctx ->
                                val enabled = if (PartyConfig.showHUD) "Enabled" else "Disabled"
                                // Both whens below are exhaustive over PartyConfig enums. A new
                                // HealthStyle or AnchorPosition constant needs a label here and a
                                // literal in the matching subcommand.
                                val healthStyle = when (PartyConfig.healthStyle) {
                                    PartyConfig.HealthStyle.HEARTS -> "Hearts"
                                    PartyConfig.HealthStyle.BAR -> "Bar"
                                    PartyConfig.HealthStyle.BOTH -> "Both"
                                }
                                val anchor = when (PartyConfig.anchorPosition) {
                                    PartyConfig.AnchorPosition.TOP_LEFT -> "Top Left"
                                    PartyConfig.AnchorPosition.TOP_RIGHT -> "Top Right"
                                    PartyConfig.AnchorPosition.BOTTOM_LEFT -> "Bottom Left"
                                    PartyConfig.AnchorPosition.BOTTOM_RIGHT -> "Bottom Right"
                                }

                                // Info sends ten read-only lines in a fixed order, covering every
                                // setting the party subcommands can change.
                                ctx.source.sendFeedback(class_2561.method_43470("=== Party HUD Settings ==="))
                                ctx.source.sendFeedback(class_2561.method_43470("Status: $enabled"))
                                ctx.source.sendFeedback(class_2561.method_43470("Health Style: $healthStyle"))
                                ctx.source.sendFeedback(class_2561.method_43470("Anchor: $anchor"))
                                ctx.source.sendFeedback(class_2561.method_43470("Scale: ${"%.1f".format(PartyConfig.hudScale)}"))
                                ctx.source.sendFeedback(class_2561.method_43470("Offset: (${PartyConfig.offsetX}, ${PartyConfig.offsetY})"))
                                ctx.source.sendFeedback(class_2561.method_43470("Show Armor: ${if (PartyConfig.showArmor) "Yes" else "No"}"))
                                ctx.source.sendFeedback(class_2561.method_43470("Show Hunger: ${if (PartyConfig.showHunger) "Yes" else "No"}"))
                                ctx.source.sendFeedback(class_2561.method_43470("Show Distance: ${if (PartyConfig.showDistance) "Yes" else "No"}"))
                                ctx.source.sendFeedback(class_2561.method_43470("Show Dimension: ${if (PartyConfig.showDimension) "Yes" else "No"}"))
                                1
                            })
                    )

                    // ===== GLOBAL TASKS =====
                    .then(
                        literal("globaltask")
                            .then(literal("toggle").executes { ctx ->
                                GlobalTaskHUDConfig.enabled = !GlobalTaskHUDConfig.enabled
                                // None of the global task setters here calls save(). Their
                                // confirmation messages are styled through method_27692 with
                                // class_124.field_1060, while the value-less reads are plain.
                                val status = if (GlobalTaskHUDConfig.enabled) "enabled" else "disabled"
                                ctx.source.sendFeedback(class_2561.method_43470("Global task HUD $status").method_27692(class_124.field_1060))
                                1
                            })
                            .then(literal("compact").executes { ctx ->
                                GlobalTaskHUDConfig.compactMode = !GlobalTaskHUDConfig.compactMode
                                // compactMode false is reported as expanded, so the message always
                                // names the mode now in effect.
                                val mode = if (GlobalTaskHUDConfig.compactMode) "compact" else "expanded"
                                ctx.source.sendFeedback(class_2561.method_43470("Global task HUD mode: $mode").method_27692(class_124.field_1060))
                                1
                            })
                            .then(literal("position")
                                .then(
                                    argument("x", IntegerArgumentType.integer(0))
                                        .then(
                                            argument("y", IntegerArgumentType.integer(0))
                                                .executes { ctx ->
                                                    val x = IntegerArgumentType.getInteger(ctx, "x")
                                                    // integer(0) gives both coordinates a floor of 0 and
                                                    // no ceiling; -5 fails to parse. As with the other
                                                    // offsets, y must be typed for this lambda to run.
                                                    val y = IntegerArgumentType.getInteger(ctx, "y")
                                                    GlobalTaskHUDConfig.xPosition = x
                                                    GlobalTaskHUDConfig.yPosition = y
                                                    ctx.source.sendFeedback(class_2561.method_43470("Global task HUD position set to ($x, $y)").method_27692(class_124.field_1060))
                                                    1
                                                }
                                        )
                                )
                                .executes { ctx ->
                                    ctx.source.sendFeedback(class_2561.method_43470("Current position: (${GlobalTaskHUDConfig.xPosition}, ${GlobalTaskHUDConfig.yPosition})"))
                                    // The read-only fallback for position, used when no
                                    // coordinates are typed.
                                    1
                                }
                            )
                            .then(literal("scale")
                                .then(argument("value", FloatArgumentType.floatArg(0.5f, 2.0f))
                                    .executes { ctx ->
                                        val value = FloatArgumentType.getFloat(ctx, "value")
                                        // The accepted range is 0.5 to 2.0, narrower than the
                                        // party HUD's 0.1 to 3.0, and it is enforced while
                                        // parsing.
                                        GlobalTaskHUDConfig.scale = value
                                        ctx.source.sendFeedback(class_2561.method_43470("Global task HUD scale set to ${"%.1f".format(value)}").method_27692(class_124.field_1060))
                                        1
                                    }
                                )
                                .executes { ctx ->
                                    ctx.source.sendFeedback(class_2561.method_43470("Current scale: ${"%.1f".format(GlobalTaskHUDConfig.scale)}"))
                                    1
                                }
                            )
                            .then(literal("maxtasks")
                                .then(argument("count", IntegerArgumentType.integer(1, 10))
                                    .executes { ctx ->
                                        val count = IntegerArgumentType.getInteger(ctx, "count")
                                        // integer(1, 10) keeps maxTasksShown from 1 to 10 through
                                        // this command; 0 or 11 is rejected before this lambda
                                        // runs.
                                        GlobalTaskHUDConfig.maxTasksShown = count
                                        ctx.source.sendFeedback(class_2561.method_43470("Global task HUD will show up to $count tasks").method_27692(class_124.field_1060))
                                        1
                                    }
                                )
                                .executes { ctx ->
                                    ctx.source.sendFeedback(class_2561.method_43470("Current max tasks shown: ${GlobalTaskHUDConfig.maxTasksShown}"))
                                    // Runs when maxtasks has no count and only reports the stored
                                    // value.
                                    1
                                }
                            )
                            .then(literal("reset").executes { ctx ->
                                GlobalTaskHUDConfig.reset()
                                // The values reset() restores are left to GlobalTaskHUDConfig.
                                // This line confirms the reset without listing them.
                                ctx.source.sendFeedback(class_2561.method_43470("Global task HUD settings reset to defaults").method_27692(class_124.field_1060))
                                1
                            })
                            .executes { ctx ->
                                val enabled = if (GlobalTaskHUDConfig.enabled) "Enabled" else "Disabled"
                                // This executes is attached to the globaltask literal itself, so
                                // the bare command prints these settings. The group has no
                                // separate info subcommand.
                                val mode = if (GlobalTaskHUDConfig.compactMode) "Compact" else "Expanded"

                                ctx.source.sendFeedback(class_2561.method_43470("=== Global Task HUD Settings ==="))
                                ctx.source.sendFeedback(class_2561.method_43470("Status: $enabled"))
                                ctx.source.sendFeedback(class_2561.method_43470("Mode: $mode"))
                                // Position is printed as the raw integer pair, and scale with one
                                // decimal, matching the setter echoes.
                                ctx.source.sendFeedback(class_2561.method_43470("Position: (${GlobalTaskHUDConfig.xPosition}, ${GlobalTaskHUDConfig.yPosition})"))
                                ctx.source.sendFeedback(class_2561.method_43470("Scale: ${"%.1f".format(GlobalTaskHUDConfig.scale)}"))
                                ctx.source.sendFeedback(class_2561.method_43470("Max Tasks Shown: ${GlobalTaskHUDConfig.maxTasksShown}"))
                                // showProgress, showParticipants and showPersonalRank are
                                // displayed here, but no subcommand in this group changes them.
                                ctx.source.sendFeedback(class_2561.method_43470("Show Progress: ${if (GlobalTaskHUDConfig.showProgress) "Yes" else "No"}"))
                                ctx.source.sendFeedback(class_2561.method_43470("Show Participants: ${if (GlobalTaskHUDConfig.showParticipants) "Yes" else "No"}"))
                                ctx.source.sendFeedback(class_2561.method_43470("Show Personal Rank: ${if (GlobalTaskHUDConfig.showPersonalRank) "Yes" else "No"}"))
                                1
                            }
                    )
            )
        }
    }
}
