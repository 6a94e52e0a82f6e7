package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Bukkit's configuration section: values by key in their order, a nested section
 * standing as a value of its own. Keys are single names; the callers use no dotted paths.
 */
public class ConfigurationSection {

    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public Object get(String key) {
        return values.get(key);
    }

    /**
     * A null value removes the key.
     */
    public void set(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public ConfigurationSection createSection(String key) {
        ConfigurationSection section = new ConfigurationSection();
        values.put(key, section);
        return section;
    }

    public boolean isConfigurationSection(String key) {
        return get(key) instanceof ConfigurationSection;
    }

    public ConfigurationSection getConfigurationSection(String key) {
        return isConfigurationSection(key) ? (ConfigurationSection) get(key) : null;
    }

    public boolean isBoolean(String key) {
        return get(key) instanceof Boolean;
    }

    public boolean getBoolean(String key) {
        return isBoolean(key) && (Boolean) get(key);
    }

    public boolean isInt(String key) {
        return get(key) instanceof Integer;
    }

    public int getInt(String key) {
        return get(key) instanceof Number ? ((Number) get(key)).intValue() : 0;
    }

    public boolean isList(String key) {
        return get(key) instanceof List;
    }

    /**
     * A new list of the entries as text; empty when the key holds no list.
     */
    public List<String> getStringList(String key) {
        List<String> list = new ArrayList<String>();
        if (isList(key)) {
            for (Object entry : (List<?>) get(key)) {
                if (entry != null) {
                    // Any non-null entry becomes text; Bukkit keeps only strings and primitive
                    // wrappers.
                    list.add(String.valueOf(entry));
                }
            }
        }
        return list;
    }

    public String getString(String key) {
        return get(key) == null ? null : String.valueOf(get(key));
    }

    /**
     * The keys of this section; deep is not followed, as no caller asks for it.
     */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<String>(values.keySet());
    }

    /**
     * A copy of this section's values, nested sections as they stand; deep is not followed, as no
     * caller asks for it.
     */
    public Map<String, Object> getValues(boolean deep) {
        return new LinkedHashMap<String, Object>(values);
    }
}
