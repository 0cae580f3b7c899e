/*
 * Reloads every registered savable from storage on "/telecom manload" and confirms with the
 * reloaded message text. Players need telecom.admin or operator status, while the console path
 * skips that check and runs the same steps.
 */
package com.garvito.telecom.commands;

import com.garvito.telecom.interfaces.BaseCommand;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.calling.SavableRegistry;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class ManLoadCommand extends BaseCommand {

	private Messenger messages;
	
	public ManLoadCommand(){
		this.messages = Messenger.getInstance();
	}
	
	@Override
	public final void execute(Player player, String[] arguments) {
		if(player.hasPermission("telecom.admin") || player.isOp()) {
			// Exactly one argument is accepted; anything longer shows the usage line and loads
			// nothing.
			if(arguments.length == 1) {
				if(arguments[0].equalsIgnoreCase("manload")) {
					SavableRegistry.getInstance().loadAll();
					// The confirmation is read after ColoredMessages.invalidate(), so it comes from the
					// freshly loaded texts.
					ColoredMessages.invalidate();
					Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().configLoadedMessage);
				}
			} else {
				String[] lines = {"/telecom manload"};
				Messenger.getInstance().sendUsage(player, lines);
			}
		} else {
			Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().noPermissionMessage);
		}
	}

	@Override
	public final void execute(CommandSender sender, String[] arguments) {
		if(arguments.length == 1) {
			if(arguments[0].equalsIgnoreCase("manload")) {
				SavableRegistry.getInstance().loadAll();
				// Follows the same order as the player path: load, drop the cached
				// ColoredMessages, then read the confirmation so it comes from the new texts.
				ColoredMessages.invalidate();
				Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().configLoadedMessage);
			}
		} else {
			// Usage goes back to whichever sender ran the command, including the console.
			String[] lines = {"/telecom manload"};
			Messenger.getInstance().sendUsage(sender, lines);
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
