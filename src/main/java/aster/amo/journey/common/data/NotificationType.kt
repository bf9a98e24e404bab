/*
 * Lists thirteen notification kinds for tasks, levelables, buffs, rewards, parties and global
 * milestones, plus CUSTOM.
 */
package aster.amo.journey.common.data

enum class NotificationType {
    TASK_PROGRESS,
    TASK_COMPLETE,
    TASK_FAILED,
    LEVELABLE_XP,
    LEVELABLE_LEVEL_UP,
    BUFF_APPLIED,
    BUFF_REMOVED,
    REWARD_RECEIVED,
    PARTY_INVITE,
    PARTY_JOIN,
    PARTY_LEAVE,
    GLOBAL_TASK_MILESTONE,
    CUSTOM
}
