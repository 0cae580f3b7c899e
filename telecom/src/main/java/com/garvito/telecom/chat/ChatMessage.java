/*
 * Pairs a sender with text and renders them as one line: plugin prefix, the sender's display name,
 * then a white " -> " and the text.
 */
package com.garvito.telecom.chat;

import com.garvito.telecom.lang.ColoredMessages;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;

public final class ChatMessage {

	private final OfflinePlayer sender;
	private final String text;
	
	public ChatMessage(OfflinePlayer sender, String text){
		this.sender = sender;
		this.text = text;
	}
	
	public final String format(){
		return ColoredMessages.getInstance().prefix + sender.getPlayer().getDisplayName() + ChatColor.WHITE + " -> " + text;
	}

}
