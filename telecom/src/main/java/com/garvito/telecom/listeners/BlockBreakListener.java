/*
 * Guards and removes towers when players break blocks. Each break is mapped to the tower whose
 * area it falls in, and that tower's Carrier decides the outcome: a WorldGuard build check comes
 * first, then the protectTowers owner/engineer check, and finally removal if the broken block is
 * the tower's own registered location. Owners are matched by player name ignoring case, and
 * engineers by UUID string. The same owner-or-engineer test is evaluated at each of those three
 * points.
 */
package com.garvito.telecom.listeners;

import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.calling.CarrierRegistry;
import com.garvito.telecom.calling.Config;
import com.garvito.telecom.models.Carrier;
import com.garvito.telecom.models.WorkerRole;
import com.garvito.telecom.models.WorldLocation;
import com.garvito.telecom.protection.WorldGuardHook;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public final class BlockBreakListener implements Listener {
	
	private CarrierRegistry manager;
	private Messenger messages;
	
	public BlockBreakListener(CarrierRegistry manager, Messenger messenger){
		this.manager = manager;
		this.messages = messenger;
	}

    @EventHandler(priority = EventPriority.LOWEST)
    public final void onBlockBreak(BlockBreakEvent event){
        Block block = event.getBlock();
        Player player = event.getPlayer();
        Location blockLocation = block.getLocation();
        WorldLocation wl = new WorldLocation(blockLocation);
        
        // findNearby may return the base of a tower that wl merely belongs to; null means the block
        // is part of no tower.
        WorldLocation towerLocation = manager.getTowerIndex().findNearby(wl);
        // With no tower nearby, the handler returns without touching the event, so the break goes
        // ahead.
        if(towerLocation != null){
	        Carrier c = manager.getCarrierAt(towerLocation);
	    	
        	// A null-object carrier means nothing is registered at the tower location, so no check
        	// or removal happens.
        	if(!c.isNull()){
        		// Where WorldGuard is installed or configured, a player it does not let build here cannot
        		// break the tower, even with protection off.
        		if( (Config.getInstance().isUseWorldGuard() || WorldGuardHook.isWorldGuardPresent())
        			  && !(player.getName().equalsIgnoreCase(c.getOwner()))
        			  && !c.hasWorkerWithRole(player.getUniqueId().toString(), WorkerRole.ENGINEER)
        			  && !WorldGuardHook.canBuild(blockLocation, player))
        		{
        			event.setCancelled(true);
        			messages.sendMessage(player, ColoredMessages.getInstance().towerProtectionMessage);
        			return;
        		}
        		// Example: with protection on, a player who is neither owner nor engineer is
        		// cancelled here even where WorldGuard allowed the build.
        		if(Config.getInstance().isProtectTowers()){
	        		if( !(player.getName().equalsIgnoreCase(c.getOwner())) 
	        			  && !c.hasWorkerWithRole(event.getPlayer().getUniqueId().toString(), WorkerRole.ENGINEER))
	        		{
	        			event.setCancelled(true);
	                	messages.sendMessage(player, ColoredMessages.getInstance().towerProtectionMessage);
	                	
	        			return;
	        		} else if(!towerLocation.equals(wl)) {
	        			return;
	        		}
        		}
        		// hasTower tests wl exactly, so only breaking the registered tower block removes
        		// the tower. With protection off, a nearby non-tower block falls through here and
        		// nothing is removed.
        		if(manager.hasTower(wl)){
                	manager.removeTower(wl);
                	// Re-tested because with protectTowers off any player who passed WorldGuard
                	// reaches this point.
                	if(player.getName().equalsIgnoreCase(c.getOwner()) || c.hasWorkerWithRole(player.getUniqueId().toString(), WorkerRole.ENGINEER))
                	{
                		messages.sendMessage(player, ColoredMessages.getInstance().ownerBreakMessage);
                	}else
                	{
                		messages.sendMessage(player, ColoredMessages.getInstance().notOwnerBreakMessage);
                    	// Notify the owner, if online, that the tower has been destroyed
                    	Player owner = TelecomPlugin.getOnlinePlayer(c.getOwner());
                    	if(owner != null){
                    		messages.sendMessage(owner, ColoredMessages.getInstance().ownerNotifyMessage);
                    	}
                	}
        		}
        	}
        }
    }
}
