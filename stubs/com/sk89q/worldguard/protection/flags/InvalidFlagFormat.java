package com.sk89q.worldguard.protection.flags;

/**
 * Stand-in for WorldGuard's error of a flag value that does not parse (not served here).
 */
public class InvalidFlagFormat extends Exception {

    public InvalidFlagFormat(String message) {
        super(message);
    }
}
