/*
 * Loads chat message texts from language.yml in the plugin's data folder into a map and serves
 * them by key through one shared instance. init must run before getInstance, which otherwise
 * returns null. The constructor makes sure the file exists and writes a full set of default texts
 * only when the file holds no top-level keys. It then copies every key into the map. A key that is
 * requested but missing is added with a placeholder text to both the map and the file, so later
 * requests for it are served from the map.
 */
package ru.lorvero.wgfix;

import java.io.File;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Language {

    private String[] ru = {
	"Поиск региона.",
	"Регион не найден!",
	"Регион % обнаружен.",
	"Установка флага %.",
	"Установка флага % отменена.",
	"Установка флагов завершена!",
	"Автоматическая установка флагов начнётся через десять секунд!",
	"Только в своём регионе!"
    };

    private String[] en = {
	"Searching for region.",
	"Region not finded!",
	"Region by name % is finded.",
	"Setting flag %.",
	"Setting flag % aborted.",
	"Setting flags is compleated!",
	"Automatic flag setting started in 10 seconds!",
	"Only in owned region!"
    };

    private final WgfixPlugin plugin;
    private HashMap<String, String> LangMap = new HashMap<String, String>();
    private static Language instance;

    public static void init(WgfixPlugin plugin) {
	instance = new Language(plugin);
    }

    public static Language getInstance() {
	return instance;
    }

    private Language(WgfixPlugin plugin) {
	this.plugin = plugin;
	FileConfiguration lang;
	File f = new File(plugin.getDataFolder(), "language.yml");
	// A directory at the file's path is handled like a missing file and is replaced with an empty
	// file.
	if (!f.exists() || f.isDirectory()) {
	    try {
		// mkdirs creates the parent folders; the directory made at the file path is removed again
		f.mkdirs();
		if (f.exists()) {
		    deleteDirectory(f);
		}
		f.createNewFile();
	    } catch (Exception ex) {
		Logger.getLogger(Language.class.getName()).log(Level.SEVERE, null, ex);
	    }
	}
	lang = YamlConfiguration.loadConfiguration(f);
	// Defaults are written only to a file with no keys at all. A file with some keys keeps just
	// those, and any key missing from it is added later by nullText when first requested.
	if (lang.getKeys(false).isEmpty()) {
	    lang.set("region-search", ChatColor.LIGHT_PURPLE + "Поиск региона.");
	    lang.set("no-region", ChatColor.DARK_PURPLE + "Регион не найден!");
	    lang.set("region-finded", ChatColor.GOLD + "Регион % обнаружен.");
	    lang.set("flag-set", ChatColor.GREEN + "Установка флага %.");
	    lang.set("flag-cancelled", ChatColor.RED + "Установка флага % отменена.");
	    lang.set("flag-finished", ChatColor.GREEN + "Установка флагов завершена!");
	    lang.set("autoflags-message", ChatColor.AQUA + "Автоматическая установка флагов начнётся через десять секунд!");
	    lang.set("foreign-region", ChatColor.RED + "Только в своём регионе!");
	    lang.set("wrong-vehicle", ChatColor.AQUA + "Эта штуковина Вам не принадлежит!");
	}
	for (String s : lang.getKeys(false)) {
	    LangMap.put(s, lang.getString(s));
	}
	// Saving writes the defaults to disk when they were just set; otherwise the file is rewritten
	// with its loaded keys.
	try {
	    lang.save(f);
	} catch (Exception ex) {
	    Logger.getLogger(Language.class.getName()).log(Level.SEVERE, null, ex);
	}
    }

    public String getText(String name) {
	if (LangMap.containsKey(name)) {
	    return LangMap.get(name);
	}
	// nullText always puts the name into the map, so the second lookup returns the placeholder
	// rather than null.
	nullText(name);
	return LangMap.get(name);
    }

    private void nullText(String name) {
	File f = new File(plugin.getDataFolder(), "language.yml");
	FileConfiguration lang;
	if (f.exists() && !f.isDirectory()) {
	    // Reloads the file so the new key is saved alongside the existing ones rather than
	    // replacing them.
	    lang = YamlConfiguration.loadConfiguration(f);
	    lang.set(name, "Определите текст в файле языка!");
	    LangMap.put(name, "Определите текст в файле языка!");
	} else {
	    if (f.exists()) {
		deleteDirectory(f);
	    }
	    try {
		f.createNewFile();
	    } catch (Exception ex) {
		Logger.getLogger(Language.class.getName()).log(Level.SEVERE, null, ex);
	    }
	    lang = YamlConfiguration.loadConfiguration(f);
	    lang.set(name, "Определите текст в файле языка!");
	    LangMap.put(name, "Определите текст в файле языка!");
	}
	try {
	    lang.save(f);
	} catch (Exception ex) {
	    Logger.getLogger(Language.class.getName()).log(Level.SEVERE, null, ex);
	}
    }

    /**
     * Children are removed first because File.delete does not remove a directory that still has
     * entries.
     */
    private void deleteDirectory(File dir) {
	if (dir.isDirectory()) {
	    String[] children = dir.list();
	    for (String child : children) {
		File childFile = new File(dir, child);
		deleteDirectory(childFile);
	    }
	    dir.delete();
	} else {
	    dir.delete();
	}
    }
}
