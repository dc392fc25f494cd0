// Stand-in for the Bukkit API: runs the plug-in's tasks as the server's ticks advance.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private static class Task {
		final Runnable runnable;
		final long period;
		long next;

		Task(Runnable runnable, long next, long period) {
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}
	}

	private final List<Task> tasks = new ArrayList<Task>();
	private long tick;

	public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
		tasks.add(new Task(task, tick + Math.max(1, delay), 0));
	}

	public void scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(task, tick + Math.max(1, delay), Math.max(1, period)));
	}

	/** One tick: runs each task due now. One that throws is logged and the server goes on. */
	public void tick() {
		tick++;
		for (Task task : new ArrayList<Task>(tasks)) {
			if (task.next != tick) {
				continue;
			}
			try {
				task.runnable.run();
			} catch (RuntimeException e) {
				Logger.getLogger("Minecraft").log(Level.SEVERE, "A task threw", e);
			}
			if (task.period > 0) {
				task.next += task.period;
			} else {
				tasks.remove(task);
			}
		}
	}
}
