/*
 * Wraps the server's player-quit event so listeners get it as a plugin event.
 */
package com.garvito.telecom.custom.events;

import com.garvito.javaevents.models.JavaEvent;

import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerLeaveServerEvent extends JavaEvent{
	private final PlayerQuitEvent EVENT;
	
	public PlayerLeaveServerEvent(PlayerQuitEvent event) {
		super(PlayerLeaveServerEvent.class.getName());
		this.EVENT = event;
	}
	
	public PlayerQuitEvent getEvent(){
		return EVENT;
	}
}
