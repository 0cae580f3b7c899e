/*
 * An event that carries the player who denied an incoming call, together with that call.
 */
package com.garvito.telecom.custom.events;

import com.garvito.javaevents.models.JavaEvent;
import com.garvito.telecom.chat.IncomingCall;

import org.bukkit.OfflinePlayer;

public class CallDenyEvent extends JavaEvent {
	private final OfflinePlayer PLAYER;
	private final IncomingCall CALL;
	
	public CallDenyEvent(OfflinePlayer player, IncomingCall call) {
		// The event is named by this class's fully qualified name.
		super(CallDenyEvent.class.getName());
		this.PLAYER = player;
		this.CALL = call;
	}
	
	public OfflinePlayer getPlayer() {
		return PLAYER;
	}
	
	public IncomingCall getCall(){
		return CALL;
	}
}
