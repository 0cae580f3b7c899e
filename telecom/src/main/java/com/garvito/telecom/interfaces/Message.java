/*
 * Read-only view of a message, with its sending player, receiving player and text.
 */
package com.garvito.telecom.interfaces;

import org.bukkit.OfflinePlayer;

public interface Message{

	public OfflinePlayer getFrom();
	public OfflinePlayer getTo();
	public String getMessage();
	
}
