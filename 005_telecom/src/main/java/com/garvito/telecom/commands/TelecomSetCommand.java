package com.garvito.telecom.commands;

import com.garvito.telecom.framework.SubCommand;
import com.garvito.telecom.lang.MessageSender;
import com.garvito.telecom.lang.Messages;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.c.CarrierManager;
import com.garvito.telecom.c.Economy;
import com.garvito.telecom.models.Carrier;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /telecom set and /tcom set, which let a carrier owner change the call or text price.
 */
public final class TelecomSetCommand extends SubCommand {
	
	private CarrierManager telecomService;
	private MessageSender messenger;

	public TelecomSetCommand(CarrierManager telecomService) {
		super();
		this.telecomService = telecomService;
		this.messenger = MessageSender.getInstance();
	}

	@Override
	public void executeAsPlayer(Player p, String[] args) {
		// Players without telecom.own or op get no reply at all. Everything below runs only after
		// that check.
		Runnable run = () -> {
			if (Economy.getInstance().isReady()) {
				// Needs "set", then "call" or "text", then an amount. Fewer arguments print the
				// usage lines.
				if (args.length >= 3) {
					if (telecomService.ownsCarrier(p.getName())) {
						if (args[0].equalsIgnoreCase("set")) {
							if (args[1].equalsIgnoreCase("call") || args[1].equalsIgnoreCase("text")) {
								if (args[1].equalsIgnoreCase("call")) {
									try {
										// If the amount does not parse, invalidAmount is shown and
										// neither the price nor the saved data changes.
										float price = Float.parseFloat(args[2]);
										Carrier carrier = this.telecomService.getOwnedCarrier(p.getName());
										carrier.setPricePerMinute(price);
										carrier.notifySubcribers(ChatColor.GRAY + "Calling price change: $" + price + " per message.");
										// Subscribers are told about the new price before the
										// change is saved.
										this.telecomService.save();
									} catch (NumberFormatException ex) {
										MessageSender.send(p, Messages.getInstance().invalidAmount);
									}
								} else {
									try {
										float price = Float.parseFloat(args[2]);
										Carrier carrier = this.telecomService.getOwnedCarrier(p.getName());
										carrier.setPricePerText(price);
										carrier.notifySubcribers(ChatColor.GRAY + "Texting price change: $" + price + " per text.");
										this.telecomService.save();
									} catch (NumberFormatException ex) {
										MessageSender.send(p, Messages.getInstance().invalidAmount);
									}
								}
							} else {
								MessageSender.sendLines(p, new String[] { "/telecom set text AMOUNT",
								"/telecom set call AMOUNT" });
							}
						}
					} else {
						MessageSender.send(p, Messages.getInstance().noPermission);
					}
				} else {
					MessageSender.sendLines(p, new String[] { "/telecom set text AMOUNT",
							"/telecom set call AMOUNT" });
				}
			} else {					
				MessageSender.send(p, ChatColor.YELLOW + Messages.getInstance().economyMissing);
				MessageSender.send(TelecomPlugin.getInstance().getServer().getConsoleSender(), ChatColor.YELLOW + Messages.getInstance().economyMissing);
			}
			};
		if (p.hasPermission("telecom.own") || p.isOp()) {
			run.run();
		}else{
			return;
		}
}

	@Override
	public void executeAsConsole(CommandSender p, String[] args) {
		MessageSender.sendPlayersOnly(p);
	}

	@Override
	public boolean matches(String cmd, String[] args) {
		// Matches telecom or tcom only when the first argument is "set".
		if (args.length > 0)
			return (cmd.equalsIgnoreCase("telecom") || cmd
					.equalsIgnoreCase("tcom"))
					&& args[0].equalsIgnoreCase("set") ? true : false;
			else
				return false;
	}

}
