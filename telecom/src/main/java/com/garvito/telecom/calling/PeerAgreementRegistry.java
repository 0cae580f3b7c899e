/*
 * Holds pending peering agreements between two carriers in memory, each stored under two
 * directional keys, "a->b" and "b->a", built from carrier ids. A second map records, for the owner
 * and partner player names, which of the two keys belongs to each of them, so a player's agreement
 * can be found or cancelled. Every method locks the agreements map, and the ones that also touch
 * playerToKey take the two locks in the same order.
 */
package com.garvito.telecom.calling;

import com.garvito.telecom.conversations.ConversationManager;
import com.garvito.telecom.models.PendingPeerAgreement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public final class PeerAgreementRegistry {

	private Map<String, PendingPeerAgreement> agreements;
	private Map<String, String> playerToKey;
	private static PeerAgreementRegistry instance;
	
	private PeerAgreementRegistry() {
		agreements = new HashMap<String, PendingPeerAgreement>();
		playerToKey = new HashMap<String, String>();
	}
	
	public static PeerAgreementRegistry getInstance() {
		if(instance == null)
			instance = new PeerAgreementRegistry();
		return instance;
	}

	/**
	 * Both directions must be present; addAgreement builds its keys from carrier ids, so callers
	 * pass ids here.
	 */
	public final boolean hasAgreement(String carrier1, String carrier2) {
		boolean hasAgreement;
		String key1 = carrier1 + "->" + carrier2;
		String key2 = carrier2 + "->" + carrier1;
		
		synchronized(this.agreements) {
			hasAgreement = this.agreements.containsKey(key1) && this.agreements.containsKey(key2);
		}
		
		return hasAgreement;
	}

	public final boolean addAgreement(PendingPeerAgreement agreement) {
		boolean agreementAdded = false;
		String key1 = agreement.getOwnerCarrier().getId() + "->" + agreement.getPartnerCarrier().getId(), 
				key2 = agreement.getPartnerCarrier().getId() + "->" + agreement.getOwnerCarrier().getId();

		synchronized(this.agreements) {
			synchronized(this.playerToKey) {

				// Refused when either direction already exists, so a pair of carriers holds at
				// most one pending agreement.
				if(!this.agreements.containsKey(key1) && !this.agreements.containsKey(key2)) {
					this.agreements.put(key1, agreement);
					this.agreements.put(key2, agreement);
					this.playerToKey.put(agreement.getOwner().getName(), key1);
					this.playerToKey.put(agreement.getPartner().getName(), key2);
					
					agreementAdded = this.agreements.containsKey(key1) && this.agreements.containsKey(key2);
				}
			}
		}
		
		
		return agreementAdded;
	}
	
	/**
	 * Walks a copy of the player names so that entries can be dropped from playerToKey during the
	 * loop. Each player whose key matches either direction, ignoring case, has that key removed
	 * from agreements and their own entry dropped, so a pair with both players recorded loses both
	 * keys.
	 */
	public final boolean removeAgreement(String carrier1, String carrier2) {
		boolean agreementRemoved = false;
		String key1 = carrier1 + "->" + carrier2;
		String key2 = carrier2 + "->" + carrier1;
		
		synchronized(this.agreements) {
			synchronized(this.playerToKey) {
				Iterator<String> it = ConversationManager.addAllTo(this.playerToKey.keySet(), new HashSet<String>()).iterator();
				
				while(it.hasNext()) {
					String ps = it.next(), key = this.playerToKey.get(ps);
					
					if(key.equalsIgnoreCase(key1) || key.equalsIgnoreCase(key2)) {
						if(this.agreements.containsKey(key)) {
							this.agreements.remove(key);
							this.playerToKey.remove(ps);
							agreementRemoved = true;
						}
					}
				}
			}
		}
		
		
		return agreementRemoved;
	}
	
	public final void removeAgreementByPlayer(String player) {
		
		synchronized(this.agreements) {
			synchronized(this.playerToKey) {
				if(this.playerToKey.containsKey(player)) {
					// The loop matches names ignoring case, while the containsKey check above is
					// case-sensitive.
					Iterator<String> it = ConversationManager.addAllTo(this.playerToKey.keySet(), new HashSet<String>()).iterator();
					boolean found = false;
					PendingPeerAgreement a = null;
					
					while(it.hasNext() && !found) {
						String ps = it.next();
						
						if(ps.equalsIgnoreCase(player)) {
							String key = this.playerToKey.get(ps);
							a = this.agreements.get(key);
							found = true;
						}
					}
					
					// removeAgreement locks the same two maps again; Java monitors are reentrant,
					// so the nested call does not block on locks this thread already holds.
					if(found)
						this.removeAgreement(a.getOwnerCarrier().getId(), a.getPartnerCarrier().getId());
				}
			}
		}
	}
	
	/**
	 * Returns null when the player has no recorded key or when that key is no longer in
	 * agreements.
	 */
	public final PendingPeerAgreement getAgreementByPlayer(String player) {
		PendingPeerAgreement a = null;
		
		synchronized(this.agreements) {
			synchronized(this.playerToKey) {
				String key = this.playerToKey.get(player);
				
				if(this.agreements.containsKey(key)) {
					a = this.agreements.get(key);
				}
			}
		}
		
		return a;
	}
}
