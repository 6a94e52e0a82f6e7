/*
 * Checks texts taken from an admin's language.yml that holds only an edited foreign-region. The
 * file is written before the server starts, so the plug-in loads it instead of writing its
 * defaults.
 */
package ru.lorvero.wgfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static ru.lorvero.wgfix.Host.player;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Texts from the admin's language.yml, which holds only an edited foreign-region text.
 */
class TextsTest {

    @TempDir
    static Path dir;
    static Server server;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(dir.resolve("WGFix"));
        // The edited text has no colour code of its own.
        Files.write(dir.resolve("WGFix/language.yml"), "foreign-region: Not here!\n".getBytes(StandardCharsets.UTF_8));
        server = Host.start(dir, "commands: {enable: true, list: [home]}\nflags: {enable: true}\n");
    }

    @Test
    void anEditedTextIsTheOneSent() {
        Player bob = player(server, "bob", 0, 0, false, "wgfix.commands");
        bob.chat("/home");
        // The guard sends red followed by the file's text, so it reads as one red code before Not
        // here!, where the default text would have given two.
        assertEquals(ChatColor.RED + "Not here!", bob.messages.get(0));
    }

    @Test
    void aMissingKeyGetsThePlaceholderWhichLandsInTheFile() {
        Player alice = player(server, "alice", 0, 0, false, "wgfix.flags");
        alice.chat("/rg claim home");
        // autoflags-message is absent from the file, so the placeholder text is sent after the
        // message's dark-red code.
        assertEquals(ChatColor.DARK_RED + "Определите текст в файле языка!", alice.messages.get(0));
        YamlConfiguration language = YamlConfiguration.loadConfiguration(new File(dir.toFile(), "WGFix/language.yml"));
        // The placeholder is also written back into the file, and the edited foreign-region text
        // stays as it was.
        assertEquals("Определите текст в файле языка!", language.getString("autoflags-message"));
        assertEquals("Not here!", language.getString("foreign-region"));
    }
}
