package com.garvito.telecom.api;

import com.garvito.telecom.c.TelecomRegistry;
import com.garvito.telecom.models.Carrier;
import com.garvito.telecom.models.WorldLocation;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.bukkit.Location;

public class TelecomApi {

	private static TelecomApi instance;

	private TelecomApi(){

	}

	public static TelecomApi get(){
		if (instance == null){instance =  new TelecomApi();}
		return instance;
	}

	/**
	 * Copies the registry's carriers into a new list, so callers can change the result without
	 * touching the registry. The list does not follow later registry changes.
	 */
	public List<Carrier> getAllCarriers() {
		List<Carrier> list = new LinkedList<>();
		Iterator<Carrier> it = TelecomRegistry.getInstance().carrierIterator();
		while (it.hasNext()) {
			list.add(it.next());
		}
		return list;
	}

	public boolean isTowerProtected(Location loc) {
        boolean b = false;
        // A null location counts as unprotected and returns false rather than throwing.
        if (loc != null) {
        	WorldLocation wl = new WorldLocation(loc);
        	b = TelecomRegistry.getInstance().isProtected(wl);
        }
        return b;
    }

    public boolean isTowerAtLocation(Location loc) {
        boolean b = false;
        // A null location returns false rather than throwing.
        if (loc != null) {
        	WorldLocation wl = new WorldLocation(loc);
        	b = TelecomRegistry.getInstance().hasTowerAt(wl);
        }
        return b;
    }

}
