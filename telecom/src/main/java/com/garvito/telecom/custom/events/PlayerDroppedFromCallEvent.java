/*
 * Immutable event recording the leaving player and the Chat they left, handed to JavaEvent under
 * this class's fully qualified name.
 */
package com.garvito.telecom.custom.events;

import com.garvito.javaevents.models.JavaEvent;
import com.garvito.telecom.chat.Chat;

import org.bukkit.OfflinePlayer;

public class PlayerDroppedFromCallEvent extends JavaEvent {

	private final OfflinePlayer LEAVING_PLAYER;
	private final Chat CHAT;
	
	public PlayerDroppedFromCallEvent(OfflinePlayer leaving, Chat chat) {
		super(PlayerDroppedFromCallEvent.class.getName());
		this.LEAVING_PLAYER = leaving;
		this.CHAT = chat;
	}
	
	public OfflinePlayer getLeavingPlayer(){
		return this.LEAVING_PLAYER;
	}
	
	public Chat getChat(){
		return this.CHAT;
	}

}
