/*
 * Blocks players other than the carrier's owner from placing blocks inside a tower's protection
 * box while tower protection is on. The tower is found through the towers directory and matched to
 * its carrier.
 */
package com.garvito.telecom.events.handlers;

import com.garvito.telecom.controllers.NetworksManager;
import com.garvito.telecom.controllers.TelecomSettings;
import com.garvito.telecom.lang.TelecomLang;
import com.garvito.telecom.lang.TelecomMessenger;
import com.garvito.telecom.models.Carrier;
import com.garvito.telecom.models.WorldLocation;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

public class OnBlockPlaceHandler implements Listener {
	private NetworksManager manager;
	private TelecomMessenger messenger;

	/**
	 * The manager and messenger come from their shared instances rather than the caller.
	 */
	public OnBlockPlaceHandler() {
		this.manager = NetworksManager.getInstance();
		this.messenger = TelecomMessenger.getInstance();
	}

	/**
	 * LOWEST priority runs before other listeners, so they already see a cancelled placement.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onBlockPlace(BlockPlaceEvent event) {
		Block block = event.getBlock();
		Player player = event.getPlayer();
		Location location = block.getLocation();
		WorldLocation possibleLocation = new WorldLocation(location);
		WorldLocation protectedLocation = manager.getTowersDirectory()
				.getProtectedLocation(possibleLocation);

		if (protectedLocation != null) {
			Carrier carrier = manager.getCarrierByLocation(protectedLocation);

			// Areas whose carrier lookup yields a null carrier are not guarded.
			if (!carrier.isNull()) {
				if (TelecomSettings.getInstance().doProtectTowers()) {
					// Owner names are matched case-insensitively, so the owner may build anywhere
					// in the box.
					if (!player.getName().equalsIgnoreCase(carrier.getOwner())) {
						event.setCancelled(true);
						messenger.sendMessage(player,
								TelecomLang.get().TOWER_PROTECTION);
					}
				}
			}
		}
	}
}
