package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/**
 * Stand-in for Bukkit's event of an entity damaged by a block.
 */
public class EntityDamageByBlockEvent extends EntityDamageEvent {

    public EntityDamageByBlockEvent(Entity damagee, DamageCause cause, double damage) {
        super(damagee, cause, damage);
    }
}
