package com.garvito.telecom.commands;

import com.garvito.telecom.framework.SubCommand;
import com.garvito.telecom.lang.MessageSender;
import com.garvito.telecom.lang.Messages;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.c.CarrierManager;
import com.garvito.telecom.c.Economy;
import com.garvito.telecom.models.Carrier;

import java.util.Iterator;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

/**
 * Handles "/telecom carriers" and "/tcom carriers". It sends every carrier's name as one
 * comma-separated line.
 */
public final class CarriersCommand extends SubCommand {

	private CarrierManager carriers;
	private MessageSender messages;
	
	public CarriersCommand(CarrierManager carriers){
		this.carriers = carriers;
		this.messages = MessageSender.getInstance();
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public final void execute(Player player, String[] arguments) {
		if(Economy.getInstance().isEnabled()) {
			if(player.hasPermission("telecom.use") || player.isOp()) {
				// Only exactly one argument lists the carriers. Any other count prints the usage
				// line instead.
				if(arguments.length > 0 && arguments.length == 1) {
					if(arguments[0].equalsIgnoreCase("carriers")) {
						Iterator<Carrier> iterator = this.carriers.getCarriers();
						StringBuilder names = new StringBuilder();
						while(iterator.hasNext()){
							Carrier carrier = iterator.next();
							names.append(carrier.getName());
							// The separator goes only between names, so three carriers give "A, B,
							// C" with no trailing comma. With no carriers, an empty line is sent.
							if(iterator.hasNext()){
								names.append(", ");
							}
						}
						MessageSender.send(player, names.toString());
					}
				}else{
					String[] lines = {"/telecom carriers"};
					MessageSender.send(player, lines);
				}
			} else {
				MessageSender.send(player, Messages.getInstance().noPermission);
			}
		} else {
			MessageSender.send(player, ChatColor.YELLOW + Messages.getInstance().telecomDisabled);
			ConsoleCommandSender console = TelecomPlugin.getInstance().getServer().getConsoleSender();	
			MessageSender.send(console, ChatColor.YELLOW + Messages.getInstance().telecomDisabled);
		}
		
	}

	@Override
	public final void sendHelp(CommandSender sender, String[] arguments) {
		MessageSender.showHelp(sender);
	}

	@Override
	public final boolean matches(String commandName, String[] arguments) {
		boolean result = false;
		// This guard keeps arguments[0] from throwing on an empty argument array. Both command
		// names are matched case-insensitively.
		if(arguments.length>0) {
			result = (commandName.equalsIgnoreCase("telecom") || commandName.equalsIgnoreCase("tcom")) && arguments[0].equalsIgnoreCase("carriers");
		}
		return result;
	}

}
