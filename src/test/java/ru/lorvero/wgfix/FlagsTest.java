/*
 * Checks automatic flags on a claimed region. Claiming a region with wgfix.flags schedules a task
 * after flag-delay; the task applies the configured flags, saves the regions, and reports each
 * step to the player. /noflagrg instead turns into a plain claim when the player holds its
 * permission. The server and region manager are shared by every test.
 */
package ru.lorvero.wgfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.lorvero.wgfix.Host.player;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Auto-flags on claim, one second after it, and /noflagrg.
 */
class FlagsTest {

    @TempDir
    static Path dir;
    static Server server;
    static RegionManager regions;

    @BeforeAll
    static void start() throws Exception {
        // flag-delay 1 means the task runs after 20 ticks. build has the unparseable value maybe,
        // and nosuch is not a known flag; the tests below show neither is set.
        server = Host.start(dir, "commands: {enable: false}\nflag-delay: 1\n"
                + "flags: {enable: true, pvp: deny, greeting: Hi $1, build: maybe, nosuch: allow}\n");
        regions = ((WorldGuardPlugin) server.getPluginManager().getPlugin("WorldGuard")).getRegionManager(server.getWorld("world"));
    }

    private static Map<String, String> flags(String id) {
        Map<String, String> flags = new HashMap<String, String>();
        // Values are compared by their string form, so the expected map can be written in text.
        regions.getRegion(id).getFlags().forEach((flag, value) -> flags.put(flag.getName(), String.valueOf(value)));
        return flags;
    }

    @Test
    void claimGetsItsFlagsSetAndSavedAfterTheDelay() throws Exception {
        Player alice = player(server, "alice", 0, 0, false, "wgfix.flags");
        alice.chat("/rg claim home");
        // Only the scheduling message is sent at claim time, while the region itself already
        // exists.
        assertEquals(Arrays.asList(ChatColor.DARK_RED + "" + ChatColor.AQUA + "Автоматическая установка флагов начнётся через десять секунд!"), alice.messages);
        assertNotNull(regions.getRegion("home"));
        // After 19 ticks the task has not run: no flags are set and the regions file does not
        // exist yet.
        server.getScheduler().passTicks(19);
        assertTrue(flags("home").isEmpty());
        assertFalse(Files.exists(dir.resolve("WorldGuard/worlds/world/regions.yml")));

        // The 20th tick runs the task.
        server.getScheduler().passTicks(1);
        Map<String, String> expected = new HashMap<String, String>();
        expected.put("pvp", "deny");
        expected.put("greeting", "Hi $1");
        // Only pvp and greeting end up set, so build with its bad value is left off.
        assertEquals(expected, flags("home"));
        String saved = new String(Files.readAllBytes(dir.resolve("WorldGuard/worlds/world/regions.yml")), StandardCharsets.UTF_8);
        assertTrue(saved.contains("pvp: deny") && saved.contains("greeting: Hi $1"), saved);
        assertTrue(alice.messages.contains(ChatColor.YELLOW + "" + ChatColor.GOLD + "Регион home:world обнаружен."));
        assertTrue(alice.messages.contains(ChatColor.YELLOW + "" + ChatColor.RED + "Установка флага nosuch отменена."));
        assertEquals(ChatColor.GREEN + "" + ChatColor.GREEN + "Установка флагов завершена!", alice.messages.get(alice.messages.size() - 1));
    }

    @Test
    void aRegionMissingWhenTheTaskRunsIsTold() {
        Player alice = player(server, "alice", 0, 0, false, "wgfix.flags");
        // The event goes only to the plug-ins and no claim command runs, so the region ghost never
        // exists when the task looks for it.
        server.getPluginManager().callEvent(new PlayerCommandPreprocessEvent(alice, "/region claim ghost"));
        server.getScheduler().passTicks(20);
        assertEquals(ChatColor.RED + "" + ChatColor.DARK_PURPLE + "Регион не найден!", alice.messages.get(alice.messages.size() - 1));
    }

    @Test
    void nothingIsScheduledWithoutPermissionOrForATakenName() {
        // bob lacks wgfix.flags, so his claim makes a region but schedules nothing.
        Player bob = player(server, "bob", 500, 500, false);
        bob.chat("/rg claim bobs");
        Host.region(server, "taken", 200, 200, 210, 210, "carol");
        Player alice = player(server, "alice", 0, 0, false, "wgfix.flags");
        // alice uses TAKEN in upper case while the existing region is taken, and the empty message
        // list below expects no task for it.
        alice.chat("/rg claim TAKEN");
        server.getScheduler().passTicks(20);
        assertTrue(bob.messages.isEmpty());
        assertTrue(alice.messages.isEmpty());
        // The region bobs was made by the claim itself but never received flags.
        assertTrue(flags("bobs").isEmpty());
    }

    @Test
    void noflagrgClaimsWithoutFlagsOnlyWithItsPermission() {
        Player carol = player(server, "carol", 300, 300, false, "wgfix.flags", "wgfix.noflags");
        // With wgfix.noflags the command is rewritten into a plain claim that the plug-in does not
        // follow with flags.
        assertEquals("/region claim shed", carol.chat("/noflagrg claim shed").getMessage());
        ProtectedRegion shed = regions.getRegion("shed");
        server.getScheduler().passTicks(20);
        assertTrue(shed.getOwners().contains("carol"));
        assertTrue(carol.messages.isEmpty());
        assertTrue(flags("shed").isEmpty());

        Player dave = player(server, "dave", 400, 400, false, "wgfix.flags");
        // Without wgfix.noflags the message stays as typed and no region barn is made.
        assertEquals("/noflagrg claim barn", dave.chat("/noflagrg claim barn").getMessage());
        assertNull(regions.getRegion("barn"));
    }
}
