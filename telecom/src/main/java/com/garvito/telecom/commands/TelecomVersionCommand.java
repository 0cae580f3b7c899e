/*
 * Answers the version subcommand by sending the string from TelecomPlugin's getPluginVersion to
 * whoever asked. The dispatcher is expected to call matches first, which accepts telecom or tcom
 * followed by "version". The player and console execute overloads then run the same argument
 * checks and send the same replies.
 */
package com.garvito.telecom.commands;

import com.garvito.telecom.interfaces.BaseCommand;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.main.TelecomPlugin;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /telecom version for both players and the console, with no permission needed.
 */
public final class TelecomVersionCommand extends BaseCommand {
	
	private Messenger messenger;

	public TelecomVersionCommand(){
		super();
		this.messenger = Messenger.getInstance();
	}
	
	@Override
	public void execute(Player sender, String[] args) {
		// Only exactly one argument, "version", prints the version. Any extra argument prints the
		// usage line.
		if (args.length == 1) {
			if (args[0].equalsIgnoreCase("version")) {
				Messenger.getInstance().sendMessage(sender, TelecomPlugin.getInstance().getPluginVersion());
			}
		} else {
			Messenger.getInstance().sendUsage(sender, new String[] { "/telecom version" });
		}
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		// The console path mirrors the player path: "version" with nothing after it prints the
		// version, and any other argument count prints the usage line.
		if (args.length == 1) {
			if (args[0].equalsIgnoreCase("version")) {
				Messenger.getInstance().sendMessage(sender, TelecomPlugin.getInstance().getPluginVersion());
			}
		} else {
			Messenger.getInstance().sendUsage(sender, new String[] { "/telecom version" });
		}
	}
	@Override
	public boolean matches(String cmd, String[] args) {
		// The length guard returns false for an empty argument list before args[0] is read. Both
		// comparisons ignore case, so "/tcom VERSION" matches.
		if (args.length > 0)
			return (cmd.equalsIgnoreCase("telecom") || cmd
					.equalsIgnoreCase("tcom"))
					&& args[0].equalsIgnoreCase("version");
		else
			return false;
	}

}
