package com.sk89q.worldguard.protection.flags;

import org.bukkit.command.CommandSender;

/**
 * Stand-in for WorldGuard's flag context (not served here): the value typed and who typed it.
 */
public final class FlagContext {

    private final String input;
    private final CommandSender sender;

    private FlagContext(String input, CommandSender sender) {
        this.input = input;
        this.sender = sender;
    }

    public String getUserInput() {
        return input;
    }

    public CommandSender getSender() {
        return sender;
    }

    public static class FlagContextBuilder {

        private String input;
        private CommandSender sender;

        public FlagContextBuilder setInput(String input) {
            this.input = input;
            return this;
        }

        public FlagContextBuilder setSender(CommandSender sender) {
            this.sender = sender;
            return this;
        }

        public FlagContext build() {
            return new FlagContext(input, sender);
        }
    }
}
