package com.sk89q.worldguard.protection.managers.storage;

/**
 * Stand-in for WorldGuard's error of regions that could not be stored (not served here).
 */
public class StorageException extends Exception {

    public StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
