/*
 * Immutable event carrying a player and the PendingPeerAgreement it concerns, with no setters, so
 * both stay fixed once created.
 */
package com.garvito.telecom.custom.events;

import com.garvito.javaevents.models.JavaEvent;
import com.garvito.telecom.models.PendingPeerAgreement;

import org.bukkit.OfflinePlayer;

public class PeeringCancelEvent extends JavaEvent {
	
	private final OfflinePlayer PLAYER;
	private final PendingPeerAgreement CONTRACT;
	
	public PeeringCancelEvent(OfflinePlayer player, PendingPeerAgreement resolvedContract) {
		// JavaEvent receives the fully qualified class name, which sets this event apart from the
		// accept and deny variants.
		super(PeeringCancelEvent.class.getName());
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
