/*
 * Carries one phone message between two offline players. Unlike the text and emergency messages,
 * its toString yields just the bare message text, with no header, sender name or colors.
 */
package com.garvito.telecom.models;

import com.garvito.telecom.interfaces.Message;

import org.bukkit.OfflinePlayer;

public class PhoneMessage implements Message{
	
	//**FIELDS**\\
	private final OfflinePlayer FROM;
	private final OfflinePlayer TO;
	private final String MESSAGE;
	
	public PhoneMessage(OfflinePlayer from, OfflinePlayer to, String message){
		this.FROM = from;
		this.TO = to;
		this.MESSAGE = message;
	}
	
	@Override
	public String toString(){
		StringBuilder b = new StringBuilder();
		// A null message becomes the string "null" here, as StringBuilder.append does.
		b.append(MESSAGE);
		return b.toString();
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
