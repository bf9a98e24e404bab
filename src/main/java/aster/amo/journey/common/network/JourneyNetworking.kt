/*
 * Defines the "journey" channel identifiers, each built by class_2960.method_60655 from one shared
 * namespace plus a distinct path. They fall into groups: whole-collection syncs, single-entry
 * updates, task objectives, global tasks, editing permissions and party data. Payload types such
 * as EditPermissionsPayload take one of these values as their type key, so each path string should
 * stay distinct within this object.
 */
package aster.amo.journey.common.network

import net.minecraft.class_2960

object JourneyNetworking {
    /**
     * Every identifier below is built from this value, so changing it renames all channels at once
     * and any peer still using the old namespace would no longer match.
     */
    private const val CHANNEL_NAMESPACE = "journey"

    val CLIENT_HANDSHAKE_ID = class_2960.method_60655(CHANNEL_NAMESPACE, "client_handshake")
    val SYNC_ZONES_ID = class_2960.method_60655(CHANNEL_NAMESPACE, "sync_zones")
    val SYNC_PATHS_ID = class_2960.method_60655(CHANNEL_NAMESPACE, "sync_paths")
    val SYNC_TASKS_ID = class_2960.method_60655(CHANNEL_NAMESPACE, "sync_tasks")
    val SYNC_BUFFS_ID = class_2960.method_60655(CHANNEL_NAMESPACE, "sync_buffs")
    val SYNC_LEVELABLES_ID = class_2960.method_60655(CHANNEL_NAMESPACE, "sync_levelables")

    val UPDATE_TASK_PROGRESS_ID = class_2960.method_60655(CHANNEL_NAMESPACE, "update_task_progress")
    val UPDATE_BUFF_ID = class_2960.method_60655(CHANNEL_NAMESPACE, "update_buff")
    val UPDATE_LEVELABLE_ID = class_2960.method_60655(CHANNEL_NAMESPACE, "update_levelable")
    val SHOW_NOTIFICATION_ID = class_2960.method_60655(CHANNEL_NAMESPACE, "show_notification")
    val UPDATE_ACTIVE_LEVELABLE_ID = class_2960.method_60655(CHANNEL_NAMESPACE, "update_active_levelable")

    val SYNC_TASK_OBJECTIVES_ID = class_2960.method_60655(CHANNEL_NAMESPACE, "sync_task_objectives")
    val UPDATE_OBJECTIVE_ID = class_2960.method_60655(CHANNEL_NAMESPACE, "update_objective")

    /**
     * These two lack the _ID suffix the others carry, so references must use these exact names.
     */
    val SYNC_GLOBAL_TASKS = class_2960.method_60655(CHANNEL_NAMESPACE, "sync_global_tasks")
    val UPDATE_GLOBAL_TASK_PROGRESS = class_2960.method_60655(CHANNEL_NAMESPACE, "update_global_task_progress")

    /**
     * Used as the type key of EditPermissionsPayload.TYPE.
     */
    val EDIT_PERMISSIONS_ID = class_2960.method_60655(CHANNEL_NAMESPACE, "edit_permissions")
    val UPDATE_PATH_ID = class_2960.method_60655(CHANNEL_NAMESPACE, "update_path")
    val UPDATE_ZONE_ID = class_2960.method_60655(CHANNEL_NAMESPACE, "update_zone")

    val SYNC_PARTY_DATA_ID = class_2960.method_60655(CHANNEL_NAMESPACE, "sync_party_data")
    val UPDATE_PARTY_MEMBER_ID = class_2960.method_60655(CHANNEL_NAMESPACE, "update_party_member")
}
