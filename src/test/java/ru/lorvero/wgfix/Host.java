package ru.lorvero.wgfix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;

/**
 * Starts the stand-in host for one test class (a fresh JVM each), with the admin's config.yml
 * written first, and keeps standard output, where the server's log and players' messages print.
 */
final class Host {

    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

    private Host() {
    }

    static Server start(Path dir, String config) throws IOException {
        if (config != null) {
            Files.createDirectories(dir.resolve("WGFix"));
            Files.write(dir.resolve("WGFix/config.yml"), config.getBytes(StandardCharsets.UTF_8));
        }
        System.setOut(new PrintStream(OUT, true, "UTF-8"));
        return Server.start(dir.toFile());
    }

    static String output() {
        return new String(OUT.toByteArray(), StandardCharsets.UTF_8);
    }
}
