// Stand-in for the Bukkit API: a command (see PluginCommand, the only kind the server has).
package org.bukkit.command;

public abstract class Command {
}
