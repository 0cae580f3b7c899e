/*
 * Decides whether a player may build at a location by asking the WorldGuard region system when
 * that plugin is loaded, and allows building otherwise. A lazily created singleton reports at the
 * console whether WorldGuard was found. The static canBuild lets bypass holders through before
 * querying the build flag.
 */
package com.garvito.telecom.protection;

import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.main.TelecomPlugin;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.Flags;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public final class WorldGuardHook{
	private static WorldGuardHook instance;

	private WorldGuardHook(){}

	public static WorldGuardHook getInstance(){
		if(instance == null){
			instance = new WorldGuardHook();
		}
		return instance;
	}
	
	public final void checkWorldGuard(){
		ConsoleCommandSender console = TelecomPlugin.getInstance().getServer().getConsoleSender();
		if(WorldGuardHook.isWorldGuardPresent()){
			Messenger.getInstance().sendMessage(console, ChatColor.GREEN+"WorldGaurd has been found.");
		}else{
			Messenger.getInstance().sendMessage(console, ChatColor.RED+"WorldGaurd has not been found, using default protection settings.");
		}
	}
	
	public static boolean isWorldGuardPresent(){
		// Presence means only that a plugin named WorldGuard is registered, and it is rechecked on
		// every call.
		if(Bukkit.getServer().getPluginManager().getPlugin("WorldGuard") != null){
		    return true;
		}
		return false;
	}
	
	public static boolean canBuild(Location location, Player player) {
		if(isWorldGuardPresent()){
			LocalPlayer localPlayer = WorldGuardPlugin.inst().wrapPlayer(player);
			
			if (WorldGuard.getInstance().getPlatform().getSessionManager().hasBypass(localPlayer, localPlayer.getWorld())) {
		      return true;
		    }
			// Only the coordinates are copied: the world comes from the player, not from the given
			// location.
			com.sk89q.worldedit.util.Location queryLocation = new com.sk89q.worldedit.util.Location(localPlayer.getWorld(),
					location.getX(), location.getY(), location.getZ());
		    return WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery().testState(queryLocation, localPlayer, Flags.BUILD);
		}else{
			// With no WorldGuard, no protection applies, so every build is permitted.
			return true;
		}
	}

}
