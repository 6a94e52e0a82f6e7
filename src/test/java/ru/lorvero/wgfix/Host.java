package ru.lorvero.wgfix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Starts the stand-in host for one test class (a fresh JVM each), with the admin's config.yml
 * written first, and keeps standard output, where the server's log and players' messages print.
 */
final class Host {

    /**
     * One buffer for the whole JVM. output() holds everything printed since the first start, so
     * checks use contains.
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

    private Host() {
    }

    /**
     * config.yml must be written before the server starts, so that the plug-in reads it on enable.
     * A null config leaves the defaults.
     */
    static Server start(Path dir, String config) throws IOException {
        if (config != null) {
            Files.createDirectories(dir.resolve("WGFix"));
            Files.write(dir.resolve("WGFix/config.yml"), config.getBytes(StandardCharsets.UTF_8));
        }
        // Output is redirected before start so the startup log is kept too.
        System.setOut(new PrintStream(OUT, true, "UTF-8"));
        return Server.start(dir.toFile());
    }

    static String output() {
        return new String(OUT.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * A region over the whole height from X1 Z1 to X2 Z2 in the world "world", as WorldGuard keeps it.
     */
    static ProtectedRegion region(Server server, String id, double x1, double z1, double x2, double z2, String owner, String... members) {
        // The full height is 0 to 255.
        ProtectedRegion region = new ProtectedRegion(id, new Vector(x1, 0, z1), new Vector(x2, 255, z2));
        region.getOwners().add(owner);
        region.getMembers().addAll(Arrays.asList(members));
        ((WorldGuardPlugin) server.getPluginManager().getPlugin("WorldGuard")).getRegionManager(server.getWorld("world")).addRegion(region);
        return region;
    }

    static Player player(Server server, String name, double x, double z, boolean op, String... permissions) {
        // Players always stand at height 64.
        return new Player(name, new Location(server.getWorld("world"), x, 64, z), op, permissions);
    }

    /**
     * Hands the event to the plug-ins and tells whether it was cancelled.
     */
    static boolean cancelled(Server server, Event event) {
        server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }
}
