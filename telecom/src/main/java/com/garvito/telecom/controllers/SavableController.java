package com.garvito.telecom.controllers;

import com.garvito.telecom.interfaces.Savable;

import java.util.LinkedHashSet;

/**
 * Registry of ISavable objects. save, load and reload visit them in registration order while
 * holding the set's lock.
 */
public class SavableController{
	
	private static SavableController instance;
	
	private LinkedHashSet<Savable> configurations;
	
	private SavableController(){
		this.configurations = new LinkedHashSet<Savable>();
	}
	
	public static SavableController getInstance(){
		if(instance == null)
			instance = new SavableController();
		return instance;
	}
	
	public void add(Savable savable){
		synchronized (this.configurations) {
			if(!this.configurations.contains(savable))
				this.configurations.add(savable);
		}
	}
	
	public void remove(Savable savable){
		synchronized (this.configurations) {
			this.configurations.remove(savable);
		}
	}
	
	public boolean contains(Savable savable){
		synchronized (this.configurations) {
			return this.configurations.contains(savable);
		}	
	}
	
	public void reload(){
		synchronized (this.configurations) {
			for(Savable iConfiguration : this.configurations){
				// Each object is saved before it is reloaded, so the in-memory state is written
				// out and read back instead of being lost.
				iConfiguration.save();
				iConfiguration.load();
			}
		}
	}
	
	public void save(){
		synchronized(this.configurations){
			for(Savable iSavable : this.configurations){
				iSavable.save();
			}
		}
	}
	
	public void load() {
		synchronized(this.configurations){
			for(Savable iSavable : this.configurations){
				iSavable.load();
			}
		}
	}

}
