/*
 * Checks that "enable: false" leaves the plug-in disabled, even though the same config turns on
 * the command guard with /home listed.
 */
package ru.lorvero.wgfix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.Location;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DisabledTest {

    @TempDir
    static Path dir;

    @Test
    void enableFalseDisablesThePluginAndNoHandlerRuns() throws Exception {
        Server server = Host.start(dir, "enable: false\ncommands:\n  enable: true\n  list: [home]\n");
        assertFalse(server.getPluginManager().getPlugin("WGFix").isEnabled());
        assertTrue(Host.output().contains("[INFO] WGFix disabled!"));
        assertFalse(Host.output().contains("WGFix enabled!"));

        // bob stands at 0 64 0, outside every region, where a running guard would refuse /home to
        // a holder of wgfix.commands.
        Player bob = new Player("bob", new Location(server.getWorld("world"), 0, 64, 0), false, "wgfix.commands");
        assertFalse(bob.chat("/home").isCancelled());
    }
}
