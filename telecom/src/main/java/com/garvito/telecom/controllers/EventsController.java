/*
 * Keeps one instance of each of nine listener classes in a list, built by the private constructor
 * of a lazily created singleton. Six of them share the NetworksManager and TelecomMessenger
 * instances. registerEvents then passes each listener, in list order, to the Bukkit plugin manager
 * with TelecomPlugin as owner.
 */
package com.garvito.telecom.controllers;

import com.garvito.telecom.events.handlers.OnBlockBreakHandler;
import com.garvito.telecom.events.handlers.OnBlockBurnEventHandler;
import com.garvito.telecom.events.handlers.OnBlockExplodeHandler;
import com.garvito.telecom.events.handlers.OnBlockPistonExtendEventHandler;
import com.garvito.telecom.events.handlers.OnBlockPistonRetractEventHandler;
import com.garvito.telecom.events.handlers.OnBlockPlaceHandler;
import com.garvito.telecom.events.handlers.OnEntityBlockChangeHandler;
import com.garvito.telecom.events.handlers.OnEntityExplodeHandler;
import com.garvito.telecom.lang.TelecomMessenger;
import com.garvito.telecom.listeners.PlayerQuitListener;
import com.garvito.telecom.main.TelecomPlugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Listener;

/**
 * Builds the plugin's Bukkit listeners once and registers them all with the plugin manager.
 */
public class EventsController {

	/**
	 * Filled only in the constructor, so this list's order is the order in which registerEvents
	 * registers the listeners.
	 */
	private List<Listener> eventsHandlers = new ArrayList<Listener>();
	private static EventsController instance;
	
	/**
	 * Constructing this also calls NetworksManager.getInstance and TelecomMessenger.getInstance,
	 * creating those singletons if needed.
	 */
	private EventsController(){
		eventsHandlers.add(new OnBlockBreakHandler(NetworksManager.getInstance(), TelecomMessenger.getInstance()));
		eventsHandlers.add(new OnBlockBurnEventHandler(NetworksManager.getInstance(), TelecomMessenger.getInstance()));
		eventsHandlers.add(new OnBlockExplodeHandler(NetworksManager.getInstance(), TelecomMessenger.getInstance()));
		eventsHandlers.add(new OnEntityExplodeHandler(NetworksManager.getInstance(), TelecomMessenger.getInstance()));
		eventsHandlers.add(new OnBlockPistonExtendEventHandler(NetworksManager.getInstance(), TelecomMessenger.getInstance()));
		eventsHandlers.add(new OnBlockPistonRetractEventHandler(NetworksManager.getInstance(), TelecomMessenger.getInstance()));
		// Unlike the six handlers above, this one gets only NetworksManager, and the two below get
		// no arguments.
		eventsHandlers.add(new OnEntityBlockChangeHandler(NetworksManager.getInstance()));
		eventsHandlers.add(new OnBlockPlaceHandler());
		eventsHandlers.add(new PlayerQuitListener());
	}
	
	public static EventsController getInstance(){
		if(instance == null){
			instance = new EventsController();
		}
		return instance;
	}

	/**
	 * Each call registers every listener again, and a listener registered twice runs its handlers
	 * twice per event.
	 */
	public void registerEvents(){
		for(Listener listener : eventsHandlers){
			// TelecomPlugin's instance must already be set here, since it supplies both the plugin
			// manager and the plugin that owns each listener.
			TelecomPlugin.getInstance().getPluginManager().registerEvents(listener, TelecomPlugin.getInstance());
		}
	}

}
