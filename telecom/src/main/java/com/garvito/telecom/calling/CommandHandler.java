/*
 * Runs every command routed to this executor by looking up the matching command object in a
 * registry built around the shared carrier registry, then executing it with either the player or
 * the plain sender. Creating a handler also registers the listeners.
 */
package com.garvito.telecom.calling;

import com.garvito.telecom.utils.CommandRegistry;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandHandler implements CommandExecutor {

    private CarrierRegistry carrierRegistry;
    private CommandRegistry router;

    public CommandHandler() {
        this.carrierRegistry = CarrierRegistry.getInstance();
        this.router = new CommandRegistry(this.carrierRegistry);
        ListenerRegistry registry = ListenerRegistry.getInstance();
        registry.registerListeners();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            // The cast selects the execute overload that takes a Player; any other sender goes to
            // the CommandSender overload below.
            this.router.findCommand(label, args).execute((Player) sender, args);
        } else {
            this.router.findCommand(label, args).execute(sender, args);
        }

        // Returning true stops Bukkit from printing the command's usage text.
        return true;
    }
}
