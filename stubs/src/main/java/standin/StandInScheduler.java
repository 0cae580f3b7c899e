// Stand-in server: the scheduler. Tasks may be handed in from any thread; the server's main thread
// runs the due ones. runTask work runs right after the current console line, or at the next tick.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

final class StandInScheduler implements BukkitScheduler {
	private final AtomicInteger ids = new AtomicInteger();
	private final List<Task> pending = new ArrayList<>();
	private final BiConsumer<String, Throwable> errorLog;
	private long currentTick;

	private final class Task implements BukkitTask {
		final int id = ids.incrementAndGet();
		final Plugin owner;
		final Runnable body;
		final boolean sync;
		final long period;
		long due;
		volatile boolean cancelled;

		Task(Plugin owner, Runnable body, boolean sync, long due, long period) {
			this.owner = owner;
			this.body = body;
			this.sync = sync;
			this.due = due;
			this.period = period;
		}

		@Override
		public int getTaskId() {
			return id;
		}

		@Override
		public Plugin getOwner() {
			return owner;
		}

		@Override
		public boolean isSync() {
			return sync;
		}

		@Override
		public boolean isCancelled() {
			return cancelled;
		}

		@Override
		public void cancel() {
			cancelled = true;
			synchronized (StandInScheduler.this) {
				pending.remove(this);
			}
		}
	}

	StandInScheduler(BiConsumer<String, Throwable> errorLog) {
		this.errorLog = errorLog;
	}

	private synchronized Task add(Plugin plugin, Runnable body, long delay, long period) {
		if (plugin == null || !plugin.isEnabled()) {
			throw new IllegalStateException("Plugin attempted to register task while disabled");
		}
		if (body == null) {
			throw new IllegalArgumentException("Task cannot be null");
		}
		Task task = new Task(plugin, body, true, currentTick + Math.max(0, delay), period);
		pending.add(task);
		return task;
	}

	@Override
	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return add(plugin, task, 0, -1);
	}

	@Override
	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		return add(plugin, task, delay, -1);
	}

	@Override
	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		return add(plugin, task, delay, Math.max(1, period));
	}

	@Override
	public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable body) {
		if (plugin == null || !plugin.isEnabled()) {
			throw new IllegalStateException("Plugin attempted to register task while disabled");
		}
		Task task = new Task(plugin, body, false, currentTick, -1);
		Thread thread = new Thread(() -> {
			try {
				body.run();
			} catch (Throwable t) {
				errorLog.accept("Plugin " + plugin.getName() + " generated an exception while executing task " + task.id, t);
			}
		}, "Stand-in async task " + task.id);
		thread.setDaemon(true);
		thread.start();
		return task;
	}

	@Override
	public synchronized void cancelTask(int taskId) {
		for (Task t : new ArrayList<>(pending)) {
			if (t.id == taskId) {
				t.cancel();
			}
		}
	}

	@Override
	public synchronized void cancelTasks(Plugin plugin) {
		for (Task t : new ArrayList<>(pending)) {
			if (t.owner == plugin) {
				t.cancel();
			}
		}
	}

	synchronized long getCurrentTick() {
		return currentTick;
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
			due.sort(Comparator.<Task>comparingLong(t -> t.due).thenComparingInt(t -> t.id));
			for (Task t : due) {
				if (t.period > 0) {
					t.due = currentTick + t.period;
					pending.add(t);
				}
			}
		}
		for (Task t : due) {
			if (t.cancelled || !t.owner.isEnabled()) {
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
