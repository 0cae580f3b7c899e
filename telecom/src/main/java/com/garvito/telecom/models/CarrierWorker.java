/*
 * Links a player, stored as the UUID string of the given OfflinePlayer, to a WorkerRole; the
 * no-argument form leaves both null, which is what isNull reports.
 */
package com.garvito.telecom.models;

import com.garvito.telecom.interfaces.Nullable;

import org.bukkit.OfflinePlayer;

public class CarrierWorker implements Nullable {

	private String playerId;
	private WorkerRole role;

	public CarrierWorker(OfflinePlayer player, WorkerRole role) {
		if (player != null) {
			this.playerId = player.getUniqueId().toString();
		}
		this.role = role;
	}

	public CarrierWorker() {
		this(null, null);
	}

	public String getPlayerId() {
		return this.playerId;
	}

	public WorkerRole getRole() {
		return this.role;
	}

	@Override
	public boolean isNull() {
		return this.playerId == null && this.role == null;
	}
}
