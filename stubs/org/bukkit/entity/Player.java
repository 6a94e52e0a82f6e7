package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/**
 * Stand-in for a Bukkit player: a name, a spot, op or not, the permissions granted to him, and
 * the messages sent to him, which are printed as "[NAME] text" and kept.
 */
public class Player extends Entity implements CommandSender {

    private final String name;
    private final boolean op;
    private final Set<String> permissions;
    public final List<String> messages = new ArrayList<String>();

    public Player(String name, Location location, boolean op, String... permissions) {
        super(EntityType.PLAYER, location);
        this.name = name;
        this.op = op;
        this.permissions = new HashSet<String>(Arrays.asList(permissions));
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    /**
     * True for a granted permission, and for an op.
     */
    public boolean hasPermission(String permission) {
        // Any op passes here; in Bukkit, ops do not get a permission whose default is false.
        return op || permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    /**
     * The player types a command: the plug-ins' handlers see it first, and unless one of them
     * cancels it, the command as they leave it goes to the plug-ins' commands.
     */
    public PlayerCommandPreprocessEvent chat(String message) {
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(this, message);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            Bukkit.getServer().dispatchCommand(this, event.getMessage().substring(1));
        }
        return event;
    }
}
