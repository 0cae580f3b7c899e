package com.garvito.telecom.lang;

import com.garvito.telecom.main.TelecomPlugin;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * Sends chat output prefixed with the plugin name. The name and version are fixed when the single
 * instance is first created.
 */
public class TelecomMessenger {

	private static TelecomMessenger instance;

	private static final String ENABLED = ChatColor.GREEN + "Has Been Enabled!";
	private static final String DISABLED = ChatColor.RED + "Has Been Disabled!";
	private static final String PHONE_PREFIX = "\u25ac\u25ac\u25ac\u25ac\u25acPhone\u25ac\u25ac\u25ac\u25ac\u25ac";
	private static final String PHONE_SUFFIX = "\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac";
	private final String USAGE;
	private static final String SPACE = " ";
	private final String NAME;
	private final String VERSION_MESSAGE;
	private final String PREFIX;
	private final String NOT_SUPPORTED_CONSOLE;
	private String name;
	private String version;

	/**
	 * Sets the required data to post the messages
	 * @param pluginName
	 * @param pluginVersion
	 */
	private TelecomMessenger(String pluginName, String pluginVersion){
		this.name = pluginName;
		this.version = pluginVersion;
		// Both the prefix and the enabled and disabled lines use the same name.
		this.NAME = name;
		this.VERSION_MESSAGE = ChatColor.GRAY + "Version:" + SPACE + version;
		this.PREFIX = ChatColor.AQUA + "[" + ChatColor.GRAY + NAME + ChatColor.AQUA + "] " + ChatColor.GRAY;
		this.NOT_SUPPORTED_CONSOLE = PREFIX + ChatColor.RED + "This command isn't supported by the console!";
		// Ends in a blank line and WHITE, so the usage lines that follow start below the header in
		// white.
		this.USAGE = PREFIX + ChatColor.AQUA + " ---Usage---\n\n" + ChatColor.WHITE;
	}

	/**
	 * This method will return a Messenger instance which is already configured for Telecom
	 * @return the shared messenger
	 */
	public static TelecomMessenger getInstance(){
		if(instance == null){
			// Reads the name and version from the plugin once. Later changes to either are not
			// reflected.
			instance = new TelecomMessenger(TelecomPlugin.getInstance().getName(), TelecomPlugin.getInstance().getPluginVersion());
		}
		return instance;
	}

	/**
	 * This message will send the enabled message to a command sender
	 * @param sender
	 */
	public void sendEnabledMessage(CommandSender sender){
		// PREFIX already holds the name, so it appears twice. For example: "[Telecom] Telecom
		// Version: 1.0 Has Been Enabled!".
		sender.sendMessage(PREFIX + NAME + SPACE + VERSION_MESSAGE + SPACE + ENABLED);
	}

	/**
	 * This message will send the disable message to a command sender
	 * @param sender
	 */
	public void sendDisabledMessage(CommandSender sender){
		sender.sendMessage(PREFIX + NAME + SPACE + VERSION_MESSAGE + SPACE + DISABLED);
	}

	/**
	 * This message will send a prefixed message to a command sender
	 * @param sender
	 * @param message
	 */
	public void sendMessage(CommandSender sender, String message){
		sender.sendMessage(PREFIX + message);
	}

	/**
	 * This message will send a message to the command sender within Phone Tags
	 * @param sender
	 * @param message
	 */
	public void sendPhoneMessage(CommandSender sender, String message){
		// The message sits on its own line between the two bar lines. It gets no PREFIX.
		sender.sendMessage(PHONE_PREFIX + "\n" + message + "\n" + PHONE_SUFFIX);
	}

	/**
	 * This message will notify the sender that the command isn't supported by the console
	 */
	public void sendNotSupportedByConsole(CommandSender sender){
		sender.sendMessage(NOT_SUPPORTED_CONSOLE);
	}

	/**
	 * This message will send to the sender the usage skeleton
	 * @param sender
	 * @param usage
	 */
	public void sendUsage(CommandSender sender, String[] usage){
		StringBuilder builder = new StringBuilder();
		builder.append(USAGE);
		// Lines are joined with "\n" between entries and no trailing newline. An empty array sends
		// only the header.
		for(int i = 0; i < usage.length; i++){
			builder.append(usage[i]);
			if(i < usage.length - 1){
				builder.append("\n");
			}
		}
		sender.sendMessage(builder.toString());
	}
}
