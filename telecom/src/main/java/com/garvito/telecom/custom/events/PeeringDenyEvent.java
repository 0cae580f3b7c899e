/*
 * Immutable event holding a player and a PendingPeerAgreement, created once and read through two
 * getters.
 */
package com.garvito.telecom.custom.events;

import com.garvito.javaevents.models.JavaEvent;
import com.garvito.telecom.models.PendingPeerAgreement;

import org.bukkit.OfflinePlayer;

public class PeeringDenyEvent extends JavaEvent {
	
	private final OfflinePlayer PLAYER;
	private final PendingPeerAgreement CONTRACT;
	
	public PeeringDenyEvent(OfflinePlayer player, PendingPeerAgreement resolvedContract) {
		// The class's fully qualified name goes to JavaEvent, separating this type from the other
		// peering events.
		super(PeeringDenyEvent.class.getName());
		this.PLAYER = player;
		this.CONTRACT = resolvedContract;
	}
	
	public OfflinePlayer getPlayer(){
		return this.PLAYER;
	}
	
	public PendingPeerAgreement getContract(){
		return this.CONTRACT;
	}

}
