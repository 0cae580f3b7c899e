/*
 * Command that does nothing for players or the console and never matches any command text.
 */
package com.garvito.telecom.command;

import com.garvito.telecom.interfaces.BaseCommand;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class NoOpCommand extends BaseCommand {
	
	@Override
	public final void execute(Player sender, String[] args) {
		// Do nothing.
	}
	
	@Override
	public final void execute(CommandSender console, String[] args) {
		// Do nothing.
	}
	
	/**
	 * Always false, whatever the command or arguments.
	 */
	@Override
	public final boolean matches(String command, String[] args){
		return false;
	}
}
