/*
 * Checks a first start with no config.yml. The plug-in should write every default setting and the
 * full language file, start its statistics with their own settings file, and log that it is
 * enabled.
 */
package ru.lorvero.wgfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EnableTest {

    @TempDir
    static Path dir;

    @Test
    void freshStartWritesEveryDefaultAndStartsMetrics() throws Exception {
        // A null config means no config.yml is written beforehand, so every value read below comes
        // from the plug-in's own defaults.
        Host.start(dir, null);
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(dir.toFile(), "WGFix/config.yml"));
        assertEquals(true, config.get("enable"));
        assertEquals(true, config.getConfigurationSection("commands").get("enable"));
        assertEquals(Collections.emptyList(), config.getConfigurationSection("commands").get("list"));
        assertEquals(Collections.emptyList(), config.getConfigurationSection("commands").get("members"));
        // The key is read as entitis, the spelling the plug-in writes.
        assertEquals(Collections.emptyList(), config.get("entitis"));
        assertEquals(false, config.getConfigurationSection("flags").get("enable"));
        assertEquals(10, config.get("flag-delay"));
        assertEquals(false, config.get("entity-protect"));

        YamlConfiguration language = YamlConfiguration.loadConfiguration(new File(dir.toFile(), "WGFix/language.yml"));
        // The comparison is by list, so the keys must appear in exactly this order in the written
        // file.
        assertEquals(Arrays.asList("region-search", "no-region", "region-finded", "flag-set", "flag-cancelled", "flag-finished",
                "autoflags-message", "foreign-region", "wrong-vehicle"), Arrays.asList(language.getKeys(false).toArray()));
        // A default text carries its colour code at its start.
        assertEquals(ChatColor.RED + "Только в своём регионе!", language.getString("foreign-region"));

        assertTrue(Host.output().contains("[INFO] [Metrics] statistics of WGFix started"));
        assertTrue(new File(dir.toFile(), "PluginMetrics/config.yml").isFile());
        assertTrue(Host.output().contains("[INFO] WGFix enabled!"));
    }
}
