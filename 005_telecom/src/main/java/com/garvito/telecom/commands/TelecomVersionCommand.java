package com.garvito.telecom.commands;

import com.garvito.telecom.framework.SubCommand;
import com.garvito.telecom.lang.MessageSender;
import com.garvito.telecom.main.TelecomPlugin;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /telecom version for both players and the console, with no permission needed.
 */
public final class TelecomVersionCommand extends SubCommand {
	
	private MessageSender messenger;

	public TelecomVersionCommand(){
		super();
		this.messenger = MessageSender.getInstance();
	}
	
	@Override
	public void executeAsPlayer(Player p, String[] args) {
		// Only exactly one argument, "version", prints the version. Any extra argument prints the
		// usage line.
		if (args.length == 1) {
			if (args[0].equalsIgnoreCase("version")) {
				MessageSender.send(p, TelecomPlugin.getInstance().getPluginVersion());
			}
		} else {
			MessageSender.sendLines(p, new String[] { "/telecom version" });
		}
	}

	@Override
	public void executeAsConsole(CommandSender p, String[] args) {
		if (args.length == 1) {
			if (args[0].equalsIgnoreCase("version")) {
				MessageSender.send(p, TelecomPlugin.getInstance().getPluginVersion());
			}
		} else {
			MessageSender.sendLines(p, new String[] { "/telecom version" });
		}
	}
	@Override
	public boolean matches(String cmd, String[] args) {
		if (args.length > 0)
			return (cmd.equalsIgnoreCase("telecom") || cmd
					.equalsIgnoreCase("tcom"))
					&& args[0].equalsIgnoreCase("version") ? true : false;
		else
			return false;
	}

}
