/*
 * Read-only facade over the carrier registry and chat manager for use by other code. Callers get
 * the single instance through get(), then ask about carriers, about towers at a location, or
 * whether a player is in a call. Each query hands off to the shared singletons, and a null
 * location or player gives false without reaching them.
 */
package com.garvito.telecom.api;

import com.garvito.telecom.calling.CarrierRegistry;
import com.garvito.telecom.calling.ChatManager;
import com.garvito.telecom.models.Carrier;
import com.garvito.telecom.models.WorldLocation;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;

public class TelecomApi {
	
	private static TelecomApi instance;

	private TelecomApi() {}

	/**
	 * Creates the one instance on the first call; later calls return that same object.
	 */
	public static TelecomApi get(){
		if(instance == null)
			instance = new TelecomApi();
		return instance;
	}
	
	/**
	 * Copies the registry's iterator into a new list, so callers may add or remove entries without
	 * touching the registry.
	 */
	public List<Carrier> getAllCarriers(){
		List<Carrier> carriers = new LinkedList<Carrier>();
		Iterator<Carrier> iterator = CarrierRegistry.getInstance().getCarriers();
		while(iterator.hasNext())
			carriers.add(iterator.next());
		return carriers;
	}
	
	public Carrier getCarrierByName(String name){
		return CarrierRegistry.getInstance().getCarrierByName(name);
	}
	
	public boolean hasCarrierByName(String name){
		return CarrierRegistry.getInstance().hasCarrier(name);
	}
	
	public boolean isTowerProtected(Location location){
		boolean protect = false;
		if(location!=null)
			protect = CarrierRegistry.getInstance().isTowerProtected(new WorldLocation(location));
		return protect;
	}
	
	public boolean isTowerAtLocation(Location location){
		boolean hasTower = false;
		if(location!=null)
			hasTower = CarrierRegistry.getInstance().hasTower(new WorldLocation(location));
		return hasTower;
	}
	
	public boolean isInCall(OfflinePlayer player){
		boolean inCall = false;
		if(player!=null)
			inCall = ChatManager.getInstance().isInChat(player);
		return inCall;
	}
	
}
