package org.bukkit;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a Bukkit world (no game world exists here): a name, and the lightning effects
 * struck in it, which it prints and keeps.
 */
public class World {

    private final String name;
    public final List<Location> lightningEffects = new ArrayList<Location>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * This only records; Bukkit returns a LightningStrike.
     */
    public void strikeLightningEffect(Location location) {
        lightningEffects.add(location);
        System.out.println("* lightning effect at " + location);
    }
}
