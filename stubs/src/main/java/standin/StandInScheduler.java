// Stand-in server: the scheduler. Tasks may be handed in from any thread; the server's main thread
// runs the due ones. runTask work runs right after the current console line, or at the next tick.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiConsumer;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

final class StandInScheduler implements BukkitScheduler {
	private record Task(int id, Plugin owner, Runnable body, long due) {
	}

	private final List<Task> pending = new ArrayList<>();
	private final BiConsumer<String, Throwable> errorLog;
	private int lastId;
	private long currentTick;

	StandInScheduler(BiConsumer<String, Throwable> errorLog) {
		this.errorLog = errorLog;
	}

	@Override
	public void runTask(Plugin plugin, Runnable task) {
		runTaskLater(plugin, task, 0);
	}

	@Override
	public synchronized void runTaskLater(Plugin plugin, Runnable task, long delay) {
		if (!plugin.isEnabled()) {
			throw new IllegalStateException("Plugin attempted to register task while disabled");
		}
		pending.add(new Task(++lastId, plugin, task, currentTick + Math.max(0, delay)));
	}

	/** Main thread: the clock moves one tick on, then the due tasks run. */
	void tick() {
		synchronized (this) {
			currentTick++;
		}
		runDueTasks();
	}

	/**
	 * Main thread: runs the tasks due by now, oldest first. Tasks they schedule for now wait for the
	 * next call.
	 */
	void runDueTasks() {
		List<Task> due = new ArrayList<>();
		synchronized (this) {
			for (Task t : pending) {
				if (t.due <= currentTick) {
					due.add(t);
				}
			}
			pending.removeAll(due);
		}
		due.sort(Comparator.comparingLong(Task::due));
		for (Task t : due) {
			if (!t.owner.isEnabled()) {
				continue;
			}
			try {
				t.body.run();
			} catch (Throwable e) {
				errorLog.accept("Plugin " + t.owner.getName() + " generated an exception while executing task " + t.id, e);
			}
		}
	}
}
