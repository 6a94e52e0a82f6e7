package com.sk89q.worldguard.protection.flags;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for WorldGuard's flag registry (not served here): a few default flags, found by name
 * ignoring case.
 */
public class FlagRegistry {

    private final Map<String, Flag<?>> flags = new HashMap<String, Flag<?>>();

    public FlagRegistry() {
        // Only these four flags exist here, where WorldGuard registers many more defaults.
        for (Flag<?> flag : Arrays.asList(new StateFlag("pvp"), new StateFlag("build"), new StateFlag("mob-spawning"), new StringFlag("greeting"))) {
            flags.put(flag.getName().toLowerCase(), flag);
        }
    }

    /**
     * Null for a name that is no flag.
     */
    public Flag<?> get(String name) {
        return flags.get(name.toLowerCase());
    }
}
