// Stand-in for the Bukkit API: base of the server events passed to listeners.
package org.bukkit.event;

public abstract class Event {
	private final boolean async;

	protected Event() {
		this(false);
	}

	protected Event(boolean isAsync) {
		this.async = isAsync;
	}

	public String getEventName() {
		return getClass().getSimpleName();
	}

	public final boolean isAsynchronous() {
		return async;
	}
}
