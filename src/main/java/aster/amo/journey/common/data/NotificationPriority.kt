/*
 * Declares four notification priority levels, listed from LOW up to URGENT.
 */
package aster.amo.journey.common.data

enum class NotificationPriority {
    LOW, NORMAL, HIGH, URGENT
}
