/*
 * Handles the version subcommand. matches accepts the telecom label or the tcom alias when the
 * first argument is version, ignoring case. The two execute overloads then send the plugin version
 * to a player or a console sender through the shared messenger.
 */
package com.garvito.telecom.commands;

import com.garvito.telecom.interfaces.BaseCommand;
import com.garvito.telecom.lang.TelecomMessenger;
import com.garvito.telecom.main.TelecomPlugin;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class VersionCommand extends BaseCommand{

	private final short MIN_ARGS_SIZE = 1;
	private final short ARGS_SIZE = 1;
	private final String LABEL = "telecom";
	private final String ALIAS = "tcom";
	private final String COMMAND = "version";
	private final String USAGE = "/telecom version";
	private TelecomMessenger messenger = TelecomMessenger.getInstance();
	
	@Override
	public void execute(Player player, String[] args) {
		runCommand(player, args);
	}

	private void runCommand(Player player, String[] args) {
		// Exactly one argument is required. A single argument other than version sends nothing,
		// and any other count sends the usage line.
		if(args.length == ARGS_SIZE) {
			if(args[0].equalsIgnoreCase(COMMAND)){
				messenger.sendMessage(player, TelecomPlugin.getInstance().getPluginVersion());
			}
		} else {
			messenger.sendUsage(player, new String[]{USAGE});
		}
	}
	
	@Override
	public void execute(CommandSender console, String[] args) {
		if(args.length == ARGS_SIZE) {
			if(args[0].equalsIgnoreCase(COMMAND)){
				messenger.sendMessage(console, TelecomPlugin.getInstance().getPluginVersion());
			}
		} else {
			messenger.sendUsage(console, new String[]{USAGE});
		}
	}
	
	@Override
	public boolean matches(String label, String[] args) {
		boolean isCommand = false;
		// Requiring at least one argument keeps args[0] in range; an empty args array gives false.
		if(args.length >= MIN_ARGS_SIZE){
			isCommand = (label.equalsIgnoreCase(LABEL) || label.equalsIgnoreCase(ALIAS)) && args[0].equalsIgnoreCase(COMMAND);
		}
		return isCommand;
	}

}
