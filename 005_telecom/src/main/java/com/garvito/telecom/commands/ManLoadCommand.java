package com.garvito.telecom.commands;

import com.garvito.telecom.framework.SubCommand;
import com.garvito.telecom.lang.MessageSender;
import com.garvito.telecom.lang.Messages;
import com.garvito.telecom.c.DataStore;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles "/telecom manload", which reloads stored data and then the message texts.
 */
public final class ManLoadCommand extends SubCommand {

	private MessageSender messages;
	
	public ManLoadCommand(){
		this.messages = MessageSender.getInstance();
	}
	
	@Override
	public final void execute(Player player, String[] arguments) {
		if(player.hasPermission("telecom.admin") || player.isOp()) {
			// Exactly one argument is needed. Anything else prints the usage line.
			if(arguments.length == 1) {
				if(arguments[0].equalsIgnoreCase("manload")) {
					DataStore.getInstance().load();
					// The confirmation is read after Messages.reload(), so it comes from the
					// freshly loaded texts.
					Messages.reload();
					MessageSender.send(player, Messages.getInstance().manLoaded);
				}
			} else {
				String[] lines = {"/telecom manload"};
				MessageSender.send(player, lines);
			}
		} else {
			MessageSender.send(player, Messages.getInstance().noPermission);
		}
	}

	@Override
	public final void sendHelp(CommandSender sender, String[] arguments) {
		// Takes any CommandSender. Given exactly "manload" it runs the same reload as execute,
		// with no permission check here.
		if(arguments.length == 1) {
			if(arguments[0].equalsIgnoreCase("manload")) {
				DataStore.getInstance().load();
				Messages.reload();
				MessageSender.send(sender, Messages.getInstance().manLoaded);
			}
		} else {
			String[] lines = {"/telecom manload"};
			MessageSender.send(sender, lines);
		}
	}

	@Override
	public final boolean matches(String commandName, String[] arguments) {
		boolean result = false;
		if(arguments.length>0) {
			result = (commandName.equalsIgnoreCase("telecom") || commandName.equalsIgnoreCase("tcom")) 
					&& arguments[0].equalsIgnoreCase("manload");
		}
		return result;
	}

}
