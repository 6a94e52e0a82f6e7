package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Stand-in for Bukkit's file configuration: a configuration that saves itself to a file in UTF-8.
 */
public abstract class FileConfiguration extends ConfigurationSection {

    public abstract String saveToString();

    /**
     * Makes the file's folders first; a file that cannot be written throws.
     */
    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(saveToString());
        }
    }
}
