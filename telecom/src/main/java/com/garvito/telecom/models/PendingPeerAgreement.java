/*
 * Records a pending peer agreement, pairing an owner carrier and player with a partner carrier and
 * player. Nothing changes the fields after construction, so the getters return the values passed
 * in.
 */
package com.garvito.telecom.models;

import org.bukkit.OfflinePlayer;

public class PendingPeerAgreement {
	
	private Carrier ownerCarrier;
	private OfflinePlayer owner;
	private Carrier partnerCarrier;
	private OfflinePlayer partner;

	public PendingPeerAgreement(Carrier ownerCarrier, OfflinePlayer owner, Carrier partnerCarrier, OfflinePlayer partner){
		this.ownerCarrier = ownerCarrier;
		this.owner = owner;
		this.partnerCarrier = partnerCarrier;
		this.partner = partner;
	}
	
	public Carrier getOwnerCarrier() {
		return ownerCarrier;
	}

	public OfflinePlayer getOwner() {
		return owner;
	}

	public Carrier getPartnerCarrier() {
		return partnerCarrier;
	}

	public OfflinePlayer getPartner() {
		return partner;
	}
	
}
