package com.garvito.telecom.api;

import com.garvito.telecom.protection.CallManager;
import com.garvito.telecom.protection.CarrierManager;
import com.garvito.telecom.models.Carrier;
import com.garvito.telecom.models.WorldLocation;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;

/**
 * Single shared instance, created lazily on the first call to get(); every later call returns that
 * same object.
 */
public class TelecomApi {
		
		private static TelecomApi instance;
		
		private TelecomApi(){
			
		}
		
		public static TelecomApi get(){
			if(instance == null){
				instance = new TelecomApi();
			}
			return instance;
		}
		
		/**
		 * Copies the carriers into a new list, so callers can add to or remove from it without
		 * changing CarrierManager's own collection.
		 */
		public List<Carrier> getAllCarriers(){
			List<Carrier> carriers = new LinkedList<Carrier>();
			Iterator<Carrier> iterator = CarrierManager.getInstance().carrierIterator();
			while(iterator.hasNext()){
				carriers.add(iterator.next());
			}
			return carriers;
		}
		
		public Carrier getCarrierByName(String name){
			return CarrierManager.getInstance().getCarrierByName(name);
		}
		
		public boolean hasCarrierByName(String name){
			return CarrierManager.getInstance().hasCarrierByName(name);
		}
		
		/**
		 * A null location reports false instead of reaching CarrierManager.
		 */
		public boolean isTowerProtected(Location tower){
			if(tower != null){
				return CarrierManager.getInstance().isTowerProtected(new WorldLocation(tower));
			}
			return false;
		}
		
		public boolean isTowerAtLocation(Location tower){
			if(tower != null){
				return CarrierManager.getInstance().isTowerAtLocation(new WorldLocation(tower));
			}
			return false;
		}
		
		/**
		 * A null player counts as not in a call.
		 */
		public boolean isInCall(OfflinePlayer player){
			if(player != null){
				return CallManager.getInstance().isInCall(player);
			}
			return false;
		}
		
}
