// Stand-in for the Bukkit API: runs the plug-in's tasks as the server's ticks advance.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private static class Task {
		final int id;
		final Runnable runnable;
		final long period;
		long next;

		Task(int id, Runnable runnable, long next, long period) {
			this.id = id;
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}
	}

	private final List<Task> tasks = new ArrayList<Task>();
	private long tick;
	private int lastId;

	public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
		tasks.add(new Task(++lastId, task, tick + Math.max(1, delay), 0));
	}

	/** Returns the task's id, for cancelTask. */
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(++lastId, task, tick + Math.max(1, delay), Math.max(1, period)));
		return lastId;
	}

	public void cancelTask(int id) {
		tasks.removeIf(task -> task.id == id);
	}

	/** One tick: runs each task due now. One that throws is logged and the server goes on. */
	public void tick() {
		tick++;
		for (Task task : new ArrayList<Task>(tasks)) {
			if (task.next != tick || !tasks.contains(task)) {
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
