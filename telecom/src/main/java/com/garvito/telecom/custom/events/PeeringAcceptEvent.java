/*
 * Immutable event pairing a player with a PendingPeerAgreement, passed to JavaEvent under this
 * class's fully qualified name.
 */
package com.garvito.telecom.custom.events;

import com.garvito.javaevents.models.JavaEvent;
import com.garvito.telecom.models.PendingPeerAgreement;

import org.bukkit.OfflinePlayer;

public class PeeringAcceptEvent extends JavaEvent {
	
	private final OfflinePlayer PLAYER;
	private final PendingPeerAgreement CONTRACT;
	
	public PeeringAcceptEvent(OfflinePlayer player, PendingPeerAgreement resolvedContract) {
		// Using the class name gives this event type a string distinct from the other peering
		// events.
		super(PeeringAcceptEvent.class.getName());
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
