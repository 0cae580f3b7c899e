/*
 * Command contract: matches tests a typed command and its arguments, and execute runs it for a
 * Player or any CommandSender.
 */
package com.garvito.telecom.interfaces;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public abstract class BaseCommand {

	public abstract void execute(Player executor, String[] arguments);
	public abstract void execute(CommandSender executor, String[] arguments);
	public abstract boolean matches(String command, String[] arguments);
	
}
