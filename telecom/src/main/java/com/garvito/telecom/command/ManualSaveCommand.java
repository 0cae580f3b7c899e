/*
 * Handles "/telecom mansave": writes every savable registry through saveAll and confirms. Players
 * need "telecom.admin" or op; the console may always run it.
 */
package com.garvito.telecom.command;

import com.garvito.telecom.calling.SavableRegistry;
import com.garvito.telecom.interfaces.BaseCommand;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.lang.Messenger;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class ManualSaveCommand extends BaseCommand {
		
	private Messenger messages;
	
	public ManualSaveCommand(){
		this.messages = Messenger.getInstance();
	}
	
	@Override
	public final void execute(Player sender, String[] args) {
		if(sender.hasPermission("telecom.admin") || sender.isOp()){
			// Exactly one argument is required; with more, only the usage is sent and nothing is
			// saved.
			if(args.length == 1){
				// A single argument other than "mansave" does nothing and sends nothing.
				if(args[0].equalsIgnoreCase("mansave")){
					SavableRegistry.getInstance().saveAll();
					messages.sendMessage(sender, ColoredMessages.getInstance().configSavedMessage);
				}
			}else{
				messages.sendUsage(sender, new String[]{"/telecom mansave"});
			}
		}else{
			messages.sendMessage(sender, ColoredMessages.getInstance().noPermissionMessage);
		}
	}
	
	/**
	 * Same steps as the player branch, but without a permission check.
	 */
	@Override
	public final void execute(CommandSender console, String[] args) {
		if(args.length == 1){
			if(args[0].equalsIgnoreCase("mansave")){
				SavableRegistry.getInstance().saveAll();
				messages.sendMessage(console, ColoredMessages.getInstance().configSavedMessage);
			}
		}else{
			messages.sendUsage(console, new String[]{"/telecom mansave"});
		}
	}
	
	/**
	 * Only args[0] is compared, case-insensitively, under either "telecom" or "tcom".
	 */
	@Override
	public final boolean matches(String command, String[] args){
		boolean matches = false;
		if(args.length > 0){
			matches = (command.equalsIgnoreCase("telecom") || command.equalsIgnoreCase("tcom"))
					&& args[0].equalsIgnoreCase("mansave");
		}
		return matches;
	}
}
