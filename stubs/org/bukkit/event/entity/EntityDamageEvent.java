package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Event;

/**
 * Stand-in for Bukkit's event of an entity taking damage.
 */
public class EntityDamageEvent extends Event {

    /**
     * Holds only six of Bukkit's causes, so others such as DROWNING cannot be named here.
     */
    public enum DamageCause {
        CONTACT, ENTITY_ATTACK, FALL, FIRE, LAVA, VOID
    }

    private final Entity entity;
    private final DamageCause cause;
    private double damage;

    public EntityDamageEvent(Entity entity, DamageCause cause, double damage) {
        this.entity = entity;
        this.cause = cause;
        this.damage = damage;
    }

    public Entity getEntity() {
        return entity;
    }

    public EntityType getEntityType() {
        return entity.getType();
    }

    public DamageCause getCause() {
        return cause;
    }

    public double getDamage() {
        return damage;
    }

    public void setDamage(double damage) {
        this.damage = damage;
    }
}
