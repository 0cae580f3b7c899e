package com.garvito.telecom.commands;

import com.garvito.telecom.framework.SubCommand;
import com.garvito.telecom.lang.MessageSender;
import com.garvito.telecom.lang.Messages;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.c.CarrierManager;
import com.garvito.telecom.c.Economy;
import com.garvito.telecom.models.Carrier;
import com.garvito.telecom.models.CellTower;

import java.util.Iterator;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /telecom remove, which deletes the owner's carrier together with all of its towers.
 */
public final class TelecomRemoveCommand extends SubCommand {

	private CarrierManager telecomService;
	private MessageSender messenger;

	public TelecomRemoveCommand(CarrierManager telecomService){
		super();
		this.telecomService = telecomService;
		this.messenger = MessageSender.getInstance();
	}
	
	@Override
	public void executeAsPlayer(Player p, String[] args) {
		// The economy is checked before the permission, so a player without permission still sees
		// the economy-missing message.
		if (Economy.getInstance().isReady()) {
			Runnable run = () -> {
				// Only a bare "remove" is accepted. Any extra argument prints the usage line.
				if (args.length == 1) {
					if (this.telecomService.ownsCarrier(p.getName())) {
						Carrier carrier = this.telecomService.getOwnedCarrier(p.getName());
						// towers go first, then the carrier itself
						Iterator<CellTower> towers = carrier.getTowers();
						while(towers.hasNext()){
							CellTower tower = towers.next();
							// Each tower is removed by its location through the manager.
							this.telecomService.removeTower(tower.getLocation());
						}
						this.telecomService.removeCarrier(carrier.getName());
						MessageSender.send(p, Messages.getInstance().carrierRemoved);
						// Subscribers are notified after removal, using the carrier object that
						// was fetched before it was removed.
						carrier.notifySubcribers(Messages.getInstance().carrierRemovedNotice);
					} else {
						MessageSender.send(p, Messages.getInstance().notCarrierOwner);
					}
				} else {
					MessageSender.sendLines(p, new String[] { "/telecom remove" });
				}
			};
			if (p.hasPermission("telecom.own") || p.isOp()) { 
				run.run();
			} else {
				MessageSender.send(p, Messages.getInstance().noPermission);
			}
		} else {
			MessageSender.send(p, ChatColor.YELLOW + Messages.getInstance().economyMissing);
			MessageSender.send(TelecomPlugin.getInstance().getServer().getConsoleSender(), ChatColor.YELLOW + Messages.getInstance().economyMissing);
		}
	}

	@Override
	public void executeAsConsole(CommandSender p, String[] args) {
		MessageSender.sendPlayersOnly(p);
	}

	@Override
	public boolean matches(String cmd, String[] args) {
		if (args.length > 0)
			return (cmd.equalsIgnoreCase("telecom") || cmd
					.equalsIgnoreCase("tcom"))
					&& args[0].equalsIgnoreCase("remove") ? true : false;
		else
			return false;
	}

}
