package com.garvito.telecom.commands;

import com.garvito.telecom.framework.SubCommand;
import com.garvito.telecom.lang.MessageSender;
import com.garvito.telecom.lang.Messages;
import com.garvito.telecom.c.DataStore;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /telecom reload. Players need telecom.admin or op, and the console always may run it.
 */
public final class TelecomReloadCommand extends SubCommand {
	
	private MessageSender messenger;

	public TelecomReloadCommand(){
		super();
		this.messenger = MessageSender.getInstance();
	}
	
	@Override
	public void executeAsPlayer(Player p, String[] args) {
		if (p.hasPermission("telecom.admin") || p.isOp()) {
			if (args.length == 1) {
				if (args[0].equalsIgnoreCase("reload")) {
					// The data store reloads first. The confirmation is read after
					// Messages.reload, so it uses the reloaded text.
					DataStore.getInstance().reload();
					Messages.reload();
					MessageSender.send(p, Messages.getInstance().reloaded);
				}
			} else {
				MessageSender.sendLines(p, new String[] { "/telecom reload" });
			}
		} else {
			MessageSender.send(p, Messages.getInstance().noPermission);
		}
	}

	@Override
	public void executeAsConsole(CommandSender p, String[] args) {
		// The console needs no permission check.
		if (args.length == 1) {
			if (args[0].equalsIgnoreCase("reload")) {
				DataStore.getInstance().reload();
				Messages.reload();
				MessageSender.send(p, Messages.getInstance().reloaded);
			}
		} else {
			MessageSender.sendLines(p, new String[] { "/telecom reload" });
		}
	}
	@Override
	public boolean matches(String cmd, String[] args) {
		if (args.length > 0)
			return (cmd.equalsIgnoreCase("telecom") || cmd
					.equalsIgnoreCase("tcom"))
					&& args[0].equalsIgnoreCase("reload") ? true : false;
		else
			return false;
	}

}
