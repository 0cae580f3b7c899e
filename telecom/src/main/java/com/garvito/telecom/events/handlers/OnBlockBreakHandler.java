/*
 * Guards tower areas against block breaking and unregisters a tower when its own block is broken.
 * It first finds the tower whose protection box holds the block, then looks up that tower's
 * carrier. When protection is on, only the carrier's owner may break blocks in the area, and
 * nobody else gets the tower removed. When protection is off, anyone may break, and the tower is
 * dropped only if the broken block is the tower block itself.
 */
package com.garvito.telecom.events.handlers;

import com.garvito.telecom.controllers.NetworksManager;
import com.garvito.telecom.controllers.TelecomSettings;
import com.garvito.telecom.lang.TelecomLang;
import com.garvito.telecom.lang.TelecomMessenger;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.models.Carrier;
import com.garvito.telecom.models.WorldLocation;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class OnBlockBreakHandler implements Listener {
	private NetworksManager manager;
	private TelecomMessenger messenger;

	public OnBlockBreakHandler(NetworksManager manager,
			TelecomMessenger messenger) {
		this.manager = manager;
		this.messenger = messenger;
	}

	/**
	 * LOWEST priority runs before other listeners, so they already see a cancelled break.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onBlockBreak(BlockBreakEvent event) {
		Block block = event.getBlock();
		Player player = event.getPlayer();
		Location location = block.getLocation();
		WorldLocation possibleLocation = new WorldLocation(location);
		WorldLocation protectedLocation = manager.getTowersDirectory()
				.getProtectedLocation(possibleLocation);
		Carrier carrier;

		if (protectedLocation != null) {
			carrier = manager.getCarrierByLocation(protectedLocation);
			if (!carrier.isNull()) {
				if (TelecomSettings.getInstance().doProtectTowers()) {
					// Owner names are matched case-insensitively.
					if (player.getName().equalsIgnoreCase(carrier.getOwner())) {
						// The owner may break blocks around the tower freely; only the exact tower
						// block unregisters it.
						if (protectedLocation.equals(possibleLocation)) {
							handleTowerBreak(possibleLocation, carrier, player);
						}
					} else {
						// Any player other than the owner is blocked anywhere inside the
						// protection box.
						event.setCancelled(true);
						messenger.sendMessage(player,
								TelecomLang.get().TOWER_PROTECTION);
					}
				} else {
					// Here possibleLocation may be any block in the box; handleTowerBreak checks
					// for a tower there, so other blocks leave the tower alone.
					handleTowerBreak(possibleLocation, carrier, player);
				}
			}
		}
	}

	/*
	 * Handle the case of a broken tower
	 */
	private void handleTowerBreak(WorldLocation location, Carrier carrier,
			Player player) {
		// Nothing happens unless the broken block is itself a registered tower.
		if (manager.isTowerAtLocation(location)) {
			manager.removeTowerAtLocation(location);

			if (player.getName().equalsIgnoreCase(carrier.getOwner())) {
				messenger.sendMessage(player, TelecomLang.get().OWNER_BREAK);
			} else {
				messenger
						.sendMessage(player, TelecomLang.get().NOT_OWNER_BREAK);
				// The owner is told only if online under that name.
				Player owner = TelecomPlugin.getOnlinePlayer(carrier.getOwner());
				if (owner != null) {
					messenger.sendMessage(owner, TelecomLang.get().OWNER_NOTIFY);
				}
			}
		}
	}
}
