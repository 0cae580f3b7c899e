/*
 * Lists every registered carrier's name to a player as one comma-separated line, after checking
 * that the economy hook is active and that the player has telecom.use or operator status. matches
 * claims "/telecom carriers" and "/tcom carriers" in any letter case. A non-player sender only
 * gets the console error from the CommandSender overload.
 */
package com.garvito.telecom.commands;

import com.garvito.telecom.interfaces.BaseCommand;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.calling.CarrierRegistry;
import com.garvito.telecom.calling.EconomyHook;
import com.garvito.telecom.models.Carrier;

import java.util.Iterator;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public final class CarriersCommand extends BaseCommand {

	private CarrierRegistry carriers;
	private Messenger messages;
	
	public CarriersCommand(CarrierRegistry carriers){
		this.carriers = carriers;
		this.messages = Messenger.getInstance();
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public final void execute(Player player, String[] arguments) {
		// The economy check comes before the permission check, so without an economy hook even a
		// player lacking permission sees the not-hooked notice, which is also echoed to the server
		// console.
		if(EconomyHook.getInstance().isEconomyEnabled()) {
			if(player.hasPermission("telecom.use") || player.isOp()) {
				// Only exactly one argument lists carriers; "/telecom carriers x" gets the usage
				// line instead.
				if(arguments.length == 1) {
					if(arguments[0].equalsIgnoreCase("carriers")) {
						Iterator<Carrier> iterator = this.carriers.getCarriers();
						StringBuilder names = new StringBuilder();
						while(iterator.hasNext()){
							Carrier carrier = iterator.next();
							names.append(carrier.getName());
							// The separator is added only when another carrier follows, so
							// carriers A, B and C give "A, B, C" with no trailing comma; an empty
							// registry yields an empty message.
							if(iterator.hasNext()){
								names.append(", ");
							}
						}
						Messenger.getInstance().sendMessage(player, names.toString());
					}
				}else{
					String[] lines = {"/telecom carriers"};
					Messenger.getInstance().sendUsage(player, lines);
				}
			} else {
				Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().noPermissionMessage);
			}
		} else {
			Messenger.getInstance().sendMessage(player, ChatColor.YELLOW + ColoredMessages.getInstance().economyNotHookedMessage);
			ConsoleCommandSender console = TelecomPlugin.getInstance().getServer().getConsoleSender();	
			Messenger.getInstance().sendMessage(console, ChatColor.YELLOW + ColoredMessages.getInstance().economyNotHookedMessage);
		}
		
	}

	@Override
	public final void execute(CommandSender sender, String[] arguments) {
		Messenger.getInstance().sendConsoleError(sender);
	}

	@Override
	public final boolean matches(String commandName, String[] arguments) {
		boolean result = false;
		if(arguments.length>0) {
			result = (commandName.equalsIgnoreCase("telecom") || commandName.equalsIgnoreCase("tcom")) && arguments[0].equalsIgnoreCase("carriers");
		}
		return result;
	}

}
