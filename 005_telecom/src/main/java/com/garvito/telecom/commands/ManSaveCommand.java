package com.garvito.telecom.commands;

import com.garvito.telecom.framework.SubCommand;
import com.garvito.telecom.lang.MessageSender;
import com.garvito.telecom.lang.Messages;
import com.garvito.telecom.c.DataStore;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles "/telecom mansave", which writes the data store on demand.
 */
public final class ManSaveCommand extends SubCommand {

	private MessageSender messages;
	
	public ManSaveCommand(){
		this.messages = MessageSender.getInstance();
	}
	
	@Override
	public final void execute(Player player, String[] arguments) {
		if(player.hasPermission("telecom.admin") || player.isOp()) {
			// Exactly one argument is needed. Anything else prints the usage line.
			if(arguments.length == 1) {
				if(arguments[0].equalsIgnoreCase("mansave")) {
					DataStore.getInstance().save();
					MessageSender.send(player, Messages.getInstance().manSaved);
				}
			} else {
				String[] lines = {"/telecom mansave"};
				MessageSender.send(player, lines);
			}
		} else {
			MessageSender.send(player, Messages.getInstance().noPermission);
		}
	}

	@Override
	public final void sendHelp(CommandSender sender, String[] arguments) {
		// Takes any CommandSender. Given exactly "mansave" it runs the same save as execute, with
		// no permission check here.
		if(arguments.length == 1) {
			if(arguments[0].equalsIgnoreCase("mansave")) {
				DataStore.getInstance().save();
				MessageSender.send(sender, Messages.getInstance().manSaved);
			}
		} else {
			String[] lines = {"/telecom mansave"};
			MessageSender.send(sender, lines);
		}
	}

	@Override
	public final boolean matches(String commandName, String[] arguments) {
		boolean result = false;
		// This guard keeps arguments[0] from throwing on an empty argument array.
		if(arguments.length>0) {
			result = (commandName.equalsIgnoreCase("telecom") || commandName.equalsIgnoreCase("tcom")) 
					&& arguments[0].equalsIgnoreCase("mansave");
		}
		return result;
	}

}
