package com.garvito.telecom.controllers;

import com.garvito.telecom.interfaces.TaskCallback;

import java.util.LinkedHashSet;

/**
 * Registry of ISavable objects. save, load and reload visit them in registration order while
 * holding the set's lock.
 */
public class SavableController{
	
	private static SavableController instance;
	
	private LinkedHashSet<TaskCallback> configurations;
	
	private SavableController(){
		this.configurations = new LinkedHashSet<TaskCallback>();
	}
	
	public static SavableController getInstance(){
		if(instance == null)
			instance = new SavableController();
		return instance;
	}
	
	public void add(TaskCallback savable){
		synchronized (this.configurations) {
			if(!this.configurations.contains(savable))
				this.configurations.add(savable);
		}
	}
	
	public void remove(TaskCallback savable){
		synchronized (this.configurations) {
			this.configurations.remove(savable);
		}
	}
	
	public boolean contains(TaskCallback savable){
		synchronized (this.configurations) {
			return this.configurations.contains(savable);
		}	
	}
	
	public void reload(){
		synchronized (this.configurations) {
			for(TaskCallback iConfiguration : this.configurations){
				// Each object is saved before it is reloaded, so the in-memory state is written
				// out and read back instead of being lost.
				iConfiguration.start();
				iConfiguration.cancel();
			}
		}
	}
	
	public void save(){
		synchronized(this.configurations){
			for(TaskCallback iSavable : this.configurations){
				iSavable.start();
			}
		}
	}
	
	public void load() {
		synchronized(this.configurations){
			for(TaskCallback iSavable : this.configurations){
				iSavable.cancel();
			}
		}
	}

}
