/*
 * Builds the plugin's event listeners once and registers them all with the server's plugin manager
 * when asked. Seven of them receive the carrier registry and four of those also receive the
 * messenger, while the place and quit listeners take no arguments.
 */
package com.garvito.telecom.calling;

import com.garvito.telecom.listeners.BlockBreakListener;
import com.garvito.telecom.listeners.BlockBurnListener;
import com.garvito.telecom.listeners.BlockExplodeListener;
import com.garvito.telecom.listeners.BlockPistonExtendListener;
import com.garvito.telecom.listeners.BlockPistonRetractListener;
import com.garvito.telecom.listeners.BlockPlaceListener;
import com.garvito.telecom.listeners.EntityBlockChangeListener;
import com.garvito.telecom.listeners.EntityExplodeListener;
import com.garvito.telecom.listeners.PlayerQuitListener;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.main.TelecomPlugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Listener;

public final class ListenerRegistry {

	private List<Listener> listeners;
	private static ListenerRegistry instance;

	/**
	 * Building this also creates the carrier registry singleton if it does not exist yet, which
	 * registers that registry for saving.
	 */
	private ListenerRegistry() {
		this.listeners = new ArrayList<Listener>();
		listeners.add(new BlockBreakListener(CarrierRegistry.getInstance(), Messenger.getInstance()));
		listeners.add(new BlockBurnListener(CarrierRegistry.getInstance(), Messenger.getInstance()));
		listeners.add(new BlockExplodeListener(CarrierRegistry.getInstance(), Messenger.getInstance()));
		listeners.add(new EntityExplodeListener(CarrierRegistry.getInstance(), Messenger.getInstance()));
		listeners.add(new BlockPistonExtendListener(CarrierRegistry.getInstance()));
		listeners.add(new BlockPistonRetractListener(CarrierRegistry.getInstance()));
		listeners.add(new EntityBlockChangeListener(CarrierRegistry.getInstance()));
		listeners.add(new BlockPlaceListener());
		listeners.add(new PlayerQuitListener());
	}
	
	/**
	 * Created lazily on the first call; later calls return the same object and listener list.
	 */
	public static ListenerRegistry getInstance() {
		if(instance == null) {
			instance = new ListenerRegistry();
		}
		return instance;
	}
	
	/**
	 * Each listener is registered under the plugin instance, and because the list is built only
	 * once, every call registers these same listener objects.
	 */
	public final void registerListeners() {
		for(Listener listener : this.listeners) {
			TelecomPlugin.getInstance().getPluginManager().registerEvents(listener, TelecomPlugin.getInstance());
		}
	}
}
