/*
 * Handles "telecom remove" or "tcom remove", which lets a player shut down the carrier they own.
 * It requires the economy hook, then the telecom.own permission or op. The deletion deregisters
 * each tower of the carrier by location, removes the carrier by name, confirms to the owner and
 * then notifies the carrier's subscribers. Console senders only receive the console error.
 */
package com.garvito.telecom.commands;

import com.garvito.telecom.interfaces.BaseCommand;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.calling.CarrierRegistry;
import com.garvito.telecom.calling.EconomyHook;
import com.garvito.telecom.models.Carrier;
import com.garvito.telecom.models.CellTower;

import java.util.Iterator;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class TelecomRemoveCommand extends BaseCommand {

	private CarrierRegistry telecomService;
	private Messenger messenger;

	public TelecomRemoveCommand(CarrierRegistry telecomService){
		super();
		this.telecomService = telecomService;
		this.messenger = Messenger.getInstance();
	}
	
	@Override
	public void execute(Player sender, String[] args) {
		if (EconomyHook.getInstance().isEconomyEnabled()) {
			// The removal is wrapped in a Runnable so it runs only after the permission check
			// below.
			Runnable run = () -> {
				if (args.length == 1) {
					// Only the carrier registered to the sender's own name can be removed.
					if (this.telecomService.hasOwner(sender.getName())) {
						Carrier carrier = this.telecomService.getCarrierByOwner(sender.getName());
						// towers go first, then the carrier itself
						Iterator<CellTower> towers = carrier.getTowers();
						// Each tower is removed from the registry by its location before the
						// carrier itself is removed.
						while(towers.hasNext()){
							CellTower tower = towers.next();
							this.telecomService.removeTower(tower.getLocation());
						}
						this.telecomService.removeCarrier(carrier.getName());
						Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().carrierDeletedMessage);
						// The carrier object is still held here after removal from the registry,
						// so its subscribers can still be told of the shutdown.
						carrier.notifySubcribers(ColoredMessages.getInstance().carrierShutdownMessage);
					} else {
						Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().notAnOwnerMessage);
					}
				} else {
					Messenger.getInstance().sendUsage(sender, new String[] { "/telecom remove" });
				}
			};
			// Players without telecom.own or op get noPermissionMessage and nothing is removed.
			if (sender.hasPermission("telecom.own") || sender.isOp()) { 
				run.run();
			} else {
				Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().noPermissionMessage);
			}
		} else {
			Messenger.getInstance().sendMessage(sender, ChatColor.YELLOW + ColoredMessages.getInstance().economyNotHookedMessage);
			Messenger.getInstance().sendMessage(TelecomPlugin.getInstance().getServer().getConsoleSender(), ChatColor.YELLOW + ColoredMessages.getInstance().economyNotHookedMessage);
		}
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		Messenger.getInstance().sendConsoleError(sender);
	}

	@Override
	public boolean matches(String cmd, String[] args) {
		if (args.length > 0)
			return (cmd.equalsIgnoreCase("telecom") || cmd
					.equalsIgnoreCase("tcom"))
					&& args[0].equalsIgnoreCase("remove");
		else
			return false;
	}

}
