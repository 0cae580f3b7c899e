/*
 * Carries one text message between two offline players and renders it for chat in one of two
 * layouts. The layout is chosen by Config's beta flag each time toString runs, and the getters
 * return the stored values.
 */
package com.garvito.telecom.models;

import com.garvito.telecom.calling.Config;
import com.garvito.telecom.interfaces.Message;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;

public class TextMessage implements Message{

	private static final String TEXT_MESSAGE = " Text Message ";
	private static final String FROM_MESSAGE = "From: ";
	private static final String MESSAGE_MESSAGE = "Message: ";
	
	private final OfflinePlayer FROM;
	private final OfflinePlayer TO;
	private final String MESSAGE;
	
	public TextMessage(OfflinePlayer from, OfflinePlayer to, String message){
		this.FROM = from;
		this.TO = to;
		this.MESSAGE = message;
	}
	
	@Override
	public String toString(){
		StringBuilder str = new StringBuilder();
		// Beta layout is one line, such as an envelope then [sender -> me] hi, with the recipient
		// always shown as me rather than TO's name.
		if(Config.getInstance().isUseBetaFeatures()){
			str.append(ChatColor.WHITE + "\u2709 " + ChatColor.BLUE + 
					"[" + ChatColor.RED + FROM.getName() + ChatColor.BLUE + " -> " + ChatColor.RED + "me" +
					ChatColor.BLUE + "] " + ChatColor.RESET + MESSAGE + "\n");
		}else{
			// The default layout matches EmergencyMessage: a framed title line, a From line and
			// the gray body.
			str.append("\n\u2709" + TEXT_MESSAGE + "\u2709\n");
			str.append(FROM_MESSAGE + FROM.getName() + "\n");
			str.append(MESSAGE_MESSAGE + ChatColor.GRAY + MESSAGE + ChatColor.RESET);
		}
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
