/*
 * Checks the command guard with a config that lists /home for owners and /chest for members,
 * around the region farm from 90 90 to 110 110, owned by carol with member dave. The server and
 * the region are made once and shared by every test. Each test builds its players fresh, at the
 * spot where they should stand.
 */
package ru.lorvero.wgfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.lorvero.wgfix.Host.player;

import java.nio.file.Path;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Commands kept to the regions a player owns or belongs to, around carol's farm (dave is its member).
 */
class CommandsTest {

    @TempDir
    static Path dir;
    static Server server;

    @BeforeAll
    static void start() throws Exception {
        server = Host.start(dir, "commands: {enable: true, list: [home], members: [chest]}\nflags: {enable: true}\n");
        Host.region(server, "farm", 90, 90, 110, 110, "carol", "dave");
    }

    @Test
    void ownerListedCommandRunsOnlyInOwnRegion() {
        // carol stands at 100 100, inside her own farm.
        Player carol = player(server, "carol", 100, 100, false, "wgfix.commands");
        assertFalse(carol.chat("/home").isCancelled());
        Player bob = player(server, "bob", 100, 100, false, "wgfix.commands");
        PlayerCommandPreprocessEvent event = bob.chat("/home set");
        assertTrue(event.isCancelled());
        // A refused command is cancelled, and its message is also replaced by kill.
        assertEquals("kill", event.getMessage());
        // The sent text is red followed by the foreign-region text, which already starts with red
        // by default, hence two colour codes.
        assertEquals(ChatColor.RED + "" + ChatColor.RED + "Только в своём регионе!", bob.messages.get(0));
    }

    @Test
    void ownerListedCommandIsRefusedToAMemberAndOutsideRegionsButNotWithoutItsPermission() {
        // Membership is not enough for an owner-listed command.
        assertTrue(player(server, "dave", 100, 100, false, "wgfix.commands").chat("/home").isCancelled());
        // Outside every region even the owner is refused, whatever arguments follow the command.
        assertTrue(player(server, "carol", 0, 0, false, "wgfix.commands").chat("/home").isCancelled());
        assertTrue(player(server, "carol", 0, 0, false, "wgfix.commands").chat("/home set a b").isCancelled());
        // Without wgfix.commands the listed command is not checked at all.
        assertFalse(player(server, "bob", 0, 0, false).chat("/home").isCancelled());
    }

    @Test
    void memberListedCommandRunsForAMember() {
        assertFalse(player(server, "dave", 100, 100, false, "wgfix.member.commands").chat("/chest").isCancelled());
        // bob has the member permission but is not a member of farm, so he is refused.
        assertTrue(player(server, "bob", 100, 100, false, "wgfix.member.commands").chat("/chest").isCancelled());
    }
}
