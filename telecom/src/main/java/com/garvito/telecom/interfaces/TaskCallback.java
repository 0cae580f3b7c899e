package com.garvito.telecom.interfaces;

/**
 * A pair of hooks to begin and to abort a task.
 */
public interface TaskCallback {

	public void start();
	public void cancel();
	
}
