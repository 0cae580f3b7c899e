package com.garvito.telecom.interfaces;

/**
 * Data kept in a file: save writes it, load reads it back.
 */
public interface Savable {

	public void save();
	public void load();
	
}
