/*
 * Checks that when the statistics settings cannot be written, the plug-in logs a notice and still
 * enables.
 */
package ru.lorvero.wgfix;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MetricsFailureTest {

    @TempDir
    static Path dir;

    @Test
    void aMetricsFailureIsLoggedAndThePluginGoesOn() throws Exception {
        // A folder where the statistics settings file belongs cannot be written.
        Files.createDirectories(dir.resolve("PluginMetrics/config.yml"));
        // No config is written beforehand, so only the statistics failure differs from a normal
        // first start.
        Server server = Host.start(dir, null);
        assertTrue(Host.output().contains("[INFO] [WGFix]: Sorry, master"), Host.output());
        assertTrue(Host.output().contains("[INFO] WGFix enabled!"));
        assertTrue(server.getPluginManager().getPlugin("WGFix").isEnabled());
    }
}
