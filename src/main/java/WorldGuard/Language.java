/*
 * Loads the message texts for players from language.yml in the plugin data folder into a
 * key-to-text cache, writing a default set of keys when the file is empty. init creates one shared
 * instance, and getInstance returns it, or null before init has run. getText answers from the
 * cache. For an unknown key it stores a placeholder text in both the cache and the file, so the
 * lookup still returns a string.
 */
package WorldGuard;

import java.io.File;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Language {

    //Messages list
    private String[] ru={
        "Поиск региона.", 
        "Регион не найден!",
        "Регион % обнаружен.",
        "Установка флага %.",
        "Установка флага % отменена.",
        "Установка флагов завершена!",
        "Автоматическая установка флагов начнётся через десять секунд!",
        "Только в своём регионе!"
    };
    private String[] en={
        "Searching for region.", 
        "Region not finded!",
        "Region by name % is finded.",
        "Setting flag %.",
        "Setting flag % aborted.",
        "Setting flags is compleated!",
        "Automatic flag setting started in 10 seconds!",
        "Only in owned region!"
    };
    //Instance
    private static Language instance;
    //Plugin
    private final Fix plugin;
    //Lang list for cashing
    private HashMap<String, String> LangMap = new HashMap<String, String>();
    
    /**
     * Replaces any earlier instance, so each call rereads language.yml.
     */
    public static void init(Fix plugin){
        instance = new Language(plugin);
    }
    
    public static Language getInstance(){
        return instance;
    }
    
    @SuppressWarnings("CallToThreadDumpStack")
    private Language(Fix plugin){ 
        this.plugin = plugin;
        //Get file
        File f = new File(plugin.getDataFolder(), "language.yml");
        //If file is not exist - create new
        if(!f.exists() || f.isDirectory()){
            try {
                f.mkdirs();
                if(f.exists()) deleteDirectory(f);
                f.createNewFile();
            } catch (Exception ex) {
                Logger.getLogger(Language.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        //Get configuration
        FileConfiguration lang = YamlConfiguration.loadConfiguration(f);
        //If configuration is empty - set up base settings
        if(lang.getKeys(false).isEmpty()){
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
        //Cashing lang
        for(String s : lang.getKeys(false)){
            LangMap.put(s, lang.getString(s));
        }
        //Save configuration
        try {
            // Saving writes any defaults just added back to disk. A failure is logged, and the
            // cached texts are still used.
            lang.save(f);
        } catch (Exception ex) {
            Logger.getLogger(Language.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    @SuppressWarnings("CallToThreadDumpStack")
    public String getText(String name){
        // For a missing key, nullText adds the placeholder to LangMap even if writing the file
        // fails, so the second lookup returns that placeholder instead of null.
        if(LangMap.containsKey(name)) return LangMap.get(name);
        nullText(name);
        return LangMap.get(name);
    }
    @SuppressWarnings("CallToThreadDumpStack")
    private void nullText(String name){
        FileConfiguration l;
        File f = new File(plugin.getDataFolder(), "language.yml");
        // In both branches the file is loaded again before the placeholder is set, so keys already
        // stored in the file are kept when it is saved.
        if(f.exists() && !f.isDirectory()){
            l = YamlConfiguration.loadConfiguration(f);
            l.set(name, "Определите текст в файле языка!");
            LangMap.put(name, "Определите текст в файле языка!");
        } else {
            if(f.exists()) deleteDirectory(f);
            try {
                f.createNewFile();
            } catch (Exception ex) {
                Logger.getLogger(Language.class.getName()).log(Level.SEVERE, null, ex);
            }
            l = YamlConfiguration.loadConfiguration(f);
            l.set(name, "Определите текст в файле языка!");
            LangMap.put(name, "Определите текст в файле языка!");
        }
        try {
            l.save(f);
        } catch (Exception ex) {
            Logger.getLogger(Language.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Delete directory with files inside
     * @param file 
     */
    private void deleteDirectory(File file) {
        // Children are deleted before their parent, because File.delete cannot remove a directory
        // that still has entries.
        if( file.isDirectory() ){
            for (String child : file.list() ) { 
                File childFile = new File(file, child); 
                deleteDirectory(childFile);
            }
            file.delete();
        } else {
            file.delete();
        }
    }
    
}
