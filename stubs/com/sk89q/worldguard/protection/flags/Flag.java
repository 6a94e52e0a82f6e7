package com.sk89q.worldguard.protection.flags;

/**
 * Stand-in for a WorldGuard region flag (not served here): a name, and how a typed value parses.
 */
public abstract class Flag<T> {

    private final String name;

    protected Flag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract T parseInput(FlagContext context) throws InvalidFlagFormat;
}
