package org.bukkit.event.vehicle;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

/**
 * Stand-in for Bukkit's event of a vehicle taking damage; the attacker is null when none struck it.
 */
public class VehicleDamageEvent extends Event {

    private final Entity vehicle;
    private final Entity attacker;
    private double damage;

    public VehicleDamageEvent(Entity vehicle, Entity attacker, double damage) {
        this.vehicle = vehicle;
        this.attacker = attacker;
        this.damage = damage;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public Entity getAttacker() {
        return attacker;
    }

    public double getDamage() {
        return damage;
    }

    public void setDamage(double damage) {
        this.damage = damage;
    }
}
