// Stand-in for the Minecraft server API (Paper 1.21), written for this project: the tick scheduler.
package standin;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/** Tasks run on the tick they are due, in the order they were scheduled; a delay under one tick waits for the next. */
class SchedulerImpl implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;
    private final StandinServer server;

    SchedulerImpl(StandinServer server) { this.server = server; }

    long currentTick() { return currentTick; }

    /** Advances one tick and runs what is due then. */
    void tick() {
        currentTick++;
        for (Task t : new ArrayList<>(tasks)) {
            if (t.cancelled || t.due > currentTick) continue;
            if (t.period > 0) t.due += t.period; else tasks.remove(t);
            try {
                t.runnable.run();
            } catch (RuntimeException e) {
                server.log(t.owner, "WARNING", "Task #" + t.id + " for " + t.owner.getName() + " generated an exception: " + e);
                e.printStackTrace(server.out);
            }
        }
        tasks.removeIf(t -> t.cancelled);
    }

    @Override public BukkitTask runTask(Plugin plugin, Runnable task) { return add(plugin, task, 0, 0); }
    @Override public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return add(plugin, task, delay, 0); }
    @Override public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return add(plugin, task, delay, Math.max(1, period)); }
    @Override public void cancelTask(int taskId) { tasks.stream().filter(t -> t.id == taskId).forEach(Task::cancel); }
    @Override public void cancelTasks(Plugin plugin) { tasks.stream().filter(t -> t.owner == plugin).forEach(Task::cancel); }

    private Task add(Plugin plugin, Runnable runnable, long delay, long period) {
        // The server throws IllegalPluginAccessException here, while this stub throws
        // IllegalStateException.
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
        Task t = new Task(nextId++, plugin, runnable, currentTick + Math.max(1, delay), period);
        tasks.add(t);
        return t;
    }

    private static final class Task implements BukkitTask {
        final int id;
        final Plugin owner;
        final Runnable runnable;
        long due;
        final long period;
        boolean cancelled;

        Task(int id, Plugin owner, Runnable runnable, long due, long period) {
            this.id = id; this.owner = owner; this.runnable = runnable; this.due = due; this.period = period;
        }

        @Override public int getTaskId() { return id; }
        @Override public Plugin getOwner() { return owner; }
        @Override public boolean isCancelled() { return cancelled; }
        @Override public void cancel() { cancelled = true; }
    }
}
