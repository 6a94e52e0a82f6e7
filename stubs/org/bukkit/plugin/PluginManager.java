package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's plug-in manager, the host's part: it loads plug-ins, enables and disables
 * them, and hands each event to every {@link EventHandler} method of an enabled plug-in's
 * listeners whose parameter type accepts it.
 */
public class PluginManager {

    private final Server server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
    private final Map<Listener, Plugin> listeners = new LinkedHashMap<Listener, Plugin>();

    public PluginManager(Server server) {
        this.server = server;
    }

    /**
     * Loads the plug-in that plugin.yml on the class path names, by its name and main class.
     */
    public Plugin loadPlugin(File pluginsFolder) {
        InputStream in = PluginManager.class.getClassLoader().getResourceAsStream("plugin.yml");
        if (in == null) {
            throw new IllegalStateException("No plugin.yml on the class path");
        }
        YamlConfiguration description = YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
        try {
            JavaPlugin plugin = Class.forName(description.getString("main")).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
            return loadPlugin(plugin, description.getString("name"), pluginsFolder);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Cannot load " + description.getString("main"), ex);
        }
    }

    /**
     * Loads a plug-in made by the host, with its data folder under pluginsFolder.
     */
    public Plugin loadPlugin(JavaPlugin plugin, String name, File pluginsFolder) {
        plugin.init(server, name, new File(pluginsFolder, name));
        plugins.put(name, plugin);
        return plugin;
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Collection<Plugin> getPlugins() {
        return plugins.values();
    }

    public void enablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(true);
    }

    /**
     * Listeners stay registered and are only skipped while disabled; Bukkit unregisters them and
     * cancels the plug-in's tasks.
     */
    public void disablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(false);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Taken at any time; Bukkit throws when the plug-in is not enabled.
        listeners.put(listener, plugin);
    }

    /**
     * A handler that throws is logged, and the others still get the event.
     */
    public void callEvent(Event event) {
        List<Map.Entry<Listener, Plugin>> registered = new ArrayList<Map.Entry<Listener, Plugin>>(listeners.entrySet());
        for (Map.Entry<Listener, Plugin> entry : registered) {
            if (!entry.getValue().isEnabled()) {
                continue;
            }
            for (Method method : entry.getKey().getClass().getDeclaredMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.setAccessible(true);
                        method.invoke(entry.getKey(), event);
                    } catch (IllegalAccessException | InvocationTargetException ex) {
                        server.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + entry.getValue().getName(), ex);
                    }
                }
            }
        }
    }
}
