/*
 * Forwards each Bukkit PlayerQuitEvent into the javaevents EventManager, wrapped as a
 * PlayerLeaveServerEvent.
 */
package com.garvito.telecom.listeners;

import com.garvito.javaevents.EventManager;
import com.garvito.telecom.custom.events.PlayerLeaveServerEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public final class PlayerQuitListener implements Listener {
	
	public PlayerQuitListener() {
		// Registered in the constructor, so the event type is known to EventManager before the
		// first quit is thrown.
		EventManager.getInstance().registerEvent(PlayerLeaveServerEvent.class);
	}
	
	@EventHandler(priority = EventPriority.LOWEST)
	public final void OnPlayerQuit(PlayerQuitEvent event) {
		EventManager.getInstance().throwEvent(new PlayerLeaveServerEvent(event));
	}

}
