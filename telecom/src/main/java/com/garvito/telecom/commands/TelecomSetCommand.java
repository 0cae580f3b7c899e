/*
 * Handles "telecom set call AMOUNT" and "telecom set text AMOUNT" or their tcom forms, which let a
 * carrier owner change prices. A player with telecom.own or op passes to a Runnable. It then
 * checks the economy hook, that there are at least three arguments, and that the sender owns a
 * carrier. The chosen price is parsed, stored on the carrier, announced to its subscribers and
 * saved through the registry. Console senders only receive the console error.
 */
package com.garvito.telecom.commands;

import com.garvito.telecom.interfaces.BaseCommand;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.calling.CarrierRegistry;
import com.garvito.telecom.calling.EconomyHook;
import com.garvito.telecom.models.Carrier;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class TelecomSetCommand extends BaseCommand {
	
	private CarrierRegistry telecomService;
	private Messenger messenger;

	public TelecomSetCommand(CarrierRegistry telecomService) {
		super();
		this.telecomService = telecomService;
		this.messenger = Messenger.getInstance();
	}

	@Override
	public void execute(Player sender, String[] args) {
		// Only the permission check is outside the Runnable. A player without telecom.own or op
		// gets no reply at all.
		Runnable run = () -> {
			if (EconomyHook.getInstance().isEconomyEnabled()) {
				// For example, ["set","call","2.5"]; arguments after the third are ignored.
				if (args.length >= 3) {
					// A sender who owns no carrier receives noPermissionMessage rather than a
					// separate not-owner message.
					if (telecomService.hasOwner(sender.getName())) {
						if (args[0].equalsIgnoreCase("set")) {
							if (args[1].equalsIgnoreCase("call") || args[1].equalsIgnoreCase("text")) {
								if (args[1].equalsIgnoreCase("call")) {
									try {
										// Any string Float.parseFloat accepts is taken as the
										// price. Text such as "abc" throws NumberFormatException
										// and gives notValidPriceMessage without changing the
										// carrier.
										float price = Float.parseFloat(args[2]);
										Carrier carrier = this.telecomService.getCarrierByOwner(sender.getName());
										carrier.setPricePerCallMessage(price);
										// The float is printed as is, so 2.5 reads "$2.5 per
										// message". Subscribers are notified before the registry
										// saves.
										carrier.notifySubcribers(ChatColor.GRAY + "Calling price change: $" + price + " per message.");
										// The new price is saved right away so it survives a
										// reload.
										this.telecomService.save();
									} catch (NumberFormatException ex) {
										Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().notValidPriceMessage);
									}
								} else {
									try {
										float price = Float.parseFloat(args[2]);
										Carrier carrier = this.telecomService.getCarrierByOwner(sender.getName());
										carrier.setPricePerText(price);
										carrier.notifySubcribers(ChatColor.GRAY + "Texting price change: $" + price + " per text.");
										this.telecomService.save();
									} catch (NumberFormatException ex) {
										Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().notValidPriceMessage);
									}
								}
							} else {
								// A second word other than call or text shows both usage lines.
								Messenger.getInstance().sendUsage(sender, new String[] { "/telecom set text AMOUNT",
								"/telecom set call AMOUNT" });
							}
						}
					} else {
						Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().noPermissionMessage);
					}
				} else {
					Messenger.getInstance().sendUsage(sender, new String[] { "/telecom set text AMOUNT",
							"/telecom set call AMOUNT" });
				}
			} else {					
				Messenger.getInstance().sendMessage(sender, ChatColor.YELLOW + ColoredMessages.getInstance().economyNotHookedMessage);
				Messenger.getInstance().sendMessage(TelecomPlugin.getInstance().getServer().getConsoleSender(), ChatColor.YELLOW + ColoredMessages.getInstance().economyNotHookedMessage);
			}
			};
		if (sender.hasPermission("telecom.own") || sender.isOp()) {
			run.run();
		}
}

	@Override
	public void execute(CommandSender sender, String[] args) {
		Messenger.getInstance().sendConsoleError(sender);
	}

	@Override
	public boolean matches(String cmd, String[] args) {
		// A match needs at least one argument, so args[0] is always present when execute runs.
		if (args.length > 0)
			return (cmd.equalsIgnoreCase("telecom") || cmd
					.equalsIgnoreCase("tcom"))
					&& args[0].equalsIgnoreCase("set");
			else
				return false;
	}

}
