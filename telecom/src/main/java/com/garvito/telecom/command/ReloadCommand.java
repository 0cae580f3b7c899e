/*
 * Reloads plugin data for /telecom reload or /tcom reload. Each run calls loadAll on the
 * SavableRegistry, then invalidates ColoredMessages before fetching the confirmation text. Players
 * need telecom.admin or op, while the console may always reload.
 */
package com.garvito.telecom.command;

import com.garvito.telecom.calling.SavableRegistry;
import com.garvito.telecom.interfaces.BaseCommand;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.lang.Messenger;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class ReloadCommand extends BaseCommand{

	private Messenger messenger;
	
	public ReloadCommand(){
		messenger = Messenger.getInstance();
	}
	
	@Override
	public final void execute(Player sender, String[] args) {
		if (sender.hasPermission("telecom.admin") || sender.isOp()){
			// matches already requires reload as the first word, so a matched command with extra
			// words falls through to the usage line.
			if (args.length == 1){
				if (args[0].equalsIgnoreCase("reload")){
					SavableRegistry.getInstance().loadAll();
					ColoredMessages.invalidate();
					messenger.sendMessage(sender, ColoredMessages.getInstance().configLoadedMessage);
				}
			}else{
				String[] usage = {"/telecom reload"};
				messenger.sendUsage(sender, usage);
			}
		}else{
			messenger.sendMessage(sender, ColoredMessages.getInstance().noPermissionMessage);
		}
	}
	

	@Override
	public final void execute(CommandSender sender, String[] args) {
		if (args.length == 1){
			if (args[0].equalsIgnoreCase("reload")){
				SavableRegistry.getInstance().loadAll();
				ColoredMessages.invalidate();
				messenger.sendMessage(sender, ColoredMessages.getInstance().configLoadedMessage);
			}
		}else{
			String[] usage = {"/telecom reload"};
			messenger.sendUsage(sender, usage);
		}
	}
	

	@Override
	public final boolean matches(String command, String[] args) {
		boolean matches = false;
		// The length is checked first because reading args[0] from an empty array would throw;
		// either telecom or tcom is accepted.
		if (args.length > 0){
			if ((command.equalsIgnoreCase("telecom") || command.equalsIgnoreCase("tcom")) && args[0].equalsIgnoreCase("reload")){
				matches = true;
			}
		}
		return matches;
	}

}
