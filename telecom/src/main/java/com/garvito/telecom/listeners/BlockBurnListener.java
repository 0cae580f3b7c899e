/*
 * Turns fire damage into tower removal. An uncancelled burn is cancelled when its block lies in a
 * protected tower area. Otherwise, if the burning block is a registered tower location, the tower
 * is dropped from the registry and every online player whose name matches the owner's, ignoring
 * case, gets a red notice.
 */
package com.garvito.telecom.listeners;

import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.calling.CarrierRegistry;
import com.garvito.telecom.models.Carrier;
import com.garvito.telecom.models.WorldLocation;

import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBurnEvent;

public final class BlockBurnListener implements Listener { 

    private static final String burnMessage = ChatColor.RED + "One of your towers has burned down!";
    private CarrierRegistry manager;
    private Messenger messages;

    public BlockBurnListener(CarrierRegistry manager, Messenger messenger) {
    	this.manager = manager;
    	this.messages = messenger;
    }
    
    @EventHandler(priority = EventPriority.LOWEST)
    public final void onBlockBurn(BlockBurnEvent event) {
        // Burns already cancelled are skipped, so a tower is never deleted for a block that will
        // not burn.
        if (!event.isCancelled()) {
            Location blockLocation = event.getBlock().getLocation();
            WorldLocation l = new WorldLocation(blockLocation);
            
            // A burn inside a tower's protected area is cancelled while protectTowers is on;
            // otherwise a burning tower block deletes the tower.
            if(manager.isTowerProtected(l)){
                event.setCancelled(true);
            } else if(manager.hasTower(l)) {
            	// The carrier is looked up before removeTower, while the registry still maps l to
            	// it, so its owner is available for the notice.
            	Carrier c = manager.getCarrierAt(l);
            	manager.removeTower(l);
            	String ownerName = c.getOwner();
            	Collection<? extends Player> players = Bukkit.getOnlinePlayers();
            	// For a null-object carrier the tower is still removed, but nobody is messaged.
            	if(!c.isNull()){
            		for(Player player : players){
                        if (ownerName.equalsIgnoreCase(player.getName())) {
                            messages.sendMessage(player, burnMessage);
                        }
            		}
            	}
            }
        }

    }
}
