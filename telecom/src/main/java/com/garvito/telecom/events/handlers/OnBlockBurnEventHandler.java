/*
 * Stops fire from burning blocks in protected tower areas and drops towers that do burn. Blocks
 * inside a protected area have the burn cancelled. A burning block that is a registered tower
 * outside protection is unregistered, and its carrier's owner is told if online.
 */
package com.garvito.telecom.events.handlers;

import com.garvito.telecom.controllers.NetworksManager;
import com.garvito.telecom.lang.TelecomMessenger;
import com.garvito.telecom.models.Carrier;
import com.garvito.telecom.models.WorldLocation;

import java.util.Collection;
import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBurnEvent;

public class OnBlockBurnEventHandler implements Listener {
	private static final String BURNED_TOWER = ChatColor.RED + "One of your towers has burned down!";
	private NetworksManager manager;
	private TelecomMessenger messenger;

	public OnBlockBurnEventHandler(NetworksManager manager,
			TelecomMessenger messenger) {
		this.manager = manager;
		this.messenger = messenger;
	}

	@EventHandler(priority = EventPriority.LOWEST)
	public void onBlockBurn(BlockBurnEvent event) {
		// A burn already cancelled by another listener is left untouched.
		if (!event.isCancelled()) {
			Block block = event.getBlock();
			Location location = block.getLocation();
			WorldLocation possibleLocation = new WorldLocation(location);
			if (manager.isTowerProtected(possibleLocation)) {
				event.setCancelled(true);
			} else {
				if (manager.isTowerAtLocation(possibleLocation)) {
					// The carrier is read before the tower is removed, while the location is still
					// registered.
					Carrier carrier = manager
							.getCarrierByLocation(possibleLocation);
					manager.removeTowerAtLocation(possibleLocation);
					String owner = carrier.getOwner();
					Player player;
					Collection<? extends Player> online = Bukkit
							.getOnlinePlayers();

					if (!carrier.isNull()) {
						Iterator<? extends Player> iterator = online.iterator();
						player = null;
						// Every online player whose name matches the owner, ignoring case, gets
						// the message.
						while (iterator.hasNext()) {
							player = iterator.next();
							if (owner.equalsIgnoreCase(player.getName())) {
								messenger.sendMessage(player, BURNED_TOWER);
							}
						}
					}
				}
			}
		}
	}
}
