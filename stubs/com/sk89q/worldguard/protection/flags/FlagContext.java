package com.sk89q.worldguard.protection.flags;

import org.bukkit.command.CommandSender;

/**
 * Stand-in for WorldGuard's flag context (not served here): the value typed.
 */
public final class FlagContext {

    private final String input;

    private FlagContext(String input) {
        this.input = input;
    }

    public String getUserInput() {
        return input;
    }

    public static class FlagContextBuilder {

        private String input;

        public FlagContextBuilder setInput(String input) {
            this.input = input;
            return this;
        }

        /**
         * The flags here parse a value alike for every sender, so who typed it is not kept.
         */
        public FlagContextBuilder setSender(CommandSender sender) {
            return this;
        }

        public FlagContext build() {
            return new FlagContext(input);
        }
    }
}
