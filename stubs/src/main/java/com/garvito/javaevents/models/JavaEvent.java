// Stand-in for the maker's event library (com.garvito.javaevents): base of the plug-in's own events.
package com.garvito.javaevents.models;

public abstract class JavaEvent {
	private final String name;
	private volatile boolean cancelled;

	protected JavaEvent(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
