/*
 * Writes every registered savable to storage on "/telecom mansave" and confirms. Players need
 * telecom.admin or operator status, while console senders run it without a permission check.
 * matches accepts telecom or tcom in any letter case.
 */
package com.garvito.telecom.commands;

import com.garvito.telecom.interfaces.BaseCommand;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.calling.SavableRegistry;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class ManSaveCommand extends BaseCommand {

	private Messenger messages;
	
	public ManSaveCommand(){
		this.messages = Messenger.getInstance();
	}
	
	@Override
	public final void execute(Player player, String[] arguments) {
		if(player.hasPermission("telecom.admin") || player.isOp()) {
			// Exactly one argument is accepted; "/telecom mansave x" shows the usage line and
			// saves nothing.
			if(arguments.length == 1) {
				if(arguments[0].equalsIgnoreCase("mansave")) {
					SavableRegistry.getInstance().saveAll();
					Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().configSavedMessage);
				}
			} else {
				String[] lines = {"/telecom mansave"};
				Messenger.getInstance().sendUsage(player, lines);
			}
		} else {
			Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().noPermissionMessage);
		}
	}

	@Override
	public final void execute(CommandSender sender, String[] arguments) {
		// No permission check here, so any non-player sender that reaches this overload triggers a
		// save.
		if(arguments.length == 1) {
			if(arguments[0].equalsIgnoreCase("mansave")) {
				SavableRegistry.getInstance().saveAll();
				Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().configSavedMessage);
			}
		} else {
			String[] lines = {"/telecom mansave"};
			Messenger.getInstance().sendUsage(sender, lines);
		}
	}

	@Override
	public final boolean matches(String commandName, String[] arguments) {
		boolean result = false;
		if(arguments.length>0) {
			result = (commandName.equalsIgnoreCase("telecom") || commandName.equalsIgnoreCase("tcom")) 
					&& arguments[0].equalsIgnoreCase("mansave");
		}
		return result;
	}

}
