package com.garvito.telecom.main;

import com.garvito.javaevents.EventManager;
import com.garvito.telecom.calling.ChatManager;
import com.garvito.telecom.calling.PeerAgreementRegistry;
import com.garvito.telecom.calling.SavableRegistry;
import com.garvito.telecom.calling.CommandHandler;
import com.garvito.telecom.calling.Config;
import com.garvito.telecom.calling.EconomyHook;
import com.garvito.telecom.conversations.ConversationManager;
import com.garvito.telecom.custom.events.ChatEndEvent;
import com.garvito.telecom.custom.events.PeeringAcceptEvent;
import com.garvito.telecom.custom.events.PeeringDenyEvent;
import com.garvito.telecom.custom.events.PlayerDroppedFromCallEvent;
import com.garvito.telecom.custom.events.PlayerLeaveChatEvent;
import com.garvito.telecom.custom.events.PlayerLeaveServerEvent;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.lang.LanguageConfig;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.hooks.PlaceholderHook;
import com.garvito.telecom.protection.WorldGuardHook;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class. The static instance is assigned in onEnable and is read by many static
 * helpers.
 */
public class TelecomPlugin extends JavaPlugin {

	private String NAME = "";
	private String VERSION = "";
	private String AUTHOR = "";
	private static TelecomPlugin instance;
	private static final String BASE_CMD = "telecom";
	private static final String PHONE = "phone";
	private CommandHandler controller;
	private Messenger messenger;
	private PluginManager pluginManager;
	private PlaceholderHook placeholder;

	public void onEnable() {
		pluginManager = Bukkit.getServer().getPluginManager();
		NAME = this.getDescription().getName();
		VERSION = this.getDescription().getVersion();
		// Falls back to a fixed placeholder when plugin.yml lists no authors.
		AUTHOR = this.getDescription().getAuthors().size() > 0 ? this.getDescription().getAuthors().get(0) : "ExampleAuthor";
		// This must come before Messenger.getInstance() below, since Messenger's constructor reads
		// the name and version through this instance.
		instance = this;
		checkFolder();

		messenger = Messenger.getInstance();
		messenger.sendEnabled(this.getServer().getConsoleSender());
		controller = new CommandHandler();
		// getCommand returns null for a command not declared in plugin.yml, which would throw
		// here.
		this.getCommand(BASE_CMD).setExecutor(controller);
		this.getCommand(PHONE).setExecutor(controller);
		// -------------------------Event Listeners-------------------------
		EconomyHook.getInstance().hookEconomy();
		WorldGuardHook.getInstance().checkWorldGuard();
		ConversationManager convoManager = ConversationManager.getInstance();
		EventManager.getInstance().registerEventListener(PlayerLeaveServerEvent.class, convoManager);
		ChatManager chatManager = ChatManager.getInstance();
		EventManager.getInstance().registerEvent(ChatEndEvent.class);
		EventManager.getInstance().registerEvent(PlayerLeaveChatEvent.class);
		EventManager.getInstance().registerEvent(PlayerDroppedFromCallEvent.class);
		EventManager.getInstance().registerEventListener(ChatEndEvent.class, chatManager);
		EventManager.getInstance().registerEventListener(PlayerLeaveServerEvent.class, chatManager);
		EventManager.getInstance().registerEventListener(PlayerDroppedFromCallEvent.class, chatManager);
		EventManager.getInstance().registerEventListener(PlayerLeaveChatEvent.class, chatManager);
		// Besides the internal EventManager, chatManager is also registered as a Bukkit listener.
		getInstance().getPluginManager().registerEvents(chatManager, getInstance());
		Config config = Config.getInstance();
		SavableRegistry.getInstance().register(config);
		LanguageConfig.getInstance();
		LanguageConfig.register();
		PeerAgreementRegistry.getInstance();
		EventManager.getInstance().registerEvent(PeeringDenyEvent.class);
		EventManager.getInstance().registerEvent(PeeringAcceptEvent.class);
		// loadAll runs after the config and language registrations above so that it covers them.
		SavableRegistry.getInstance().loadAll();
		// Texts built while the commands were created came from the defaults; rebuild them from
		// the loaded lang.json.
		ColoredMessages.invalidate();
		// The expansion is registered only when PlaceholderAPI is loaded and the config enables
		// it. Otherwise placeholder stays null, and onDisable checks for that.
		if(Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null && Config.getInstance().isEnabledPlaceholderApi()){
			placeholder = new PlaceholderHook();
			placeholder.register();
		}
	}

	public void onDisable() {
		// Saving happens first, while the config is still registered with the registry.
		SavableRegistry.getInstance().saveAll();
		EconomyHook.getInstance();
		ConversationManager convoManager = ConversationManager.getInstance();
		EventManager.getInstance().unregisterEventListener(PlayerLeaveServerEvent.class, convoManager);
		ChatManager chatManager = ChatManager.getInstance();
		EventManager.getInstance().unregisterEventListener(ChatEndEvent.class, chatManager);
		EventManager.getInstance().unregisterEventListener(PlayerLeaveServerEvent.class, chatManager);
		EventManager.getInstance().unregisterEventListener(PlayerLeaveChatEvent.class, chatManager);
		EventManager.getInstance().unregisterEventListener(PlayerDroppedFromCallEvent.class, chatManager);
		EventManager.getInstance().unregisterEvent(ChatEndEvent.class);
		EventManager.getInstance().unregisterEvent(PlayerLeaveChatEvent.class);
		EventManager.getInstance().unregisterEvent(PlayerDroppedFromCallEvent.class);
		Config config = Config.getInstance();
		SavableRegistry.getInstance().unregister(config);
		LanguageConfig.getInstance();
		LanguageConfig.unregister();
		PeerAgreementRegistry.getInstance();
		EventManager.getInstance().unregisterEvent(PeeringDenyEvent.class);
		EventManager.getInstance().unregisterEvent(PeeringAcceptEvent.class);
		if(Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null && placeholder != null){
			placeholder.unregister();
		}
		// messenger is only assigned in onEnable, which this relies on.
		messenger.sendDisabled(this.getServer().getConsoleSender());
	}
	
	public String getPluginName() {
		return NAME;
	}

	public String getPluginVersion() {
		return VERSION;
	}

	public String getPluginAuthor() {
		return AUTHOR;
	}

	public static TelecomPlugin getInstance() {
		return instance;
	}
	public PluginManager getPluginManager(){
		return this.pluginManager;
	}
	
	/**
	 * Returns true if the plugin 'FloodGate' is present
	 * 
	 * @return TRUE if FloodGate is installed, FALSE otherwise
	 */
	public  boolean isFloodGateEnabled(){
		// This looks up a plugin named "floodgate" on every call; nothing is cached.
		if(Bukkit.getPluginManager().getPlugin("floodgate") != null){
			return true;
		}
		return false;
	}

	/**
	 * Returns the requested player if is online or null
	 * 
	 * @param player the player name
	 * @return the player object if online or null
	 */
	public static Player getOnlinePlayer(String player) {
		Player thePlayer = null;

		if (player != null) {
			// Bukkit's getPlayer(String) can match on a name prefix, so this may return a player
			// whose name only starts with the given text.
			thePlayer = instance.getServer().getPlayer(player);
		}

		return thePlayer;
	}

	/**
	 * Returns the iterator of all the online players
	 * 
	 * @return an iterator over the online players
	 */
	public Iterator<Player> getOnlinePlayers(){
		return new ArrayList<Player>(instance.getServer().getOnlinePlayers()).iterator();
	}
	
	/**
	 * Returns the requested player even if he is offline or not
	 * 
	 * @param name the player name
	 * @return the player object, null if no such player is known
	 */
	public static OfflinePlayer getOfflinePlayer(String name) {
		OfflinePlayer player = null;
		// Linear scan over every known player, matching case-insensitively. Entries without a name
		// are skipped, and the first match ends the loop.
		OfflinePlayer[] playerList = Bukkit.getOfflinePlayers();

		for (int i = 0; i < playerList.length; i++) {
			if (playerList[i] != null && playerList[i].getName() != null && playerList[i].getName().equalsIgnoreCase(name)) {
				player = playerList[i];
				i = playerList.length;
			}
		}

		return player;
	}

	/**
	 * Returns true if the player is online or not
	 * 
	 * @param player the player name
	 * @return TRUE if the player is online or FALSE if not
	 */
	public static boolean isOnline(String player) {
		// Uses the same name lookup as getOnlinePlayer, including its prefix matching.
		if (Bukkit.getPlayer(player) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if the server is in the wanted legacy versions
	 * 
	 * @return TRUE if the version is legacy, FALSE if not
	 */
	public static boolean isLegacyMode() {
		String server = Bukkit.getBukkitVersion();
		// The Bukkit version string starts with the release, e.g. "1.8.8-R0.1-SNAPSHOT"; a modern
		// release such as 1.21.8 does not start with one of these.
		if (server.startsWith("1.7") || server.startsWith("1.8") || server.startsWith("1.9") || server.startsWith("1.10")
				|| server.startsWith("1.11") || server.startsWith("1.12")) {
			return true;
		}
		return false;
	}

	/**
	 * Just creates the plugin's folder in case it doesn't exists
	 */
	private void checkFolder() {
		// The path is relative to the working directory. mkdir creates only the last level, so
		// "plugins" must already exist, and its result is ignored.
		File folder = new File("plugins/" + this.getDescription().getName());
		if (!folder.exists())
			folder.mkdir();
	}

}
