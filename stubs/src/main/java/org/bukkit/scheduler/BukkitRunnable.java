/* Stand-in for the Bukkit server: a task that the server's scheduler runs once or every period, counted in ticks. */
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private long wait;
    private long period;
    private boolean cancelled;

    public void runTaskLater(JavaPlugin plugin, long delay) {
        schedule(delay, 0);
    }

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        schedule(delay, Math.max(1, period));
    }

    public void cancel() {
        cancelled = true;
    }

    private void schedule(long delay, long period) {
        this.wait = Math.max(1, delay);
        this.period = period;
        Bukkit.getServer().schedule(this);
    }

    /** Counts one tick and runs the task when it is due; false once it will not run again. */
    public boolean tick() {
        if (!cancelled && --wait <= 0) {
            wait = period;
            cancelled = period == 0;
            run();
        }
        return !cancelled;
    }
}
