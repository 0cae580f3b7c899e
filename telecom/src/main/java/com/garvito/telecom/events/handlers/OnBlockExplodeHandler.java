/*
 * Handles block explosions by testing each block in the blast list against the towers tracked by
 * NetworksManager. A block inside any tower's protection area cancels the whole explosion;
 * otherwise a tower standing exactly on a destroyed block is removed and its carrier's owner, if
 * online, is told through TelecomMessenger.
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
import org.bukkit.event.block.BlockExplodeEvent;

public class OnBlockExplodeHandler implements Listener {
	/**
	 * Sent once to each matching online owner for every tower removed, so a blast that destroys
	 * two towers sends two messages.
	 */
	private static final String BLOWN_UP_TOWER = ChatColor.RED + "One of your towers has blown up!";
	private NetworksManager manager;
	private TelecomMessenger messenger;

	public OnBlockExplodeHandler(NetworksManager manager,
			TelecomMessenger messenger) {
		this.manager = manager;
		this.messenger = messenger;
	}

	/**
	 * LOWEST priority makes Bukkit call this listener before other listeners, so those listeners
	 * see any cancellation set here.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onBlockExplode(BlockExplodeEvent event) {
		// If the explosion was cancelled before this handler runs, no towers are touched.
		if (!event.isCancelled()) {
			Iterator<Block> blocks = event.blockList().iterator();
			// One protected block cancels the whole explosion and ends the loop. Towers already
			// removed for earlier blocks are not re-added.
			while (blocks.hasNext() && !event.isCancelled()) {
				Block block = blocks.next();
				Location location = block.getLocation();
				WorldLocation possibleLocation = new WorldLocation(location);
				if (manager.isTowerProtected(possibleLocation)) {
					event.setCancelled(true);
				} else {
					// Only a tower at this exact block is unregistered.
					if (manager.isTowerAtLocation(possibleLocation)) {
						Carrier carrier = manager
								.getCarrierByLocation(possibleLocation);
						// The carrier is read first, while this location is still registered as a
						// tower.
						manager.removeTowerAtLocation(possibleLocation);
						String owner = carrier.getOwner();
						Player player;
						Collection<? extends Player> online = Bukkit
								.getOnlinePlayers();

						// When the carrier's isNull() is true, the tower is still removed but
						// nobody is told.
						if (!carrier.isNull()) {
							Iterator<? extends Player> iterator = online.iterator();
							player = null;
							while (iterator.hasNext()) {
								player = iterator.next();
								// Owner is matched by name, case-insensitively. Only online
								// players are told.
								if (owner.equalsIgnoreCase(player.getName())) {
									messenger.sendMessage(player, BLOWN_UP_TOWER);
								}
							}
						}
					}
				}
			}
		}
	}
}
