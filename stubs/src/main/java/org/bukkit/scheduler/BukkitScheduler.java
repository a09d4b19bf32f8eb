// Stand-in for Bukkit's BukkitScheduler (no registry serves the Bukkit API): repeating tasks that
// run on the server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private int nextId = 1;
    private long currentTick;

    /** Runs the task after delay ticks, then every period ticks until it is cancelled. */
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
        // The plugin argument is ignored; Bukkit rejects a plug-in that is not enabled.
        tasks.put(nextId, new Task(runnable, currentTick + Math.max(1, delay), period));
        return nextId++;
    }

    public void cancelTask(int id) {
        tasks.remove(id);
    }

    /** One server tick: runs every task that is due, in the order they were scheduled. */
    public void tick() {
        currentTick++;
        for (Integer id : new ArrayList<>(tasks.keySet())) {
            Task task = tasks.get(id);
            if (task == null || task.next > currentTick) {
                continue;
            }
            task.next += Math.max(1, task.period);
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                Bukkit.getLogger().log(Level.SEVERE, "Task " + id + " threw an exception", e);
            }
        }
    }

    private static final class Task {
        private final Runnable runnable;
        private final long period;
        private long next;

        private Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }
}
