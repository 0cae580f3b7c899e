// Stand-in for the Bukkit API: runs tasks on the server's main thread, now or after some ticks.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
	/** Runs the task on the main thread at the next tick; may be called from any thread. */
	BukkitTask runTask(Plugin plugin, Runnable task);

	/** Runs the task on the main thread after delay ticks (20 ticks a second). */
	BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

	/** Runs the task on the main thread after delay ticks, then every period ticks until cancelled. */
	BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);

	/** Runs the task on a thread of its own. */
	BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);

	void cancelTask(int taskId);

	void cancelTasks(Plugin plugin);
}
