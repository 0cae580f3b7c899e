/*
 * Carries one emergency message between two offline players and renders it for chat as a framed
 * title line, the sender's name and the body in gray. The getters return the stored sender,
 * recipient and text unchanged.
 */
package com.garvito.telecom.models;

import com.garvito.telecom.interfaces.Message;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;

public class EmergencyMessage implements Message{

	private static final String TEXT_MESSAGE = " EMERGENCY MESSAGE ";
	private static final String FROM_MESSAGE = "From: ";
	private static final String MESSAGE_MESSAGE = "Message: ";
	
	private final OfflinePlayer FROM;
	private final OfflinePlayer TO;
	private final String MESSAGE;
	
	public EmergencyMessage(OfflinePlayer from, OfflinePlayer to, String message){
		this.FROM = from;
		this.TO = to;
		this.MESSAGE = message;
	}
	
	@Override
	public String toString(){
		StringBuilder str = new StringBuilder();
		str.append("\n|" + TEXT_MESSAGE + "|\n");
		// The sender shows by name, as in TextMessage.
		str.append(FROM_MESSAGE + FROM.getName() + "\n");
		// RESET after the gray body keeps the color from running into any text shown after the
		// message.
		str.append(MESSAGE_MESSAGE + ChatColor.GRAY + MESSAGE + ChatColor.RESET);
		return str.toString();
	}

	@Override
	public OfflinePlayer getFrom() {
		return this.FROM;
	}

	@Override
	public OfflinePlayer getTo() {
		return this.TO;
	}

	@Override
	public String getMessage() {
		return this.MESSAGE;
	}
	
}
