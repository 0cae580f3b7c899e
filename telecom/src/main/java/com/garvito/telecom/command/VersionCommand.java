/*
 * Replies with the plugin version to /telecom version or /tcom version, from either a player or
 * the console; the two execute paths are identical. If any words follow version, usage is shown
 * instead.
 */
package com.garvito.telecom.command;

import com.garvito.telecom.interfaces.BaseCommand;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.main.TelecomPlugin;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class VersionCommand extends BaseCommand{

	private Messenger messenger;
	
	public VersionCommand() {
		messenger = Messenger.getInstance();
	}
	
	@Override
	public final void execute(Player sender, String[] args) {
		// matches already requires version as the first word, so only the word count decides
		// between the version reply and usage.
		if (args.length == 1){
			if (args[0].equalsIgnoreCase("version")){
				messenger.sendMessage(sender, TelecomPlugin.getInstance().getPluginVersion());
			}
		}else{
			String[] usage = {"/telecom version"};
			messenger.sendUsage(sender, usage);
		}
	}
	

	@Override
	public final void execute(CommandSender sender, String[] args) {
		if (args.length == 1){
			if (args[0].equalsIgnoreCase("version")){
				messenger.sendMessage(sender, TelecomPlugin.getInstance().getPluginVersion());
			}
		}else{
			String[] usage = {"/telecom version"};
			messenger.sendUsage(sender, usage);
		}
	}
	

	@Override
	public final boolean matches(String command, String[] args) {
		boolean matches = false;
		// The length is checked first because reading args[0] from an empty array would throw.
		if (args.length > 0){
			if ((command.equalsIgnoreCase("telecom") || command.equalsIgnoreCase("tcom")) && args[0].equalsIgnoreCase("version")){
				matches = true;
			}
		}
		return matches;
	}

}
