// Stand-in for the Bukkit API: a command declared in a plug-in's plugin.yml, with its usage text
// and aliases.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
	private final Plugin owningPlugin;
	private final String usage;
	private final List<String> aliases;
	private CommandExecutor executor;

	public PluginCommand(Plugin owner, String usage, List<String> aliases) {
		this.owningPlugin = owner;
		this.usage = usage;
		this.aliases = aliases;
	}

	/** Runs the executor; if it returns false, the usage text (if any) goes to the sender. */
	public boolean execute(CommandSender sender, String commandLabel, String[] args) {
		if (!owningPlugin.isEnabled()) {
			throw new IllegalStateException("Cannot execute command '" + commandLabel + "' in plugin "
					+ owningPlugin.getName() + " - plugin is disabled.");
		}
		boolean success = executor.onCommand(sender, this, commandLabel, args);
		if (!success && !usage.isEmpty()) {
			for (String line : usage.replace("<command>", commandLabel).split("\n")) {
				sender.sendMessage(line);
			}
		}
		return success;
	}

	public List<String> getAliases() {
		return aliases;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public Plugin getPlugin() {
		return owningPlugin;
	}
}
