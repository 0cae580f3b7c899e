/*
 * Handles "telecom reload" or "tcom reload". It reloads the saved data through SavableRegistry,
 * drops the cached message texts, then confirms using the reloaded text. Players need
 * telecom.admin or op. The console overload runs the same steps without a permission check.
 */
package com.garvito.telecom.commands;

import com.garvito.telecom.interfaces.BaseCommand;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.calling.SavableRegistry;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class TelecomReloadCommand extends BaseCommand {
	
	private Messenger messenger;

	public TelecomReloadCommand(){
		super();
		this.messenger = Messenger.getInstance();
	}
	
	@Override
	public void execute(Player sender, String[] args) {
		if (sender.hasPermission("telecom.admin") || sender.isOp()) {
			// Exactly one argument, "reload", is accepted; any extra argument brings up the usage
			// line instead.
			if (args.length == 1) {
				if (args[0].equalsIgnoreCase("reload")) {
					// The data store reloads first. The confirmation is read after
					// ColoredMessages.invalidate, so it uses the reloaded text.
					SavableRegistry.getInstance().loadAll();
					ColoredMessages.invalidate();
					Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().configLoadedMessage);
				}
			} else {
				Messenger.getInstance().sendUsage(sender, new String[] { "/telecom reload" });
			}
		} else {
			Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().noPermissionMessage);
		}
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		// The console path skips the permission check but follows the same steps as the player
		// branch, in the same order.
		if (args.length == 1) {
			if (args[0].equalsIgnoreCase("reload")) {
				SavableRegistry.getInstance().loadAll();
				ColoredMessages.invalidate();
				Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().configLoadedMessage);
			}
		} else {
			Messenger.getInstance().sendUsage(sender, new String[] { "/telecom reload" });
		}
	}
	@Override
	public boolean matches(String cmd, String[] args) {
		// A match needs at least one argument, so args[0] is always present when execute runs.
		if (args.length > 0)
			return (cmd.equalsIgnoreCase("telecom") || cmd
					.equalsIgnoreCase("tcom"))
					&& args[0].equalsIgnoreCase("reload");
		else
			return false;
	}

}
