package com.garvito.telecom.lang;

import com.garvito.telecom.conversations.ConversationManager;
import com.garvito.telecom.main.TelecomPlugin;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.geysermc.floodgate.api.FloodgateApi;

/**
 * A helper class to interact with the <code>CommandSender</code> object.
 * 
 */
public class Messenger {
	/**
	 * Lazily created by getInstance() and then kept for the life of the class.
	 */
	private static Messenger instance;

	private static final String enabledMessage = ChatColor.GREEN + "Has Been Enabled!";
	private static final String disabledMessage = ChatColor.RED + "Has Been Disabled!";
	private final String usageHeader;
	private final String name;
	private final String versionLine;
	private final String prefix;
	private final String consoleErrorMessage;

	private String pluginName;
	private String pluginVersion;

	/**
	 * Name and version are read once here, so every prefix and version line keeps the values seen
	 * at first use.
	 */
	private Messenger(String name, String version) {
		this.pluginName = name;
		this.pluginVersion = version;
		this.name = pluginName;
		this.versionLine = ChatColor.GRAY + "Version: " + pluginVersion;
		this.prefix = ChatColor.AQUA + "[" + ChatColor.GRAY + this.name + ChatColor.AQUA + "] " + ChatColor.GRAY;
		this.consoleErrorMessage = this.prefix + ChatColor.RED
				+ "This command isn't supported by the console!";
		this.usageHeader = this.prefix + ChatColor.AQUA + " ---Usage---\n\n" + ChatColor.WHITE;
	}

	/**
	 * Returns this instance.
	 * 
	 * @return the singleton instance.
	 */
	public static Messenger getInstance() {
		// Requires TelecomPlugin's instance to be set already, because the constructor reads the
		// plugin name and version through it.
		if (instance == null)
			instance = new Messenger(TelecomPlugin.getInstance().getName(), TelecomPlugin.getInstance()
					.getPluginVersion());
		return instance;
	}

	/**
	 * Sends a message for the enabled plugin.
	 * 
	 * @param sender
	 *            the <code>CommandSender</code> to send the message to.
	 */
	public final void sendEnabled(CommandSender sender) {
		dispatchMessage(sender, this.prefix + this.name + " " + this.versionLine + " " + enabledMessage);
	}

	/**
	 * Sends a message for the disabled plugin.
	 * 
	 * @param sender
	 *            the <code>CommandSender</code> to send the message to.
	 */
	public final void sendDisabled(CommandSender sender) {
		dispatchMessage(sender, this.prefix + this.name + " " + this.versionLine + " " + disabledMessage);
	}

	/**
	 * Sends a message.
	 * 
	 * @param sender
	 *            the <code>CommandSender</code> to send the message to.
	 * @param message
	 *            the message to be sent.
	 */
	public final void sendMessage(CommandSender sender, String message) {
		if (sender != null) {
			dispatchMessage(sender, prefix + message);
		}
	}
	
	/**
	 * All sends pass through here. A null sender gets nothing. Console and Floodgate players get
	 * the record symbol normalized, and other players get the text unchanged.
	 */
	private static void dispatchMessage(CommandSender sender, String message) {
		if (sender != null) {
		    String prefixedMessage = message;
			if(sender instanceof Player){
				if(TelecomPlugin.getInstance().isFloodGateEnabled()){
					Player player = (Player) sender;
					if(FloodgateApi.getInstance().isFloodgatePlayer(player.getUniqueId())) {
                        prefixedMessage = ConversationManager.normalizeRecordSymbol(prefixedMessage);
					}
				}
			} else {
			    prefixedMessage = ConversationManager.normalizeRecordSymbol(message);
			}
			// '&' codes are translated last, so '&' codes in any part of the text, including
			// caller-supplied text, become colours.
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefixedMessage));
		}
	}
	
	/**
	 * Sends a message with a prefix custom especified
	 * 
	 * @param prefix the prefix placed at the beginning of the message within the brackets
	 * @param sender	the <code>CommandSender</code> to send the message to.
	 * @param message
	 *            the message to be sent.
	 */
	public static void sendPrefixed(String prefix, CommandSender sender, String message){
		if(sender != null){
			// This rebuilds the same bracketed format as the instance prefix, with the caller's
			// text in the brackets.
			prefix = ChatColor.AQUA + "[" + ChatColor.GRAY + prefix + ChatColor.AQUA + "] " + ChatColor.GRAY;
			dispatchMessage(sender, prefix + message);
		}
	}
	
	/**
	 * Sends a phone call info message
	 * 
	 * @param sender the <code>CommandSender</code> to send the message to.
	 * @param message the message to be sent
	 */
	public static void sendInfo(CommandSender sender, String message){
		if(sender != null){
			dispatchMessage(sender, ColoredMessages.getInstance().phonePrefixMessage + message);
		}
	}
	
	/**
	 * Sends a message with a prefix custom especified but verifies if the player is bedrock to demask the prefix, AVOID USING THIS FOR ANY GIVEN PREFIX.
	 * 
	 * @param prefix the prefix placed at the beginning of the message within the brackets
	 * @param sender	the <code>CommandSender</code> to send the message to.
	 * @param message
	 *            the message to be sent.
	 */
	public final void sendPrefixedForBedrock(String prefix, CommandSender sender, String message){
		if(sender != null){
			if(TelecomPlugin.getInstance().isFloodGateEnabled()){
				if(sender instanceof Player){
					Player player = (Player) sender;
					if(FloodgateApi.getInstance().isFloodgatePlayer(player.getUniqueId())) {
						// Only the prefix is normalized here, and only when Floodgate is present
						// and the sender is a Floodgate player.
						prefix = ConversationManager.normalizeRecordSymbol(prefix);
					}
				}
			}
			sendPrefixed(prefix, sender, message);
		}
	}
	
	/**
	 * Sends a message with a log prefix on it
	 * 
	 * @param sender the <code>CommandSender</code> to send the message to.
	 * @param message
	 *            the message to be sent.
	 */
	public static void sendHeading(CommandSender sender, String message){
		if(sender != null){
			dispatchMessage(sender, ColoredMessages.getInstance().prefix + message + "\n");
		}
	}
	
	/**
	 * Sends an message indicating that the command sent wasn't a console command.
	 * 
	 * @param sender
	 *            the <code>CommandSender</code> to send the message to.
	 */
	public final void sendConsoleError(CommandSender sender) {
		// No null check is needed here because dispatchMessage ignores a null sender.
		dispatchMessage(sender, this.consoleErrorMessage);
	}

	/**
	 * Sends a usage message.
	 * 
	 * @param sender
	 *            the <code>CommandSender</code> to send the message to.
	 * @param usage
	 *            an <code>Array</code> of usages to be sent.
	 */
	public final void sendUsage(CommandSender sender, String[] usage) {
		// Usage lines are joined with newlines and nothing follows the last one. An empty array
		// sends only the header, and a null array throws.
		StringBuilder usageMessage = new StringBuilder();
		usageMessage.append(this.usageHeader);
		for (int i = 0; i < usage.length; i++) {
			usageMessage.append(usage[i]);
			if (i < usage.length - 1)
				usageMessage.append("\n");
		}
		dispatchMessage(sender, usageMessage.toString());
	}

	/**
	 * Sends a section to the <code>CommandSender</code>.
	 * 
	 * @param sectionTitle
	 *            the title of the section.
	 * @param sender
	 *            the <code>CommandSender</code> that will receive the section.
	 * @param section
	 *            the section to be sent.
	 */
	public final void sendSection(String sectionTitle, CommandSender sender, String section) {
		dispatchMessage(sender, this.prefix + ChatColor.AQUA + " ---" + sectionTitle + "---\n\n"
				+ ChatColor.RESET + section);
	}
}
