package org.bukkit;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Bukkit game server, the plug-in's host (a plain stand-in, no game runs): its
 * worlds, plug-ins, scheduler and log, and commands handed to the plug-ins. {@link #start} is the
 * host's part that the example and the tests share.
 */
public class Server {

    private final Map<String, World> worlds = new HashMap<String, World>();
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Logger logger = Logger.getAnonymousLogger();

    public Server(String... worldNames) {
        for (String name : worldNames) {
            worlds.put(name, new World(name));
        }
        // The log prints as "[LEVEL] text" on standard output, as a server console shows it.
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] " + new SimpleFormatter().formatMessage(record));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Bukkit.setServer(this);
    }

    /**
     * Starts a server with the world "world", loads WorldGuard's stand-in and then the plug-in
     * named in plugin.yml, each with its data folder under pluginsFolder, and enables both.
     */
    public static Server start(File pluginsFolder) {
        Server server = new Server("world");
        server.pluginManager.enablePlugin(server.pluginManager.loadPlugin(new WorldGuardPlugin(), "WorldGuard", pluginsFolder));
        server.pluginManager.enablePlugin(server.pluginManager.loadPlugin(pluginsFolder));
        return server;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * Hands a command line, without its slash, to the enabled plug-ins until one takes it.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        // Every enabled plug-in is tried in load order, where Bukkit routes only to the plug-in
        // declaring the command.
        for (Plugin plugin : pluginManager.getPlugins()) {
            if (plugin.isEnabled() && ((JavaPlugin) plugin).onCommand(sender, words[0], Arrays.copyOfRange(words, 1, words.length))) {
                return true;
            }
        }
        return false;
    }
}
