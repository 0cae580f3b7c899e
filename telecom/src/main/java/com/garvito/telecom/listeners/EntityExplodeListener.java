/*
 * Handles entity-caused explosions by walking the blast list in order. A block inside a protected
 * tower area cancels the event, which also ends the walk. Until then, each registered tower
 * location hit is removed, and its online owner, matched by name ignoring case, gets a red notice.
 */
package com.garvito.telecom.listeners;

import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.calling.CarrierRegistry;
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
import org.bukkit.event.entity.EntityExplodeEvent;

public final class EntityExplodeListener implements Listener {

    private static final String explodeMessage = ChatColor.RED + "One of your towers has blown up!";
    private CarrierRegistry manager;
    private Messenger messages;

    public EntityExplodeListener(CarrierRegistry manager, Messenger messenger) {
    	this.manager = manager;
    	this.messages = messenger;
    }
    
    @EventHandler(priority = EventPriority.LOWEST)
    public final void onEntityExplode(EntityExplodeEvent event) {
        if (!event.isCancelled()) {
        	Iterator<Block> blocks = event.blockList().iterator();
        	// Checking isCancelled ends the walk at the first protected block. Towers removed on
        	// earlier iterations stay removed from the registry even though the cancelled
        	// explosion destroys nothing.
        	while(blocks.hasNext() && !event.isCancelled()){
                Location blockLocation = blocks.next().getLocation();
                WorldLocation l = new WorldLocation(blockLocation);
                
                if(manager.isTowerProtected(l)){
                    // Inside a tower's protected area while protectTowers is on. Cancelling
                    // spares every block in this explosion, not just this one.
                    event.setCancelled(true);
                } else if(manager.hasTower(l)) {
                	// Read before removeTower so the carrier's owner is still available after its
                	// registry entry is deleted.
                	Carrier c = manager.getCarrierAt(l);
                	manager.removeTower(l);
                	String ownerName = c.getOwner();
                	Collection<? extends Player> players = Bukkit.getOnlinePlayers();
                	// A null-object carrier still has its tower removed, but no message is sent.
                	if(!c.isNull()){
                		for(Player player : players){
                            if (ownerName.equalsIgnoreCase(player.getName())) {
                                messages.sendMessage(player, explodeMessage);
                            }
                		}
                	}
                }
        	}
        }

    }
}
