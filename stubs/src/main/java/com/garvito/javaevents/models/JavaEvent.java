// Stand-in for the maker's event library (com.garvito.javaevents): base of the plug-in's own events.
package com.garvito.javaevents.models;

public abstract class JavaEvent {
	private volatile boolean cancelled;

	/** The library names each event; nothing here reads the name. */
	protected JavaEvent(String name) {
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
