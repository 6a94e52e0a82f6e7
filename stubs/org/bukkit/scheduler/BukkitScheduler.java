package org.bukkit.scheduler;

import java.util.PriorityQueue;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's scheduler: delayed tasks run, in the order they fall due, as the host
 * lets ticks pass (20 a second).
 */
public class BukkitScheduler {

    private final PriorityQueue<Task> tasks = new PriorityQueue<Task>();
    private long currentTick;
    private int lastId;

    private static final class Task implements Comparable<Task> {

        private final long due;
        private final int id;
        private final Runnable runnable;

        private Task(long due, int id, Runnable runnable) {
            this.due = due;
            this.id = id;
            this.runnable = runnable;
        }

        @Override
        public int compareTo(Task other) {
            return due != other.due ? Long.compare(due, other.due) : Integer.compare(id, other.id);
        }
    }

    /**
     * Plug-in ignored here; Bukkit refuses tasks from a disabled plug-in.
     */
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Task(currentTick + delay, ++lastId, task));
        return lastId;
    }

    /**
     * Lets ticks pass, running each task as its tick comes.
     */
    public void passTicks(long ticks) {
        long end = currentTick + ticks;
        while (!tasks.isEmpty() && tasks.peek().due <= end) {
            Task task = tasks.poll();
            currentTick = task.due;
            task.runnable.run();
        }
        currentTick = end;
    }
}
