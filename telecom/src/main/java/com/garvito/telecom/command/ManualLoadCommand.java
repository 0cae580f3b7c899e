/*
 * Handles "/telecom manload": reloads every savable registry, invalidates ColoredMessages, then
 * confirms. Players need "telecom.admin" or op; the console may always run it.
 */
package com.garvito.telecom.command;

import com.garvito.telecom.calling.SavableRegistry;
import com.garvito.telecom.interfaces.BaseCommand;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.lang.Messenger;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class ManualLoadCommand extends BaseCommand {
		
	private Messenger messages;
	
	public ManualLoadCommand(){
		this.messages = Messenger.getInstance();
	}
	
	@Override
	public final void execute(Player sender, String[] args) {
		if(sender.hasPermission("telecom.admin") || sender.isOp()){
			// Any extra argument gives the usage message, and nothing is loaded.
			if(args.length == 1){
				// A single argument other than "manload" does nothing and sends nothing.
				if(args[0].equalsIgnoreCase("manload")){
					SavableRegistry.getInstance().loadAll();
					// Invalidation follows loadAll, so the confirmation below is fetched through
					// getInstance only after the reload.
					ColoredMessages.invalidate();
					messages.sendMessage(sender, ColoredMessages.getInstance().configLoadedMessage);
				}
			}else{
				messages.sendUsage(sender, new String[]{"/telecom manload"});
			}
		}else{
			messages.sendMessage(sender, ColoredMessages.getInstance().noPermissionMessage);
		}
	}
	
	/**
	 * The console branch has no permission check and otherwise repeats the player branch.
	 */
	@Override
	public final void execute(CommandSender console, String[] args) {
		if(args.length == 1){
			if(args[0].equalsIgnoreCase("manload")){
				SavableRegistry.getInstance().loadAll();
				ColoredMessages.invalidate();
				messages.sendMessage(console, ColoredMessages.getInstance().configLoadedMessage);
			}
		}else{
			messages.sendUsage(console, new String[]{"/telecom manload"});
		}
	}
	
	@Override
	public final boolean matches(String command, String[] args){
		boolean matches = false;
		if(args.length > 0){
			matches = (command.equalsIgnoreCase("telecom") || command.equalsIgnoreCase("tcom"))
					&& args[0].equalsIgnoreCase("manload");
		}
		return matches;
	}
}
