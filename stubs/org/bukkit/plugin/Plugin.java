package org.bukkit.plugin;

import java.io.File;

import org.bukkit.Server;

/**
 * Stand-in for Bukkit's plug-in: what the host and other plug-ins ask of one.
 */
public interface Plugin {

    String getName();

    File getDataFolder();

    Server getServer();

    boolean isEnabled();
}
