package com.garvito.telecom.controllers;

import com.garvito.telecom.interfaces.Message;
import com.garvito.telecom.interfaces.Savable;
import com.garvito.telecom.lang.TelecomLang;
import com.garvito.telecom.lang.TelecomMessenger;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.models.Carrier;
import com.garvito.telecom.models.CellSignal;
import com.garvito.telecom.models.CellTower;
import com.garvito.telecom.models.TowerType;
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
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Maps out carriers and their cell towers to determine location based signals.
 *
 */
public class NetworksManager implements Savable{

	/**
	 * Relative to the server's working directory, unlike the settings file, which goes in the
	 * plugin's data folder. createNewFile throws if the plugins/Telecom folder is missing, and the
	 * save then only prints the error.
	 */
	private static final String CARRIERS_PATH = "plugins/Telecom/carriers.json";
	private static final String TOWERS_PATH = "plugins/Telecom/towers.json";
	/**
	 * Singleton instance
	 */
	private static transient NetworksManager instance;
	/**
	 * Maps the carriers names to their objects
	 */
	private transient Map<String, Carrier> carriers;
	/**
	 * All cell towers in the server
	 */
	private transient TowerMap towersDirectory;
	/**
	 * Prints messages
	 */
	private transient TelecomMessenger messenger;
	/**
	 * Controls money
	 */
	private transient VaultController moneyManager;
	/**
	 * Current owners of carriers
	 */
	private transient Set<String> owners;
	
	/**
	 * Singleton constructor
	 */
	private NetworksManager(){
		this.carriers = new HashMap<String, Carrier>();
		this.towersDirectory = new TowerMap();
		this.messenger = TelecomMessenger.getInstance();
		this.moneyManager = VaultController.getInstance();
		this.owners = new LinkedHashSet<String>();
		// Registering here means the global save, load and reload also reach this manager.
		SavableController.getInstance().add(this);
	}
	
	/**
	 * 
	 * @return A singleton NetworksManager instance
	 */
	public static NetworksManager getInstance(){
		if(instance == null)
			instance = new NetworksManager();
		return instance;
	}
	
	/**
	 * Adds a carrier to the Networks Manager
	 * @param carrier the carrier to add
	 */
	public void addCarrier(Carrier carrier){
		// A carrier is stored only if its name is unused and its owner owns no other carrier, so
		// each owner holds at most one. A rejected carrier is dropped without any message.
		if(!carriers.containsKey(carrier.getName()) && !this.owners.contains(carrier.getOwner())){
			this.carriers.put(carrier.getName(), carrier);
			this.owners.add(carrier.getOwner());
		}
		// Runs whether or not the carrier was stored, and rewrites both JSON files.
		this.save();
	}
	
	/**
	 * Removes a carrier for the NetworksManager
	 * @param name the name of the carrier to remove.
	 */
	public void removeCarrier(String name){
		if(carriers.containsKey(name)){
			Carrier carrier = carriers.get(name);
			// Its towers leave the directory too, so their places are free again.
			Iterator<CellTower> towers = carrier.getTowers();
			while(towers.hasNext()){
				this.towersDirectory.removeTowerLocation(towers.next().getLocation());
			}
			this.owners.remove(carrier.getOwner());
			this.carriers.remove(name);
		}
		this.save();
	}
	
	/**
	 * Adds a tower to a Carrier and maps out its location
	 * @param player the player who is placing the tower
	 * @param location the location of the tower
	 * @param carrier the carrier for which the tower is placed
	 * @param type the type of the tower
	 */
	public void addTowerToNetwork(Player player, WorldLocation location, Carrier carrier, TowerType type){
		if(this.isOwnerOfNetwork(player.getName(), carrier.getName())){		
			CellTower tower = new CellTower(carrier.getName(), location, type);		
			carrier.addTower(tower);
			// The directory entry is added only if the carrier reports the tower afterwards. This
			// keeps the directory in step with the carrier's own tower list when addTower does not
			// store it.
			if(carrier.hasTower(location)){
				this.towersDirectory.addTowerLocation(location, carrier.getName());
				this.save();
			}
		}
	}
	
	/**
	 * 
	 * @return An iterator to iterate through all carriers
	 */
	public Iterator<Carrier> getCarriers(){
		LinkedList<Carrier> snapshot = new LinkedList<Carrier>();
		Set<String> carrierNames = this.carriers.keySet();
		for(String name : carrierNames){
			snapshot.add(this.getCarrier(name));
		}
		return snapshot.iterator();
	}
	
	/**
	 * Determines if a carrier can make a tower at the location
	 * @param carrier the carrier trying to make the tower
	 * @param location the location where the tower will be made at
	 * @return true if the location has no interference with another carrier's cell tower
	 */
	public boolean canCreateTower(Carrier carrier, WorldLocation location){
		return this.towersDirectory.canPlaceTower(location);
	}
	
	/**
	 * determines if a carrier already has a tower at the location
	 * @param carrier the carrier to see
	 * @param location th location to evaluate
	 * @return true if the carrier has a tower at the location
	 */
	public boolean hasTower(Carrier carrier, WorldLocation location){
		return carrier.hasTower(location);
	}
	
	/**
	 * Determines if there is a tower at a location
	 * @param location the location to determine
	 * @return true if there is a tower at the location
	 */
	public boolean isTowerAtLocation(WorldLocation location){
		return this.towersDirectory.hasTowerAtLocation(location);
	}
	
	/**
	 * Returns true if the location is within the protected zone of a Cell Tower
	 * @param location the location to evaluate
	 * @return true if it is within the protected zone
	 */
	public boolean isTowerProtected(WorldLocation location){
		boolean isProtected = false;
		if(TelecomSettings.getInstance().doProtectTowers())
			isProtected = this.towersDirectory.isWithinTowerProtection(location);
		return isProtected;
	}
	
	/**
	 * Removes a Cell tower from the server
	 * @param location the location of the tower
	 */
	public void removeTowerAtLocation(WorldLocation location){
		if(this.towersDirectory.hasTowerAtLocation(location)){
			// The carrier name is read from the directory before its entry is removed. After
			// removal the carrier could no longer be looked up.
			String carrierName = towersDirectory.getCarrierName(location);
			Carrier carrier = this.getCarrier(carrierName);
			carrier.removeCellTower(location);
			this.towersDirectory.removeTowerLocation(location);
			this.save();
		}
	}
	
	/**
	 * 
	 * @param name the name of a carrier
	 * @return true if there is a carrier with that name
	 */
	public boolean hasCarrier(String name){
		return this.carriers.containsKey(name);
	}
	
	/**
	 * Returns true if the carrier is owned by the player name
	 * @param ownerName the name of the player
	 * @param carrierName the name of the carrier
	 * @return true if the carrier is owned by the player
	 */
	public boolean isOwnerOfNetwork(String ownerName, String carrierName){
		boolean isOwner = false;
		Carrier carrier = this.carriers.get(carrierName);
		// get returns null for an unknown name. isNull covers a stored placeholder carrier.
		if(carrier != null && !carrier.isNull()){
			isOwner = carrier.getOwner().equalsIgnoreCase(ownerName);
		}
		return isOwner;
	}
	
	/**
	 * Checks if the player is currently an owner of a carrier
	 * @param ownerName the name of the player to check
	 * @return true if the player owns a carrier
	 */
	public boolean isOwner(String ownerName){
		// Case-sensitive, unlike isOwnerOfNetwork, which ignores case.
		return this.owners.contains(ownerName);
	}
	
	/**
	 * Returns a Carrier
	 * @param name the name of the carrier
	 * @return the Carrier object or a NULL carrier if the carrier doesn't exist
	 */
	public Carrier getCarrier(String name){
		// For an unknown name this returns a new placeholder carrier rather than null, so callers
		// can test isNull() instead.
		Carrier carrier = new Carrier();
		if(this.carriers.containsKey(name))
			carrier = this.carriers.get(name);
		return carrier;
	}
	
	/**
	 * Returns the Carrier owned by the player
	 * @param ownerName the name of the player
	 * @return the Carrier owned by the player or a null carrier if the player is not an owner
	 */
	public Carrier getCarrierByOwner(String ownerName){
		Carrier carrier = new Carrier();
		// The owners set matches names exactly, while the scan below ignores case. A name that
		// differs only in case from the stored owner finds nothing.
		if(owners.contains(ownerName)){
			Iterator<String> iterator = this.carriers.keySet().iterator();
			boolean found = false;
			while(iterator.hasNext() && !found){
				Carrier possible = carriers.get(iterator.next());
				if(possible.getOwner().equalsIgnoreCase(ownerName)){
					found = true;
					carrier = possible;
				}
			}
		}
		return carrier;
	}
	
	/**
	 * Returns the Carrier a player is subscribed too
	 * @param playerName the name of the player
	 * @return the Carrier object that the player is subscribed too or a NUll carrier if the player does not subscribe
	 */
	public Carrier getCarrierBySubscriber(String playerName){
		Carrier carrier = new Carrier();
		Set<String> carrierKeys = this.carriers.keySet();
		Iterator<String> iterator = carrierKeys.iterator();
		// Stops at the first carrier that lists the player, taking carriers in the map's iteration
		// order.
		while(iterator.hasNext() && carrier.isNull()){
			Carrier possible = this.carriers.get(iterator.next());
			if(possible.isASubscriber(playerName))
				carrier = possible;
		}
		return carrier;
	}
	/**
	 * Returns the name of the carriers at a location. This checks if there is a tower at the location,
	 * which is needed to reveal the carrier. It does not check if there is a signal for a carrier at
	 * the prevailing location
	 * @param location the location to check
	 * @return the name of the carrier at that location
	 */
	public String getCarrierName(WorldLocation location){
		return this.towersDirectory.getCarrierName(location);
	}
	
	/**
	 * Returns the Carrier of a cell tower. This is used to find the Carrier only at the prevailing location.
	 * @param location the location of the cell tower
	 * @return the Carrier
	 */
	public Carrier getCarrierByLocation(WorldLocation location){
		String carrierName = this.getCarrierName(location);
		return this.getCarrier(carrierName);
	}
	
	/**
	 * Determines if the player can use a service at a given location. Currently always returns false.
	 * @param player the player
	 * @param location the location of the player
	 * @return false
	 */
	public boolean canUse(Player player, WorldLocation location){
		return false;
	}

	/**
	 * @param player the name of the player to check
	 * @return true if the player is subscribed
	 */
	public boolean isSubscribed(String player){
		boolean isSubscribed = false;
		Set<String> carrierKeys = this.carriers.keySet();
		Iterator<String> iterator = carrierKeys.iterator();
		while(iterator.hasNext() && !isSubscribed){
			Carrier carrier = this.carriers.get(iterator.next());
			isSubscribed = carrier.isASubscriber(player);
		}
		return isSubscribed;
	}
	
	/**
	 * Sends a message if the other player is on and has a signal
	 * @param message to send
	 */
	public void sendMessage(Message message){
		Player from = TelecomPlugin.getOnlinePlayer(message.getFrom().getName());
		Player toSend = TelecomPlugin.getOnlinePlayer(message.getTo().getName());
		// Nothing is sent or reported when the recipient is offline.
		if(toSend != null){
			if(toSend.isOnline()){
				// The sender must be online. The result of this lookup is used without a null
				// check.
				WorldLocation myLocation = new WorldLocation(TelecomPlugin.getOnlinePlayer(message.getFrom().getName()).getLocation());
				WorldLocation theirLocation = new WorldLocation(TelecomPlugin.getOnlinePlayer(message.getTo().getName()).getLocation());
				CellSignal mySignal = this.getCellSignal(message.getFrom().getName(), myLocation);
				CellSignal theirSignal = this.getCellSignal(message.getTo().getName(), theirLocation);
				// Both strength checks below can only pass when the sender subscribes to a
				// carrier. getCellSignal gives a positive strength only then, so this carrier is a
				// real one wherever its price is charged.
				Carrier carrier = this.getCarrierBySubscriber(message.getFrom().getName());
				double amount = carrier.getPricePerText();
				if(mySignal.getStrength() > 0.0){
					if(theirSignal.getStrength() > 0.0){
						// The owner of the sender's carrier texts for free.
						if(this.isOwnerOfNetwork(from.getName(), carrier.getName())){
							this.tryAndSend(message, from, toSend, theirSignal, mySignal, amount, false);
						}
						else{
							// The balance is only checked here. The charge happens when the
							// delayed task runs, and payForService's result decides delivery then.
							if(moneyManager.hasEnoughMoney(from, amount)){
								this.tryAndSend(message, from, toSend, theirSignal, mySignal, amount, true);
							}
							else{
								messenger.sendMessage(from, TelecomLang.get().NOT_ENOUGH_MONEY);
							}
						}
					}
					else{
						messenger.sendMessage(from, TelecomLang.get().TO_NO_SERVICE);
					}
				}
				else{
					messenger.sendMessage(from, TelecomLang.get().NO_SERVICE);
				}
			}
		}
	}
	
	/**
	 * Tries and sends a message after the delay of the sender's signal
	 * @param message the message to send
	 * @param from the player sending the message
	 * @param toSend the one to send it to
	 * @param theirSignal the signal of the person sending it to
	 * @param mySignal the signal of the senders person
	 * @param amount the amount to charge
	 * @param pay does the one sending the message have to pay
	 */
	private void tryAndSend(Message message, Player from, Player toSend, CellSignal theirSignal, CellSignal mySignal, double amount, boolean pay){
		BukkitScheduler scheduler = Bukkit.getScheduler();
		messenger.sendMessage(from, TelecomLang.get().SENDING);
		// Runs after the sender's delay. The recipient must still be online and their signal is
		// evaluated again at delivery time; otherwise the text fails. The text shows the signal
		// captured when sending.
		Runnable send = () -> {
				WorldLocation toLocation = new WorldLocation(toSend.getLocation());
				CellSignal deliverySignal = this.getCellSignal(message.getTo().getName(), toLocation);
				if(toSend.isOnline() && deliverySignal.getStrength() > 0.0){
					
					if(pay){
						// The payee is the owner of the carrier named in the sender's signal,
						// which is the sender's own carrier.
						Carrier carrier = this.getCarrier(mySignal.getCarrierName());
						OfflinePlayer owner = TelecomPlugin.getOfflinePlayer(carrier.getOwner());
						boolean paid = moneyManager.payForService(from, owner, amount);
						if(paid){
							messenger.sendPhoneMessage(toSend, theirSignal.toString() + "\n" +  message.toString());
							messenger.sendMessage(from, TelecomLang.get().MESSAGE_SENT);
						}else{
							messenger.sendMessage(from, TelecomLang.get().MESSAGE_FAILED);
							messenger.sendMessage(from, TelecomLang.get().NOT_ENOUGH_MONEY);
						}
					}else{
						messenger.sendPhoneMessage(toSend, theirSignal.toString() + "\n" +  message.toString());
						messenger.sendMessage(from, TelecomLang.get().MESSAGE_SENT);
					}
				}else{
					messenger.sendMessage(from, TelecomLang.get().MESSAGE_FAILED);
				}
		};
		// runTaskLater takes the delay in server ticks.
		scheduler.runTaskLater(TelecomPlugin.getInstance(), send, mySignal.determineDelay());
	}
	
	/**
	 * Sends an emergency message to all emergency responders online
	 * @param message the message to send
	 */
	public void sendEmergencyMessage(Message message){
		Iterator<Player> onlinePlayers = TelecomPlugin.getInstance().getOnlinePlayers();
		while(onlinePlayers.hasNext()){
			Player player = onlinePlayers.next();
			// Responders and admins receive it whatever their signal, and the sender is excluded
			// by name, ignoring case.
			if((player.hasPermission("telecom.responder") || player.hasPermission("telecom.admin")) && !message.getFrom().getName().equalsIgnoreCase(player.getName())){
				CellSignal signal = this.getCellSignal(player.getName(), new WorldLocation(player.getLocation()));
				messenger.sendPhoneMessage(player, signal.toString() + "\n" + message.toString());
			}
		}
	}

	/**
	 * Returns the cell signal of a player at the given location
	 * @param player the player to calculate signal strength
	 * @param location the location of the player
	 * @return a CellSignal object
	 */
	public CellSignal getCellSignal(String player, WorldLocation location){
		// "NONE" is returned for a player who subscribes to no carrier. A subscriber with no
		// reachable tower gets a signal named after the carrier but without a strength. Callers
		// test getStrength() > 0.0 to tell service apart.
		CellSignal signal = new CellSignal("NONE");
		Carrier carrier = this.getCarrierBySubscriber(player);
		if(!carrier.isNull()){
			signal = new CellSignal(carrier.getName());
			CellTower tower = carrier.getBestTowerBySignalStrength(location);
			if(!tower.isNull()){
				double strength = tower.determineStrength(location);
				if(strength > 0.0)
					signal = new CellSignal(carrier.getName(), player, tower.getType().getBand(), strength);
			}
		}
		return signal;
	}
	
	/**
	 * 
	 * @return all cell towers on the server
	 */
	public TowerMap getTowersDirectory(){
		return this.towersDirectory;
	}

	@Override
	public void save() {
		this.saveCarriers();
		this.saveTowers();
	}
	
	private void saveCarriers(){
		try {
			File file = new File(CARRIERS_PATH);
			if(!file.exists())
				file.createNewFile();
			Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
			String json = gson.toJson(this.carriers);
			try (FileWriter writer = new FileWriter(file)) {
				writer.write(json);
				writer.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void saveTowers(){
		try {
			File file = new File(TOWERS_PATH);
			if(!file.exists())
				file.createNewFile();
			// Towers are gathered from each carrier's own list, not from the directory.
			List<CellTower> towers = new ArrayList<CellTower>();
			Iterator<String> carrierKeys = this.carriers.keySet().iterator();
			while(carrierKeys.hasNext()){
				Carrier carrier = this.carriers.get(carrierKeys.next());
				Iterator<CellTower> towerIterator = carrier.getTowers();
				while(towerIterator.hasNext()){
					towers.add(towerIterator.next());
				}
			}
			Gson gson = new GsonBuilder().setPrettyPrinting().create();
			String json = gson.toJson(towers);
			try (FileWriter writer = new FileWriter(file)) {
				writer.write(json);
				writer.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void load() {
		// Order matters: towers attach to carriers that are already loaded, and owners are rebuilt
		// from the loaded carriers.
		this.loadCarriers();
		this.loadTowers();
		this.loadOwners();
	}
	
	private void loadCarriers(){
		File file = new File(CARRIERS_PATH);
		String json = "";
		if(file.exists()){
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				String line = "";
				StringBuilder builder = new StringBuilder();
				try (reader) {
					while((line = reader.readLine()) != null){
						// readLine drops the line breaks; JSON needs none between tokens.
						builder.append(line);
					}
					json = builder.toString();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// A missing or empty file leaves the in-memory carriers as they are.
			if(!json.isEmpty()){
				Type typeOfHashMap = new TypeToken<LinkedHashMap<String, Carrier>>(){}.getType();
				Gson gson = new GsonBuilder().setPrettyPrinting().create();
				this.carriers = gson.fromJson(json, typeOfHashMap);
			}
		}
	}
	
	private void loadTowers(){
		File file = new File(TOWERS_PATH);
		String json = "";
		if(file.exists()){
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				String line = "";
				StringBuilder builder = new StringBuilder();
				try (reader) {
					while((line = reader.readLine()) != null){
						builder.append(line);
					}
					json = builder.toString();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if(!json.isEmpty()){
				Type type = new TypeToken<LinkedList<CellTower>>(){}.getType();
				Gson gson = new GsonBuilder().setPrettyPrinting().create();
				LinkedList<CellTower> towers = gson.fromJson(json, type);
				for(CellTower tower : towers){
					// Every saved tower must name a carrier that loadCarriers read. For an unknown
					// name get returns null and addTower throws, which aborts the rest of the
					// load.
					Carrier carrier = this.carriers.get(tower.getCarrier());
					carrier.addTower(tower);
					this.towersDirectory.addTowerLocation(tower.getLocation(), tower.getCarrier());
				}
			}
		}
	}
	
	private void loadOwners(){
		Iterator<String> iterator = this.carriers.keySet().iterator();
		while(iterator.hasNext()){
			Carrier carrier = this.carriers.get(iterator.next());
			this.owners.add(carrier.getOwner());
		}
	}

	public void call(Player recipient, Player caller) {
		CellSignal callerSignal = this.getCellSignal(caller.getName(), new WorldLocation(caller.getLocation()));
		CellSignal recipientSignal = this.getCellSignal(recipient.getName(), new WorldLocation(recipient.getLocation()));
		if(callerSignal.getStrength() > 0.0){
			if(recipientSignal.getStrength() > 0.0){
				Carrier callerCarrier = this.getCarrierBySubscriber(caller.getName());
				if(VaultController.getInstance().hasEnoughMoney(caller, callerCarrier.getPricePerCallMessage())){
					// The call is queued first, then one call message's price is charged to the
					// caller and paid to the owner of the caller's carrier.
					CallQueue.getInstance().callNewPlayer(recipient, caller, caller);
					VaultController.getInstance().payForService(caller, TelecomPlugin.getOfflinePlayer(callerCarrier.getOwner()), callerCarrier.getPricePerCallMessage());
				}else{
					messenger.sendMessage(caller, TelecomLang.get().NOT_ENOUGH_MONEY);
				}
			}else{
				messenger.sendMessage(caller, TelecomLang.get().TO_NO_SERVICE);
			}
		}else{
			messenger.sendMessage(caller, TelecomLang.get().NO_SERVICE);
		}
	}

	public boolean hasService(OfflinePlayer player) {
		boolean hasService = false;
		// isOnline is tested before getPlayer() is used, so the location lookup has a live player.
		if(this.isSubscribed(player.getName()) && player.isOnline()){
			CellSignal signal = this.getCellSignal(player.getName(), new WorldLocation(player.getPlayer().getLocation()));
			hasService = signal.getStrength() > 0.0;
		}
		return hasService;
	}

}
