/*
 * Lets a carrier owner change the per-call or per-text price with /telecom set call AMOUNT or
 * /telecom set text AMOUNT. After the permission and economy gates, the amount is parsed as a
 * float and written to the owner's carrier. The change is announced to that carrier's subscribers
 * and the registry is saved. A player lacking the permission gets no reply, and console senders
 * only get an error.
 */
package com.garvito.telecom.command;

import com.garvito.telecom.calling.CarrierRegistry;
import com.garvito.telecom.calling.EconomyHook;
import com.garvito.telecom.interfaces.BaseCommand;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.models.Carrier;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public final class SetPriceCommand extends BaseCommand{

	private CarrierRegistry telecomService;
	private Messenger messenger;
	
	public SetPriceCommand(CarrierRegistry telecomService){
		this.telecomService = telecomService;
		messenger = Messenger.getInstance();
	}
	
	@Override
	public final void execute(Player sender, String[] args) {
		// Permission is checked before the economy hook here, the reverse order of the other owner
		// commands.
		if (sender.hasPermission("telecom.own") || sender.isOp()){
			if(EconomyHook.getInstance().isEconomyEnabled()){
				// Fewer than three words, for example /telecom set call, shows both usage lines.
				if (args.length < 3){
					String[] usage = {"/telecom set text AMOUNT", "/telecom set call AMOUNT"};
					messenger.sendUsage(sender, usage);
				}else{
					// A player who owns no carrier gets the no-permission message.
					if(telecomService.hasOwner(sender.getName())){
						if(args[0].equalsIgnoreCase("set")){
							if (args[1].equalsIgnoreCase("call") || args[1].equalsIgnoreCase("text")){
								if (args[1].equalsIgnoreCase("call")){
									try {
										// The carrier is changed only after parsing succeeds. For
										// example, 2.5 sets 2.5 per call message, while abc throws
										// NumberFormatException and gets the invalid-price
										// message.
										float newPrice = Float.parseFloat(args[2]);
										Carrier carrier = telecomService.getCarrierByOwner(sender.getName());
										carrier.setPricePerCallMessage(newPrice);
										carrier.notifySubcribers(ChatColor.GRAY + "Calling price change: $" + newPrice + " per message.");
										// save runs after the price change, so the registry's
										// saved state includes the new price.
										telecomService.save();
									} catch (NumberFormatException exception) {
										messenger.sendMessage(sender, ColoredMessages.getInstance().notValidPriceMessage);
									}	
								}else{
									try {
										float newPrice = Float.parseFloat(args[2]);
										Carrier carrier = telecomService.getCarrierByOwner(sender.getName());
										carrier.setPricePerText(newPrice);
										carrier.notifySubcribers(ChatColor.GRAY + "Texting price change: $" + newPrice + " per text.");
										telecomService.save();
									} catch (NumberFormatException exception) {
										messenger.sendMessage(sender, ColoredMessages.getInstance().notValidPriceMessage);
									}	
								}
							}else{
								String[] usage = {"/telecom set text AMOUNT", "/telecom set call AMOUNT"};
								messenger.sendUsage(sender, usage);
							}
						}
					}else{
						messenger.sendMessage(sender, ColoredMessages.getInstance().noPermissionMessage);
					}
				}
			}else{
				messenger.sendMessage(sender, ChatColor.YELLOW + ColoredMessages.getInstance().economyNotHookedMessage);
				ConsoleCommandSender cs = TelecomPlugin.getInstance().getServer().getConsoleSender();
				messenger.sendMessage(cs, ChatColor.YELLOW + ColoredMessages.getInstance().economyNotHookedMessage);
			}
		}
	}
	

	@Override
	public final void execute(CommandSender sender, String[] args) {
		messenger.sendConsoleError(sender);
	}
	

	@Override
	public final boolean matches(String command, String[] args) {
		boolean matches = false;
		if (args.length > 0){
			if ((command.equalsIgnoreCase("telecom") || command.equalsIgnoreCase("tcom")) && args[0].equalsIgnoreCase("set")){
				matches = true;
			}
		}
		return matches;
	}

}
