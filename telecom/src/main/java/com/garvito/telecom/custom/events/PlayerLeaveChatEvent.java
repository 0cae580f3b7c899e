/*
 * An event that carries the player leaving a chat and the chat itself.
 */
package com.garvito.telecom.custom.events;

import com.garvito.javaevents.models.JavaEvent;
import com.garvito.telecom.chat.Chat;

import org.bukkit.OfflinePlayer;

public class PlayerLeaveChatEvent extends JavaEvent{
	private final OfflinePlayer LEAVING_PLAYER;
	private final Chat CHAT;
	
	public PlayerLeaveChatEvent(OfflinePlayer leavingPlayer, Chat chat) {
		// The event is named by this class's fully qualified name.
		super(PlayerLeaveChatEvent.class.getName());
		this.LEAVING_PLAYER = leavingPlayer;
		this.CHAT = chat;
	}
	
	public OfflinePlayer getLeavingPlayer() {
		return LEAVING_PLAYER;
	}
	
	public Chat getChat(){
		return CHAT;
	}
}
