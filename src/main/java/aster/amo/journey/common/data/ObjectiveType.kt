package aster.amo.journey.common.data

/**
 * Represents different types of objectives that can be required to complete a task
 */
enum class ObjectiveType {
    LOCATION,          // Reach a specific location or area
    INTERACT,          // Interact with an object/block
    KILL_ENTITY,       // Defeat specific entities
    COLLECT_ITEM,      // Gather items
    USE_ITEM,          // Use a specific item from the environment
    ENTER_ZONE,        // Enter a designated area
    CUSTOM             // Custom objective type for special cases
}
