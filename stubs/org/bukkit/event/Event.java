package org.bukkit.event;

/**
 * Stand-in for a Bukkit event. Every event the plug-in handles can be cancelled, so the flag
 * stands here.
 */
public abstract class Event {

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
