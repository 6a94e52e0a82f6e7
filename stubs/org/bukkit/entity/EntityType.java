package org.bukkit.entity;

/**
 * Stand-in for Bukkit's entity types: a few, found by name ignoring case.
 */
public enum EntityType {
    PLAYER, VILLAGER, PIG, COW, HORSE, MINECART, BOAT;

    /**
     * Null for a name that is no type.
     */
    public static EntityType fromName(String name) {
        for (EntityType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
