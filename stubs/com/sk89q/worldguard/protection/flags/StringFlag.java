package com.sk89q.worldguard.protection.flags;

/**
 * Stand-in for WorldGuard's text flag (not served here): any text is its value.
 */
public class StringFlag extends Flag<String> {

    public StringFlag(String name) {
        super(name);
    }

    @Override
    public String parseInput(FlagContext context) {
        return context.getUserInput();
    }
}
