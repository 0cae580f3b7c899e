/*
 * Handles "/telecom carriers" (or "/tcom carriers") for players. After the economy and permission
 * checks it joins every registered carrier name into one comma-separated chat line. Consoles get
 * an error instead, and matches() decides whether a given command text belongs here.
 */
package com.garvito.telecom.command;

import com.garvito.telecom.calling.CarrierRegistry;
import com.garvito.telecom.calling.EconomyHook;
import com.garvito.telecom.interfaces.BaseCommand;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.models.Carrier;

import java.util.Iterator;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public final class CarriersCommand extends BaseCommand {
	
	private CarrierRegistry carrierManager;
	private Messenger messages;
	
	public CarriersCommand(CarrierRegistry carrierManager){
		this.carrierManager = carrierManager;
		this.messages = Messenger.getInstance();
	}
	
	/**
	 * The economy check runs before the permission check, so without an economy even permitted
	 * players see only the not-hooked warning.
	 */
	@Override
	public final void execute(Player sender, String[] args) {
		if(EconomyHook.getInstance().isEconomyEnabled()) {
			if(!sender.hasPermission("telecom.use") && !sender.isOp()) {
				messages.sendMessage(sender, ColoredMessages.getInstance().noPermissionMessage);
				return;
			}
			// Extra arguments fall through to the usage message; matches() accepts only "carriers"
			// as the first argument.
			if(args.length == 1){
				if(args[0].equalsIgnoreCase("carriers")){
					Iterator<Carrier> carriers = carrierManager.getCarriers();
					StringBuilder sb = new StringBuilder();
					while(carriers.hasNext()){
						Carrier carrier = carriers.next();
						sb.append(carrier.getName());
						// The separator is added only while more carriers follow, so carriers A, B
						// and C give "A, B, C"; an empty registry sends an empty line.
						if(carriers.hasNext())
							sb.append(", ");
					}
					messages.sendMessage(sender, sb.toString());
				}
			}else{
				String[] usages = {"/telecom carriers"};
				messages.sendUsage(sender, usages);
			}
		}else {
			// The warning goes both to the player and to the server console.
			messages.sendMessage(sender, ChatColor.YELLOW+ColoredMessages.getInstance().economyNotHookedMessage);
			ConsoleCommandSender console = TelecomPlugin.getInstance().getServer().getConsoleSender();
			messages.sendMessage(console, ChatColor.YELLOW+ColoredMessages.getInstance().economyNotHookedMessage);
		}
	}
	
	@Override
	public final void execute(CommandSender console, String[] args) {
		messages.sendConsoleError(console);
	}
	
	@Override
	public final boolean matches(String command, String[] args){
		boolean matches = false;
		if(args.length>0){
			matches = (command.equalsIgnoreCase("telecom") || command.equalsIgnoreCase("tcom"))
					&& args[0].equalsIgnoreCase("carriers");
		}
		return matches;
	}
}
