package org.bukkit;

/**
 * Stand-in for Bukkit's chat colours: each is written into a text as the section sign and its code.
 */
public enum ChatColor {
    /**
     * Only a few colours here; Bukkit has more.
     */
    DARK_GREEN('2'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
