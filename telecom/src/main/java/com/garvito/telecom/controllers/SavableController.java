/*
 * Keeps one shared, insertion-ordered set of Savable objects, which components such as
 * NetworksManager join from their constructors, and forwards save, load or reload calls to every
 * registered object.
 */
package com.garvito.telecom.controllers;

import com.garvito.telecom.interfaces.Savable;

import java.util.LinkedHashSet;

/**
 * Registry of Savable objects. save, load and reload visit them in registration order while
 * holding the set's lock.
 */
public class SavableController{
	
	private static SavableController instance;
	
	private LinkedHashSet<Savable> savables;
	
	private SavableController(){
		this.savables = new LinkedHashSet<Savable>();
	}
	
	/**
	 * Created on first call; every later call returns the same registry.
	 */
	public static SavableController getInstance(){
		if(instance == null)
			instance = new SavableController();
		return instance;
	}
	
	public void add(Savable savable){
		synchronized (this.savables) {
			if(!this.savables.contains(savable))
				this.savables.add(savable);
		}
	}
	
	public void remove(Savable savable){
		synchronized (this.savables) {
			this.savables.remove(savable);
		}
	}
	
	public boolean contains(Savable savable){
		synchronized (this.savables) {
			return this.savables.contains(savable);
		}	
	}
	
	public void reload(){
		synchronized (this.savables) {
			for(Savable savable : this.savables){
				// Each object writes its current state before reading it back, so unsaved
				// in-memory changes survive a reload.
				savable.save();
				savable.load();
			}
		}
	}
	
	public void save(){
		synchronized(this.savables){
			for(Savable savable : this.savables){
				savable.save();
			}
		}
	}
	
	public void load() {
		synchronized(this.savables){
			for(Savable savable : this.savables){
				savable.load();
			}
		}
	}

}
