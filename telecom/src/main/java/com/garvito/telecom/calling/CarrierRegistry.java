/*
 * Keeps every carrier in memory keyed by name, together with a set of owner names and a location
 * index that maps each tower position to the name of the carrier owning it. The methods that add
 * or remove carriers or towers update these structures together and then call save(). Lookups by
 * name, id, owner, subscriber or worker scan the map and return an empty Carrier, tested with
 * isNull(), instead of null. getCellSignal is the basis for sendText, placeCall, broadcastText and
 * hasService, which read signal strength from it before any billing through the economy hook.
 * load() replaces the map from carriers.json, then attaches towers from towers.json and rebuilds
 * the owner set.
 */
package com.garvito.telecom.calling;

import com.garvito.telecom.conversations.ConversationManager;
import com.garvito.telecom.interfaces.Message;
import com.garvito.telecom.interfaces.Savable;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.models.Carrier;
import com.garvito.telecom.models.CellSignal;
import com.garvito.telecom.models.CellTower;
import com.garvito.telecom.models.Conversation;
import com.garvito.telecom.models.TowerType;
import com.garvito.telecom.models.WorkerRole;
import com.garvito.telecom.models.WorldLocation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

/**
 * Singleton holding every carrier by name plus a location index of towers. save() writes both
 * JSON files and load() reads them.
 */
public final class CarrierRegistry implements Savable {

	private static transient CarrierRegistry instance;
	/**
	 * Keyed by carrier name; addCarrier refuses a name that is already present, so each name maps
	 * to one carrier.
	 */
	private transient Map<String, Carrier> carriers;
	/**
	 * Maps each tower position to the name of its carrier; removeTower and getCarrierAt read that
	 * label back to find the carrier.
	 */
	private transient LocationRegistry towerIndex;
	private transient Messenger messages;
	private transient EconomyHook billing;
	/**
	 * Owner names of the registered carriers, used by addCarrier to limit each owner to one
	 * carrier; load() refills it from the map.
	 */
	private transient Set<String> owners;

	/**
	 * Registers itself with SavableRegistry during construction, so the first getInstance call is
	 * what enrolls the registry for saving.
	 */
	private CarrierRegistry() {
		carriers = new HashMap<String, Carrier>();
		towerIndex = new LocationRegistry();
		messages = Messenger.getInstance();
		billing = EconomyHook.getInstance();
		owners = new LinkedHashSet<String>();
		SavableRegistry.getInstance().register(this);
	}

	/**
	 * Created lazily on the first call; every later call returns the same object.
	 */
	public static CarrierRegistry getInstance() {
		if (instance == null) {
			instance = new CarrierRegistry();
		}
		return instance;
	}

	public final void addCarrier(Carrier carrier) {
		// Added only when both the name is new and the owner has no carrier yet; otherwise nothing
		// changes, but save() still runs.
		if (!carriers.containsKey(carrier.getName()) && !owners.contains(carrier.getOwner())) {
			carriers.put(carrier.getName(), carrier);
			owners.add(carrier.getOwner());
		}
		save();
	}

	/**
	 * The carrier is first unlinked from every peer, so no peer keeps its id, and its towers leave
	 * the location index. An unknown name changes nothing but still triggers a save.
	 */
	public final void removeCarrier(String name) {
		if (carriers.containsKey(name)) {
			Carrier c = carriers.get(name);
			Iterator<String> it = c.getPeers();

			while (it.hasNext()) {
				// Peers are stored by id, so each one is resolved by scanning the map, and its
				// link back to the removed carrier's id is dropped.
				Carrier peer = this.getCarrierById(it.next());
				peer.removePeer(c.getId());
			}
			Iterator<CellTower> towers = c.getTowers();
			while (towers.hasNext()) {
				towerIndex.remove(towers.next().getLocation());
			}
			// Freeing the owner lets that player register a new carrier afterwards.
			owners.remove(c.getOwner());
			carriers.remove(name);
		}
		save();
	}

	public final void addTower(Player player, WorldLocation position, Carrier carrier, TowerType type) {
		String p = player.getName();
		String c = carrier.getName();

		boolean playerOwnsThis = false;
		Carrier car = carriers.get(c);

		if (!car.isNull()) {
			playerOwnsThis = car.getOwner().equalsIgnoreCase(p);
		}

		// Allowed when the player's name matches the registered carrier's owner, ignoring case, or
		// when the player's UUID holds the ENGINEER role in the passed carrier.
		if (playerOwnsThis || carrier.hasWorkerWithRole(player.getUniqueId().toString(), WorkerRole.ENGINEER)) {
			carrier.addTower(new CellTower(carrier.getName(), position, type));

			// The tower is indexed and saved only if the carrier then reports a tower at that
			// position, so an add the carrier turned down leaves the index and files unchanged.
			if (carrier.hasTower(position)) {
				towerIndex.add(position, carrier.getName());
				this.save();
			}
		}
	}

	public final Iterator<Carrier> getCarriers() {
		// Builds a new list from the map's values, so callers walk that list rather than the map
		// while carriers are added or removed.
		LinkedList<Carrier> snapshot = new LinkedList<Carrier>();
		Iterator<String> it = this.carriers.keySet().iterator();

		while (it.hasNext()) {
			String name = it.next();
			snapshot.add(this.getCarrierByName(name));
		}

		return snapshot.iterator();
	}

	/**
	 * A slot counts as free when the index reports the position far from every indexed tower.
	 */
	public final boolean isTowerSlotFree(WorldLocation position) {
		return towerIndex.isFarFromAll(position);
	}

	public final boolean hasTower(WorldLocation position) {
		return towerIndex.contains(position);
	}

	public final boolean isTowerProtected(WorldLocation position) {
		boolean isProtected = false;
		
		// With tower protection off in the config, nothing is protected; with it on, any position
		// that is not far from every tower is.
		if (Config.getInstance().isProtectTowers()) {
			isProtected = !towerIndex.isFarFromAll(position);
		}
		
		return isProtected;
	}

	public final void removeTower(WorldLocation position) {
		if (towerIndex.contains(position)) {
			// The carrier is found from the name label stored in the index, and the tower leaves
			// both that carrier and the index before the save.
			Carrier c = this.getCarrierByName(towerIndex.getLabel(position));
			c.removeCellTower(position);
			towerIndex.remove(position);
			this.save();
		}
	}

	public final boolean hasCarrier(String carrierName) {
		return carriers.containsKey(carrierName);
	}

	public final boolean hasOwner(String name) {
		return owners.contains(name);
	}

	public final Carrier getCarrierByName(String name) {
		// Unknown names yield a new empty Carrier rather than null.
		Carrier c = new Carrier();
		if (carriers.containsKey(name)) {
			c = carriers.get(name);
		}
		return c;
	}

	public final Carrier getCarrierById(String id) {
		Carrier c = new Carrier();
		Iterator<String> it = carriers.keySet().iterator();
		boolean found = false;

		while (it.hasNext() && !found) {
			Carrier car = carriers.get(it.next());
			// Ids compare ignoring case, unlike name lookup; the first match in the map's
			// iteration order wins.
			if (car.getId().equalsIgnoreCase(id)) {
				found = true;
				c = car;
			}
		}

		return c;
	}

	public final Carrier getCarrierByOwner(String owner) {
		Carrier c = new Carrier();

		// The set check is case-sensitive and only skips the scan when the name owns nothing; the
		// scan itself compares owner names ignoring case.
		if (owners.contains(owner)) {
			Iterator<String> it = carriers.keySet().iterator();
			boolean found = false;

			while (it.hasNext() && !found) {
				Carrier car = carriers.get(it.next());
				if (car.getOwner().equalsIgnoreCase(owner)) {
					c = car;
					found = true;
				}
			}
		}
		return c;
	}

	public final Carrier getCarrierBySubscriber(String subscriber) {
		Carrier car = new Carrier();
		Iterator<String> it = carriers.keySet().iterator();

		// The loop ends as soon as car stops being empty, so the first carrier in iteration order
		// that lists the subscriber is returned.
		while (it.hasNext() && car.isNull()) {
			Carrier c = carriers.get(it.next());
			if (c.isASubscriber(subscriber)) {
				car = c;
			}
		}
		return car;
	}
	
	public final Carrier getCarrierByWorker(String worker) {
		Carrier car = new Carrier();
		Iterator<String> it = carriers.keySet().iterator();

		while (it.hasNext() && car.isNull()) {
			Carrier c = carriers.get(it.next());
			if (c.hasWorker(worker)) {
				car = c;
			}
		}
		return car;
	}

	public final Carrier getCarrierByPlayer(String player) {
		// A player's own carrier takes precedence over any carrier they subscribe to.
		Carrier c = this.getCarrierByOwner(player);
		if (c.isNull()) {
			c = this.getCarrierBySubscriber(player);
		}
		return c;
	}

	public final Carrier getCarrierAt(WorldLocation at) {
		String label = towerIndex.getLabel(at);

		return this.getCarrierByName(label);
	}

	public final boolean isSubscriber(String player) {
		Iterator<String> it = carriers.keySet().iterator();
		boolean found = false;

		while (it.hasNext() && !found) {
			String c = it.next();
			found = carriers.get(c).isASubscriber(player);
		}

		return found;
	}

	/**
	 * Checks both parties' signal up front, tells the sender the text is on its way, then
	 * schedules delivery after the delay of the sender's signal. The price for a non-peered text
	 * is read now from the sender's subscribed carrier, while at delivery it is paid to the owner
	 * of the carrier named in the sender's signal.
	 */
	public final void sendText(Message message) {
		Player sender = TelecomPlugin.getOnlinePlayer(message.getFrom().getName());
		Player receiver = TelecomPlugin.getOnlinePlayer(message.getTo().getName());

		// When the receiver is not online, the method returns without telling the sender anything.
		if (receiver != null && receiver.isOnline()) {
			WorldLocation senderLocation = new WorldLocation(TelecomPlugin.getOnlinePlayer(message.getFrom().getName()).getLocation());
			WorldLocation receiverLocation = new WorldLocation(TelecomPlugin.getOnlinePlayer(message.getTo().getName()).getLocation());

			CellSignal senderSignal = this.getCellSignal(message.getFrom().getName(), senderLocation);
			CellSignal receiverSignal = this.getCellSignal(message.getTo().getName(), receiverLocation);
			double price = (this.getCarrierBySubscriber(message.getFrom().getName())).getPricePerText();

			if (senderSignal.getStrength() > 0) {
				if (receiverSignal.getStrength() > 0) {
					if (Config.getInstance().isUseBetaFeatures()) {
						Messenger.sendPrefixed(senderSignal.getCarrierName(), sender, ColoredMessages.getInstance().messageSendingMessage);
					} else {
						messages.sendMessage(sender, ColoredMessages.getInstance().messageSendingMessage);
					}

					// Delivered after the sender's signal delay; the receiver's signal is checked again then
					Runnable send = () -> {
						WorldLocation loc = new WorldLocation(receiver.getLocation());
						CellSignal signal = this.getCellSignal(message.getTo().getName(), loc);

						if (receiver.isOnline() && signal.getStrength() > 0) {
							OfflinePlayer owner = TelecomPlugin.getOfflinePlayer(this.getCarrierByName(senderSignal.getCarrierName()).getOwner());
							boolean success = false;

							// When the sender's signal comes from a peer, both the peer and the
							// tower's carrier are paid their text price. The balance is first
							// checked against the sum, for example 2 + 3 = 5, and the second
							// transfer only runs if the first succeeded.
							if (senderSignal.isPeered()) {
								Carrier peer = this.getCarrierByName(senderSignal.getPeerName());
								Carrier main = this.getCarrierByName(senderSignal.getTowerCarrierName());
								OfflinePlayer p = TelecomPlugin.getOfflinePlayer(peer.getOwner()), m = TelecomPlugin.getOfflinePlayer(main.getOwner());
								double totalPrice = peer.getPricePerText() + main.getPricePerText();

								if (billing.hasBalance(sender, totalPrice)) {

									success = billing.transfer(sender, p, peer.getPricePerText());

									if (success) {
										success = billing.transfer(sender, m, main.getPricePerText());
									}

								}

							} else {
								success = billing.transfer(sender, owner, price);
							}

							if (success) {
								if (Config.getInstance().isUseBetaFeatures()) {
									if (Config.getInstance().isMinimalTextMessages()) {
										// The prefix is either the full signal text or just the
										// carrier name, depending on config.
										String prefix = Config.getInstance().isShowSignalInPrefix() ? receiverSignal.toString() : receiverSignal.getCarrierName();
										ConsoleCommandSender console = TelecomPlugin.getInstance().getServer().getConsoleSender();
										// The console copy swaps the first "me" for the receiver's
										// name and the first envelope symbol for "Text:".
										String consoleMessage = message.toString().replaceFirst("me", message.getTo().getName()).replaceFirst("\u2709", "Text:");
										
										messages.sendPrefixedForBedrock(prefix, console, consoleMessage);
										messages.sendPrefixedForBedrock(prefix, receiver, message.toString());
									} else {
										Messenger.sendInfo(receiver, receiverSignal.toString() + "\n" + message.toString());
									}

								} else {
									Messenger.sendInfo(receiver, receiverSignal.toString() + "\n" + message.toString());
								}

								if (Config.getInstance().isUseBetaFeatures()) {
									Messenger.sendPrefixed(senderSignal.getCarrierName(), sender, ColoredMessages.getInstance().messageSentMessage);
									if (Config.getInstance().isShowSendingTextMessage()) {

										String prefix = Config.getInstance().isShowSignalInPrefix() ? senderSignal.toString() : senderSignal.getCarrierName();
										Messenger.sendPrefixed(prefix, sender,
												ChatColor.BLUE + "[" + ChatColor.RED + "me" + ChatColor.BLUE + " -> " + ChatColor.RED + receiver.getName() + ChatColor.BLUE
														+ "] " + ChatColor.RESET + message.getMessage());
									}
									// A successful text in beta mode records a conversation for
									// both players, the receiver's being the reverse of the
									// sender's.
									Conversation conv = new Conversation(sender.getName(), receiver.getName());
									ConversationManager.getInstance().setConversation(sender.getName(), conv);
									ConversationManager.getInstance().setConversation(receiver.getName(), conv.reverse());
								} else {
									messages.sendMessage(sender, ColoredMessages.getInstance().messageSentMessage);
								}
							} else {
								// Reaching here means billing failed, so both the failure and the
								// low-balance messages are sent.
								messages.sendMessage(sender, ColoredMessages.getInstance().messageFailedMessage);
								messages.sendMessage(sender, ColoredMessages.getInstance().notEnoughMoneyMessage);
							}
						} else {
							// The receiver went offline or lost signal during the delay.
							messages.sendMessage(sender, ColoredMessages.getInstance().messageFailedMessage);
						}
					};

					// The value from determineDelay() is passed to the Bukkit scheduler as a delay
					// in server ticks.
					Bukkit.getScheduler().runTaskLater(TelecomPlugin.getInstance(), send, senderSignal.determineDelay());
				} else {
					messages.sendMessage(sender, ColoredMessages.getInstance().toNoServiceMessage);
				}
			} else {
				messages.sendMessage(sender, ColoredMessages.getInstance().noServiceMessage);
			}
		}
	}

	/**
	 * Sends the message to every online player with the responder or admin permission except the
	 * sender, each with their own current signal above it; no signal check or billing applies.
	 */
	public final void broadcastText(Message message) {
		Iterator<? extends Player> players = TelecomPlugin.getInstance().getOnlinePlayers();

		while (players.hasNext()) {
			Player p = players.next();

			if (p.hasPermission("telecom.responder") || p.hasPermission("telecom.admin")) {
				if (!message.getFrom().getName().equalsIgnoreCase(p.getName())) {
					CellSignal sig = this.getCellSignal(p.getName(), new WorldLocation(p.getLocation()));
					Messenger.sendInfo(p, sig.toString() + "\n" + message.toString());
				}
			}
		}
	}

	/**
	 * Starts from an empty signal, which is returned unchanged for non-subscribers. In beta mode
	 * the home carrier's best tower is picked by band, and otherwise by strength.
	 */
	public final CellSignal getCellSignal(String player, WorldLocation location) {
		CellSignal signal = new CellSignal();
		Carrier c = this.getCarrierBySubscriber(player);

		if (!c.isNull()) {

			CellTower t;
			signal = new CellSignal(c.getName());
			double strength = 0;

			if (Config.getInstance().isUseBetaFeatures()) {
				t = c.getBestTowerByBand(location);
				strength = t.determineStrength(location);
			} else {
				t = c.getBestTowerBySignalStrength(location);
				strength = t.determineStrength(location);
			}

			if (!t.isNull() && strength > 0) {
				signal = new CellSignal(c.getName(), player, t.getType().getBand(), strength);
			} else if (Config.getInstance().isUseBetaFeatures()) {

				Iterator<String> peers = c.getPeers();
				Carrier temp = new Carrier();
				// temp holds the last peer tried, and it is used only when strength became
				// positive, which means it is the peer that produced that strength.
				while (strength <= 0 && peers.hasNext()) {
					temp = this.getCarrierById(peers.next());
					t = temp.getBestTowerByBand(location);
					strength = t.determineStrength(location);
				}

				if (strength > 0) {
					// The signal names the peer as its carrier, is flagged as peered and records
					// the home carrier's name.
					signal = new CellSignal(temp.getName(), player, t.getType().getBand(), strength, true, c.getName());
				}

			}
		}

		return signal;
	}

	public final CellSignal getCellSignal(String player, Location location) {
		return this.getCellSignal(player, new WorldLocation(location));
	}

	public final LocationRegistry getTowerIndex() {
		return towerIndex;
	}

	@Override
	public final void save() {
		saveCarriers();
		saveTowers();
	}

	private void saveCarriers() {
		try {
			// A relative path resolved against the server's working directory; any IOException,
			// such as one from a missing folder, is only printed and that file is not written.
			File carriers = new File("plugins/Telecom/carriers.json");
			if (!carriers.exists()) {
				carriers.createNewFile();
			}
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.setPrettyPrinting().disableHtmlEscaping().create();
			String json = gson.toJson(this.carriers);
			try (FileWriter fw = new FileWriter(carriers)) {
				fw.write(json);
				fw.flush();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void saveTowers() {
		try {
			File file = new File("plugins/Telecom/towers.json");
			if (!file.exists()) {
				file.createNewFile();
			}

			// Towers of all carriers go into one flat list; each tower keeps its carrier name,
			// which loadTowers uses to reattach it.
			List<CellTower> towers = new ArrayList<CellTower>();
			Iterator<String> it = this.carriers.keySet().iterator();

			while (it.hasNext()) {
				Carrier c = this.carriers.get(it.next());
				Iterator<CellTower> carrierTowers = c.getTowers();
				while (carrierTowers.hasNext()) {
					CellTower t = carrierTowers.next();
					towers.add(t);
				}
			}

			String json = new GsonBuilder().setPrettyPrinting().create().toJson(towers);
			try (FileWriter fw = new FileWriter(file)) {
				fw.write(json);
				fw.flush();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void load() {
		File carriers = new File("plugins/Telecom/carriers.json");
		String json = "";

		if (carriers.exists()) {
			try {
				BufferedReader buf = new BufferedReader(new InputStreamReader(new FileInputStream(carriers)));

				StringBuilder sb = new StringBuilder();

				try (buf) {
					String line;
					while ((line = buf.readLine()) != null) {
						sb.append(line);
					}

					json = sb.toString();

				} catch (IOException e) {
					e.printStackTrace();
				}

			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}

			if (!json.isEmpty()) {
				// A LinkedHashMap keeps the file's key order, which then becomes the order that
				// the first-match lookups scan.
				Type type = new TypeToken<LinkedHashMap<String, Carrier>>() {
				}.getType();
				Gson gson = new GsonBuilder().setPrettyPrinting().create();
				this.carriers = gson.fromJson(json, type);
			}
		}

		// Towers are attached after the carriers load because each is found by its carrier name,
		// and owners are rebuilt last from the loaded map.
		this.loadTowers();
		this.rebuildOwners();
	}

	private void loadTowers() {
		File file = new File("plugins/Telecom/towers.json");
		String json = "";

		if (file.exists()) {
			try {
				BufferedReader buf = new BufferedReader(new InputStreamReader(new FileInputStream(file)));

				StringBuilder sb = new StringBuilder();

				try (buf) {
					String line;
					while ((line = buf.readLine()) != null) {
						sb.append(line);
					}

					json = sb.toString();

				} catch (IOException e) {
					e.printStackTrace();
				}

			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}

			if (!json.isEmpty()) {
				Type type = new TypeToken<LinkedList<CellTower>>() {
				}.getType();
				Gson gson = new GsonBuilder().setPrettyPrinting().create();
				LinkedList<CellTower> towers = gson.fromJson(json, type);

				for (CellTower t : towers) {
					// Each tower joins the carrier named in it and is indexed under that name,
					// restoring the state that addTower builds at runtime.
					this.carriers.get(t.getCarrier()).addTower(t);
					this.towerIndex.add(t.getLocation(), t.getCarrier());
				}
			}
		}
	}

	private void rebuildOwners() {
		Iterator<String> it = this.carriers.keySet().iterator();

		while (it.hasNext()) {
			Carrier c = carriers.get(it.next());
			owners.add(c.getOwner());
		}
	}

	/**
	 * The caller pays, at the call message price of the caller's own carrier, charged once here
	 * after startCall. Every failure message goes to the caller.
	 */
	public final void placeCall(Player recipient, Player caller) {
		CellSignal callerSignal = getCellSignal(caller.getName(), new WorldLocation(caller.getLocation()));
		CellSignal recipientSignal = getCellSignal(recipient.getName(), new WorldLocation(recipient.getLocation()));

		if (callerSignal.getStrength() > 0) {
			if (recipientSignal.getStrength() > 0) {
				Carrier c = getCarrierBySubscriber(caller.getName());
				// The price comes from the caller's subscribed carrier and is paid to that
				// carrier's owner.
				if (EconomyHook.getInstance().hasBalance(caller, c.getPricePerCallMessage())) {
					CallManager.getInstance().startCall(recipient, caller, caller);
					EconomyHook.getInstance().transfer(caller, TelecomPlugin.getOfflinePlayer(c.getOwner()), c.getPricePerCallMessage());
				} else {
					messages.sendMessage(caller, ColoredMessages.getInstance().notEnoughMoneyMessage);
				}
			} else {
				messages.sendMessage(caller, ColoredMessages.getInstance().toNoServiceMessage);
			}
		} else {
			messages.sendMessage(caller, ColoredMessages.getInstance().noServiceMessage);
		}
	}

	/**
	 * False for offline players and for non-subscribers; otherwise true when their current
	 * position has positive signal.
	 */
	public final boolean hasService(OfflinePlayer player) {
		boolean hasService = false;

		if (this.isSubscriber(player.getName()) && player.isOnline()) {
			WorldLocation location = new WorldLocation(player.getPlayer().getLocation());
			hasService = this.getCellSignal(player.getName(), location).getStrength() > 0;
		}

		return hasService;
	}

	/**
	 * Skips the carrier whose id matches current, ignoring case, and returns true as soon as any
	 * other carrier has the worker.
	 */
	public final boolean hasWorkerElsewhere(String worker, String current) {
		boolean hasWorkerElsewhere = false;

		Iterator<String> keys = carriers.keySet().iterator();

		while (keys.hasNext() && !hasWorkerElsewhere) {
			Carrier c = carriers.get(keys.next());
			if (!c.getId().equalsIgnoreCase(current)) {
				hasWorkerElsewhere = c.hasWorker(worker);
			}
		}

		return hasWorkerElsewhere;
	}

}
