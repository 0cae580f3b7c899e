// Stand-in server (the host's part): loads a plug-in from its plugin.yml, runs the stand-in plug-ins
// Vault, PlaceholderAPI, WorldGuard and floodgate, and plays console lines (see DESIGN.md) on one
// main thread with a 20 ticks a second clock.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.PlaceholderAPIPlugin;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;

public final class StandInServer implements Server {
	private static final long TICK_MILLIS = 50;

	private final Output output;
	private final PluginManager pluginManager;
	private final StandInScheduler scheduler;
	private final ServicesManager servicesManager = new ServicesManager();
	private final StandInConsole console;
	private final JavaPluginLoader loader;
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, PermissionDefault> permissions = new HashMap<>();
	private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
	/** Every player the server has heard of, by lower-case name; online ones in join order below. */
	private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
	private final List<StandInPlayer> online = new ArrayList<>();
	private volatile boolean stopped;

	/** A server printing to out; leaves out the stand-in plug-ins named in without (ignoring case). */
	public StandInServer(PrintStream out, Set<String> without) {
		this.output = new Output(out);
		this.console = new StandInConsole(output);
		this.pluginManager = new PluginManager(this::reportError);
		this.scheduler = new StandInScheduler(this::reportError);
		File pluginsFolder = new File("plugins");
		pluginsFolder.mkdirs();
		this.loader = new JavaPluginLoader(this, pluginsFolder);
		Bukkit.setServer(this);
		getOrCreateWorld("world");
		Set<String> skip = new HashSet<>();
		for (String name : without) {
			skip.add(name.toLowerCase(Locale.ROOT));
		}
		addStandIn(skip, "Vault", "1.7.3-b131", StandInVault.class);
		addStandIn(skip, "PlaceholderAPI", "2.11.6", PlaceholderAPIPlugin.class);
		addStandIn(skip, "WorldGuard", "7.0.12", WorldGuardPlugin.class);
		addStandIn(skip, "floodgate", "2.2.3", StandInFloodgate.class);
	}

	private void addStandIn(Set<String> skip, String name, String version, Class<? extends JavaPlugin> type) {
		if (skip.contains(name.toLowerCase(Locale.ROOT))) {
			return;
		}
		try {
			JavaPlugin plugin = loader.create(type, new PluginDescriptionFile(name, version, type.getName()));
			plugins.add(plugin);
			pluginManager.addPlugin(plugin);
			loader.enablePlugin(plugin);
		} catch (Exception e) {
			throw new IllegalStateException("cannot start the stand-in " + name, e);
		}
	}

	// ---------------------------------------------------------------- Java API for tests and main

	/**
	 * Loads a plug-in (jar file or classes directory with plugin.yml at its root) in a class loader
	 * of its own and registers its commands and permissions; {@link #enable()} starts it.
	 */
	private void load(File jarOrClassesDir) throws Exception {
		JavaPlugin plugin = loader.loadPlugin(jarOrClassesDir);
		plugins.add(plugin);
		pluginManager.addPlugin(plugin);
		for (Map.Entry<String, PluginCommand> entry : loader.getCommands(plugin).entrySet()) {
			commands.putIfAbsent(entry.getKey(), entry.getValue());
			for (String alias : entry.getValue().getAliases()) {
				commands.putIfAbsent(alias.toLowerCase(Locale.ROOT), entry.getValue());
			}
		}
		for (Map.Entry<String, PermissionDefault> permission : plugin.getDescription().getPermissions().entrySet()) {
			permissions.putIfAbsent(permission.getKey().toLowerCase(Locale.ROOT), permission.getValue());
		}
	}

	/** Enables (onEnable) every loaded plug-in that is not enabled yet; a failure prints an error line. */
	private void enable() {
		for (JavaPlugin plugin : plugins) {
			if (!plugin.isEnabled()) {
				try {
					loader.enablePlugin(plugin);
				} catch (Throwable t) {
					reportError("Error occurred while enabling " + plugin.getDescription().getFullName(), t);
				}
			}
		}
		scheduler.runDueTasks();
	}

	/** load + enable. */
	public void loadAndEnable(File jarOrClassesDir) throws Exception {
		load(jarOrClassesDir);
		enable();
	}

	/**
	 * Plays one console line (DESIGN.md syntax) on the calling thread, then runs the tasks due by now
	 * (runTask work the line caused). The clock does not move; see {@link #waitTicks(int)}.
	 */
	public void line(String consoleLine) {
		try {
			play(consoleLine.trim());
		} catch (LineException e) {
			reportError(e.getMessage(), null);
		} catch (Throwable t) {
			reportError("while running \"" + consoleLine.trim() + "\"", t);
		}
		// runTask work the line caused runs here without the clock moving; a real server runs it
		// at the next tick.
		scheduler.runDueTasks();
	}

	/** Runs the clock forward: one tick (due tasks run) every 50 ms of real time, ticks times. */
	public void waitTicks(int ticks) {
		long start = System.nanoTime();
		for (int i = 1; i <= ticks; i++) {
			long sleep = start + TimeUnit.MILLISECONDS.toNanos(i * TICK_MILLIS) - System.nanoTime();
			if (sleep > 0) {
				try {
					TimeUnit.NANOSECONDS.sleep(sleep);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
			scheduler.tick();
		}
	}

	/** Disables the plug-ins (onDisable, last loaded first) and ends the server. */
	public void stop() {
		if (stopped) {
			return;
		}
		List<JavaPlugin> reversed = new ArrayList<>(plugins);
		Collections.reverse(reversed);
		for (JavaPlugin plugin : reversed) {
			try {
				loader.disablePlugin(plugin);
			} catch (Throwable t) {
				reportError("Error occurred while disabling " + plugin.getDescription().getFullName(), t);
			}
		}
		stopped = true;
	}

	public boolean isStopped() {
		return stopped;
	}

	/**
	 * Reads console lines until "stop" or the end of input. While no input is waiting, the clock
	 * ticks every 50 ms; lines already waiting are played without ticks in between.
	 */
	private void run(BufferedReader reader) {
		BlockingQueue<String[]> queue = new LinkedBlockingQueue<>();
		boolean[] idle = {false};
		Thread readerThread = new Thread(() -> {
			try {
				while (true) {
					boolean nothingWaiting = !reader.ready();
					synchronized (idle) {
						idle[0] = nothingWaiting;
					}
					String l = reader.readLine();
					synchronized (idle) {
						idle[0] = false;
					}
					queue.put(l == null ? new String[0] : new String[] {l});
					if (l == null) {
						return;
					}
				}
			} catch (IOException | InterruptedException e) {
				queue.add(new String[0]);
			}
		}, "Stand-in console reader");
		readerThread.setDaemon(true);
		readerThread.start();
		long lastTick = System.nanoTime();
		while (!stopped) {
			String[] next = queue.poll();
			if (next == null) {
				boolean canTick;
				synchronized (idle) {
					canTick = idle[0];
				}
				long due = lastTick + TimeUnit.MILLISECONDS.toNanos(TICK_MILLIS);
				long waitNanos = canTick ? due - System.nanoTime() : TimeUnit.MILLISECONDS.toNanos(2);
				try {
					next = queue.poll(Math.max(waitNanos, 0), TimeUnit.NANOSECONDS);
				} catch (InterruptedException e) {
					break;
				}
				if (next == null) {
					if (canTick && System.nanoTime() >= due) {
						scheduler.tick();
						lastTick = System.nanoTime();
					}
					continue;
				}
			}
			if (next.length == 0) {
				break;
			}
			line(next[0]);
			if (next[0].trim().toLowerCase(Locale.ROOT).startsWith("wait")) {
				lastTick = System.nanoTime();
			}
		}
		stop();
	}

	/** What a test may inspect: the type of a block (AIR where nothing is). */
	public Material getBlockType(String world, int x, int y, int z) {
		return getOrCreateWorld(world).getType(x, y, z);
	}

	/** Any player the server knows (online or not) by exact name, ignoring case; null if none. */
	public OfflinePlayer getKnownPlayer(String name) {
		synchronized (players) {
			return players.get(name.toLowerCase(Locale.ROOT));
		}
	}

	/** The player's balance (0 for unknown players); throws without Vault. */
	public double getBalance(String name) {
		Economy economy = requireEconomy();
		OfflinePlayer p = getKnownPlayer(name);
		return p == null ? 0 : economy.getBalance(p);
	}

	/** The world of that name, or null if no line has named it. */
	public World getWorld(String name) {
		synchronized (worlds) {
			return worlds.get(name);
		}
	}

	/** Runs the stand-in server: [--without NAME]... PLUGIN_JAR..., console lines from standard input. */
	public static void main(String[] args) {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
		Set<String> without = new HashSet<>();
		List<File> jars = new ArrayList<>();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--without") && i + 1 < args.length) {
				without.add(args[++i]);
			} else {
				jars.add(new File(args[i]));
			}
		}
		StandInServer server = new StandInServer(out, without);
		for (File jar : jars) {
			try {
				server.load(jar);
			} catch (Throwable t) {
				server.reportError("Could not load '" + jar + "'", t);
			}
		}
		server.enable();
		server.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
		out.flush();
		System.exit(0);
	}

	// ---------------------------------------------------------------- console lines

	private static final class LineException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		LineException(String message) {
			super(message);
		}
	}

	private void play(String text) {
		if (text.isEmpty()) {
			return;
		}
		int space = text.indexOf(' ');
		String first = space < 0 ? text : text.substring(0, space);
		if (first.endsWith(":") && first.length() > 1) {
			String who = first.substring(0, first.length() - 1);
			String rest = space < 0 ? "" : text.substring(space + 1);
			if (who.equalsIgnoreCase("console")) {
				if (!rest.startsWith("/")) {
					throw new LineException("usage: console: /COMMAND ARGS...");
				}
				dispatch(console, rest.substring(1));
			} else {
				StandInPlayer player = onlinePlayer(who);
				if (rest.startsWith("/")) {
					dispatch(player, rest.substring(1));
				} else {
					chat(player, rest);
				}
			}
			return;
		}
		String[] a = text.split("\\s+");
		switch (a[0].toLowerCase(Locale.ROOT)) {
			case "join":
				join(a);
				break;
			case "tp":
				expect(a.length == 6 || a.length == 8, "tp NAME WORLD X Y Z [YAW PITCH]");
				StandInPlayer traveller = knownPlayer(a[1]);
				Location current = traveller.getLocation();
				float yaw = a.length == 8 ? (float) number(a[6]) : current.getYaw();
				float pitch = a.length == 8 ? (float) number(a[7]) : current.getPitch();
				// The move fires no PlayerTeleportEvent, unlike Player.teleport on a real server.
				traveller.teleport(new Location(getOrCreateWorld(a[2]), number(a[3]), number(a[4]), number(a[5]), yaw, pitch));
				break;
			case "op":
				expect(a.length == 2, "op NAME");
				player(a[1]).setOp(true);
				break;
			case "perm":
				expect(a.length == 3, "perm NAME NODE");
				player(a[1]).grant(a[2]);
				break;
			case "money": {
				expect(a.length == 3, "money NAME AMOUNT");
				Economy economy = requireEconomy();
				StandInPlayer p = player(a[1]);
				double amount = number(a[2]);
				EconomyResponse r = amount >= 0 ? economy.depositPlayer(p, amount) : economy.withdrawPlayer(p, -amount);
				if (!r.transactionSuccess()) {
					throw new LineException(r.errorMessage);
				}
				printBalance(economy, p);
				break;
			}
			case "balance":
				expect(a.length == 2, "balance NAME");
				printBalance(requireEconomy(), knownPlayer(a[1]));
				break;
			case "block":
				expect(a.length == 6, "block WORLD X Y Z MATERIAL");
				blockAt(a, 1).setType(material(a[5]));
				break;
			case "break":
				expect(a.length == 6, "break NAME WORLD X Y Z");
				breakBlock(onlinePlayer(a[1]), existingBlock(a, 2));
				break;
			case "place":
				expect(a.length == 7, "place NAME WORLD X Y Z MATERIAL");
				placeBlock(onlinePlayer(a[1]), blockAt(a, 2), material(a[6]));
				break;
			case "burn": {
				expect(a.length == 5, "burn WORLD X Y Z");
				Block block = existingBlock(a, 1);
				destroyUnlessCancelled(new BlockBurnEvent(block), block);
				break;
			}
			case "explode": {
				expect(a.length == 5, "explode WORLD X Y Z");
				Block block = existingBlock(a, 1);
				List<Block> list = new ArrayList<>(List.of(block));
				Location at = block.getLocation().add(0.5, 0.5, 0.5);
				explode(new EntityExplodeEvent(new StandInEntity(at), list), list, block);
				break;
			}
			case "blockexplode": {
				expect(a.length == 5, "blockexplode WORLD X Y Z");
				Block block = existingBlock(a, 1);
				List<Block> list = new ArrayList<>(List.of(block));
				explode(new BlockExplodeEvent(block.getRelative(BlockFace.UP), list), list, block);
				break;
			}
			case "push": {
				expect(a.length == 5, "push WORLD X Y Z");
				Block block = existingBlock(a, 1);
				BlockPistonExtendEvent event = new BlockPistonExtendEvent(block.getRelative(BlockFace.DOWN), List.of(block));
				moveUnlessCancelled(event, block, block.getRelative(BlockFace.UP));
				break;
			}
			case "pull": {
				expect(a.length == 5, "pull WORLD X Y Z");
				Block block = existingBlock(a, 1);
				Block piston = block.getRelative(BlockFace.DOWN).getRelative(BlockFace.DOWN);
				BlockPistonRetractEvent event = new BlockPistonRetractEvent(piston, List.of(block));
				moveUnlessCancelled(event, block, block.getRelative(BlockFace.DOWN));
				break;
			}
			case "enderman": {
				expect(a.length == 5, "enderman WORLD X Y Z");
				Block block = existingBlock(a, 1);
				EntityChangeBlockEvent event = new EntityChangeBlockEvent(
						new StandInEntity.StandInEnderman(block.getLocation().add(0.5, 1, 0.5)), block);
				pluginManager.callEvent(event);
				if (event.isCancelled()) {
					report("block kept");
				} else {
					block.setType(Material.AIR);
					report("block taken");
				}
				break;
			}
			case "region":
				expect(a.length == 8, "region WORLD X1 Y1 Z1 X2 Y2 Z2");
				getOrCreateWorld(a[1]);
				requireWorldGuard().addRegion(a[1], integer(a[2]), integer(a[3]), integer(a[4]), integer(a[5]), integer(a[6]), integer(a[7]));
				break;
			case "bypass":
				expect(a.length == 2, "bypass NAME");
				requireWorldGuard().addBypass(player(a[1]).getUniqueId());
				break;
			case "bedrock": {
				expect(a.length == 2, "bedrock NAME");
				if (!(pluginManager.getPlugin("floodgate") instanceof StandInFloodgate)) {
					throw new LineException("floodgate is not installed");
				}
				((StandInFloodgate) pluginManager.getPlugin("floodgate")).markBedrock(player(a[1]).getUniqueId());
				break;
			}
			case "papi": {
				expect(a.length >= 2, "papi NAME TEXT");
				if (PlaceholderAPIPlugin.getInstance() == null) {
					throw new LineException("PlaceholderAPI is not installed");
				}
				StandInPlayer p = knownPlayer(a[1]);
				String[] split = text.split("\\s+", 3);
				report(PlaceholderAPI.setPlaceholders(p, split.length > 2 ? split[2] : ""));
				break;
			}
			case "wait":
				expect(a.length == 2, "wait TICKS");
				waitTicks(integer(a[1]));
				break;
			case "quit": {
				expect(a.length == 2, "quit NAME");
				StandInPlayer p = onlinePlayer(a[1]);
				pluginManager.callEvent(new PlayerQuitEvent(p));
				synchronized (players) {
					online.remove(p);
				}
				p.setOnline(false);
				break;
			}
			case "stop":
				stop();
				break;
			default:
				throw new LineException("unknown line: " + text);
		}
	}

	/**
	 * No PlayerJoinEvent or login event is fired for a joining player, unlike on a real server.
	 */
	private void join(String[] a) {
		expect(a.length == 2 || a.length == 6, "join NAME [WORLD X Y Z]");
		StandInPlayer p = player(a[1]);
		if (p.isOnline()) {
			throw new LineException(p.getName() + " is already online");
		}
		if (a.length == 6) {
			p.teleport(new Location(getOrCreateWorld(a[2]), number(a[3]), number(a[4]), number(a[5])));
		}
		synchronized (players) {
			online.add(p);
		}
		p.setOnline(true);
	}

	/**
	 * The event is fired on the main thread, with a fixed "<name> message" format and no copy to
	 * the console; a real server usually fires it off the main thread and also logs the chat line.
	 */
	private void chat(StandInPlayer player, String message) {
		Set<Player> recipients = new LinkedHashSet<>(getOnlinePlayers());
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message, recipients);
		pluginManager.callEvent(event);
		if (!event.isCancelled()) {
			String formatted = "<" + player.getDisplayName() + "> " + event.getMessage();
			for (Player recipient : event.getRecipients()) {
				recipient.sendMessage(formatted);
			}
		}
	}

	/** "/label args": the plug-in command of that name or alias, run as the sender. */
	private void dispatch(CommandSender sender, String commandLine) {
		String[] parts = commandLine.split(" ");
		String label = parts[0].toLowerCase(Locale.ROOT);
		PluginCommand command = commands.get(label);
		// Only plug-in commands are known here, so a real server's built-in commands get this
		// reply, and its unknown-command message is worded differently.
		if (command == null) {
			report("Unknown command");
			return;
		}
		try {
			command.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
		} catch (Throwable t) {
			reportError("Unhandled exception executing command '" + label + "' in plugin "
					+ command.getPlugin().getDescription().getFullName(), t);
		}
	}

	private void breakBlock(StandInPlayer player, Block block) {
		BlockBreakEvent event = new BlockBreakEvent(block, player);
		pluginManager.callEvent(event);
		if (event.isCancelled()) {
			report("block kept");
		} else {
			block.setType(Material.AIR);
			report("block broken");
		}
	}

	private void placeBlock(StandInPlayer player, Block block, Material type) {
		if (block.getType() != Material.AIR) {
			throw new LineException("there is already " + block.getType() + " at " + describe(block));
		}
		block.setType(type);
		BlockPlaceEvent event = new BlockPlaceEvent(block, player);
		pluginManager.callEvent(event);
		if (event.isCancelled()) {
			block.setType(Material.AIR);
			report("block not placed");
		} else {
			report("block placed");
		}
	}

	private void destroyUnlessCancelled(Event event, Block block) {
		pluginManager.callEvent(event);
		if (((Cancellable) event).isCancelled()) {
			report("block kept");
		} else {
			block.setType(Material.AIR);
			report("block destroyed");
		}
	}

	private void explode(Event event, List<Block> list, Block block) {
		pluginManager.callEvent(event);
		if (((Cancellable) event).isCancelled()) {
			report("block kept");
			return;
		}
		boolean destroyed = list.contains(block);
		for (Block b : list) {
			b.setType(Material.AIR);
		}
		report(destroyed ? "block destroyed" : "block kept");
	}

	private void moveUnlessCancelled(Event event, Block block, Block to) {
		pluginManager.callEvent(event);
		if (((Cancellable) event).isCancelled()) {
			report("block kept");
		} else {
			Material type = block.getType();
			block.setType(Material.AIR);
			to.setType(type);
			Location l = to.getLocation();
			report("block moved to " + l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ());
		}
	}

	private void printBalance(Economy economy, OfflinePlayer p) {
		report(p.getName() + " balance: " + String.format(Locale.ROOT, "%.2f", economy.getBalance(p)));
	}

	private Economy requireEconomy() {
		RegisteredServiceProvider<Economy> economy = servicesManager.getRegistration(Economy.class);
		if (economy == null) {
			throw new LineException("Vault is not installed");
		}
		return economy.getProvider();
	}

	private WorldGuardPlugin requireWorldGuard() {
		WorldGuardPlugin wg = WorldGuardPlugin.inst();
		if (wg == null) {
			throw new LineException("WorldGuard is not installed");
		}
		return wg;
	}

	private static void expect(boolean ok, String usage) {
		if (!ok) {
			throw new LineException("usage: " + usage);
		}
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			throw new LineException("not a number: " + s);
		}
	}

	private static int integer(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			throw new LineException("not a whole number: " + s);
		}
	}

	private static Material material(String name) {
		Material m = Material.matchMaterial(name);
		if (m == null) {
			throw new LineException("unknown material: " + name);
		}
		return m;
	}

	private Block blockAt(String[] a, int worldIndex) {
		return getOrCreateWorld(a[worldIndex]).getBlockAt(integer(a[worldIndex + 1]), integer(a[worldIndex + 2]), integer(a[worldIndex + 3]));
	}

	private Block existingBlock(String[] a, int worldIndex) {
		Block block = blockAt(a, worldIndex);
		if (block.getType() == Material.AIR) {
			throw new LineException("there is no block at " + describe(block));
		}
		return block;
	}

	private static String describe(Block b) {
		Location l = b.getLocation();
		return l.getWorld().getName() + " " + l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ();
	}

	/** The player of that name, created (offline, never joined) if the server has not heard of them. */
	private StandInPlayer player(String name) {
		synchronized (players) {
			return players.computeIfAbsent(name.toLowerCase(Locale.ROOT),
					k -> new StandInPlayer(this, name, new Location(getOrCreateWorld("world"), 0, 64, 0)));
		}
	}

	private StandInPlayer knownPlayer(String name) {
		StandInPlayer p = (StandInPlayer) getKnownPlayer(name);
		if (p == null) {
			throw new LineException("no player named " + name);
		}
		return p;
	}

	private StandInPlayer onlinePlayer(String name) {
		StandInPlayer p = knownPlayer(name);
		if (!p.isOnline()) {
			throw new LineException(p.getName() + " is not online");
		}
		return p;
	}

	private StandInWorld getOrCreateWorld(String name) {
		synchronized (worlds) {
			return worlds.computeIfAbsent(name, StandInWorld::new);
		}
	}

	// ---------------------------------------------------------------- output and permissions

	Output output() {
		return output;
	}

	private void report(String text) {
		output.print("server", text);
	}

	/** "[server] error: what: exception (where)"; the stack trace goes to standard error. */
	void reportError(String what, Throwable t) {
		StringBuilder line = new StringBuilder("error: ").append(what);
		if (t != null) {
			line.append(": ").append(t);
			if (t.getStackTrace().length > 0) {
				line.append(" (at ").append(t.getStackTrace()[0]).append(")");
			}
			t.printStackTrace();
		}
		report(line.toString());
	}

	/** The plugin.yml default of a node for an operator or not; a node nobody declared belongs to operators. */
	boolean permissionDefault(String node, boolean op) {
		PermissionDefault declared = permissions.get(node);
		return declared != null ? declared.getValue(op) : op;
	}

	// ---------------------------------------------------------------- org.bukkit.Server

	@Override
	public String getBukkitVersion() {
		// A fixed version string; a real server reports the version it is running.
		return "1.21.4-R0.1-SNAPSHOT";
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	@Override
	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	@Override
	public Player getPlayer(String name) {
		OfflinePlayer exact = getKnownPlayer(name);
		if (exact != null && exact.isOnline()) {
			return (Player) exact;
		}
		String lower = name.toLowerCase(Locale.ROOT);
		Player found = null;
		int delta = Integer.MAX_VALUE;
		for (Player p : getOnlinePlayers()) {
			if (p.getName().toLowerCase(Locale.ROOT).startsWith(lower)) {
				int d = p.getName().length() - lower.length();
				if (d < delta) {
					found = p;
					delta = d;
				}
			}
		}
		return found;
	}

	/**
	 * Returns a copy taken now; a real server hands out an unmodifiable live view of its player
	 * list.
	 */
	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		synchronized (players) {
			return List.copyOf(online);
		}
	}

	/**
	 * Lists only players who were online at some point during this run; a real server also lists
	 * players known from saved player data.
	 */
	@Override
	public OfflinePlayer[] getOfflinePlayers() {
		List<OfflinePlayer> list = new ArrayList<>();
		synchronized (players) {
			for (StandInPlayer p : players.values()) {
				if (p.hasPlayedBefore()) {
					list.add(p);
				}
			}
		}
		return list.toArray(new OfflinePlayer[0]);
	}
}
