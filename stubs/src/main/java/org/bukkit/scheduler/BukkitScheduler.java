// Stand-in for the Bukkit API: runs tasks on the server's main thread, now or after some ticks.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
	/** Runs the task on the main thread at the next tick; may be called from any thread. */
	void runTask(Plugin plugin, Runnable task);

	/** Runs the task on the main thread after delay ticks (20 ticks a second). */
	void runTaskLater(Plugin plugin, Runnable task, long delay);
}
