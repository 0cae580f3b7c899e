package com.garvito.telecom.models;

import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.main.TelecomPlugin;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * A carrier owns towers keyed by location, plus subscribers, peer ids and workers. The no-arg
 * constructor builds a null object recognised by its sentinel name.
 */
public class Carrier {

	/**
	 * Sentinel name for the null carrier. isNull compares against it, so any carrier given this
	 * name counts as null.
	 */
	private static final transient String NULL = "74234e98afe7498fb5daf1f36ac2d78acc339464f950703b8c019892f982b90b";
	/**
	 * A new random id is generated for every constructed instance.
	 */
	private final String ID = UUID.randomUUID().toString();
	private final String NAME;
	private final String OWNER;
	private float pricePerText;
	private float pricePerPhoneCallMessage;
	private List<CarrierWorker> workers;
	/**
	 * Marked transient, so towers are left out of serialization, unlike subscribers, peers and
	 * workers.
	 */
	private transient Map<WorldLocation, CellTower> towers;
	private Set<String> subscribers;
	private Set<String> peers;

	public Carrier(String name, String owner, float pricePerText, float pricePerPhoneCallMessage) {
		this.NAME = name;
		this.OWNER = owner;
		this.pricePerText = pricePerText;
		this.pricePerPhoneCallMessage = pricePerPhoneCallMessage;
		// Linked collections keep insertion order. The tower searches therefore visit towers in
		// the order they were added, which decides ties.
		towers = new LinkedHashMap<WorldLocation, CellTower>();
		subscribers = new LinkedHashSet<String>();
		peers = new LinkedHashSet<String>();
		workers = new LinkedList<CarrierWorker>();
	}

	/**
	 * Creates a default null carrier
	 */
	public Carrier() {
		this(NULL, null, 0, 0);
	}

	/**
	 * Adds a cell tower to the carrier
	 * 
	 * @param tower the tower to add
	 */
	public void addTower(CellTower tower) {
		// The first tower at a location wins, and later towers with the same location are ignored.
		if (!this.towers.containsKey(tower.getLocation())) {
			this.towers.put(tower.getLocation(), tower);
		}
	}

	/**
	 * Removes a tower with the given world object
	 * 
	 * @param location
	 *            to search for a tower
	 */
	public void removeCellTower(WorldLocation location) {
		this.towers.remove(location);
	}

	/**
	 * Returns the tower of the specific location or a null tower
	 * 
	 * @param location
	 *            to search for the tower
	 * @return the tower found, a null tower otherwise
	 */
	public CellTower getByLocation(WorldLocation location) {
		// Returns a fresh null tower instead of null when nothing is at the location.
		CellTower tower = new CellTower();
		if (this.towers.containsKey(location)) {
			tower = towers.get(location);
		}
		return tower;
	}

	/**
	 * Subscribes a player to the carrier notifications
	 * 
	 * @param player
	 *            to be subscribed
	 */
	public void subscribe(String player) {
		if (!this.subscribers.contains(player)) {
			this.subscribers.add(player);
		}
	}

	/**
	 * Unsubscribes a player to the carrier notifications
	 * 
	 * @param player
	 *            to be unsubscribed
	 */
	public void unsubscribe(String player) {
		this.subscribers.remove(player);
	}

	/**
	 * Returns TRUE if the player is a subscribed to this carriers notifications
	 * 
	 * @param player
	 *            to check for
	 * @return TRUE if it is a subscriber, FALSE if not
	 */
	public boolean isASubscriber(String player) {
		return this.subscribers.contains(player);
	}

	/**
	 * Returns true if the carrier owns a tower in the given location
	 * 
	 * @param location
	 *            to check
	 * @return TRUE if the carrier has a tower on that location
	 */
	public boolean hasTower(WorldLocation location) {
		return this.towers.containsKey(location);
	}

	/**
	 * Returns the owner of the carrier
	 * 
	 * @return the owner
	 */
	public String getOwner() {
		return OWNER;
	}

	/**
	 * Returns true if the carrier is a null object
	 * 
	 * @return TRUE if it is, FALSE if not
	 */
	public boolean isNull() {
		return this.NAME.equalsIgnoreCase(NULL);
	}
	
	/**
	 * Notifies all the online carrier subscribers
	 * 
	 * @param alert the message to send
	 */
	public void notifySubcribers(String alert) {
		// Offline subscribers are skipped; nothing is queued for them.
		for (String player : subscribers) {
			Player oPlayer = TelecomPlugin.getOnlinePlayer(player);
			if (oPlayer != null && oPlayer.isOnline()) {
				Messenger.getInstance().sendMessage(oPlayer, ColoredMessages.getInstance().carrierMessageText
						+ "\n" + ChatColor.RESET + alert);
			}
		}
	}
	
	/**
	 * Finds the best tower compared to all the towers in the carrier, entitled by best signal
	 * @param location the location of the wanted player
	 * @return the tower entitled for the wanted location
	 */
	public CellTower getBestTowerBySignalStrength(WorldLocation location) {
		// Only towers whose world name matches case-insensitively are considered. If none match, a
		// null tower is returned.
		CellTower bestTower = new CellTower();
		for (Iterator<WorldLocation> it = towers.keySet().iterator(); it.hasNext();) {
			CellTower tower = towers.get(it.next());
			String world = tower.getLocation().getWorldName();
			if (world.equalsIgnoreCase(location.getWorldName())) {
				// The first tower in the world is taken even if it is out of range; later towers
				// can replace it.
				if (bestTower.isNull()) {
					bestTower = tower;
				} else {
					boolean isSignalHigher = tower.determineStrength(location) > bestTower.determineStrength(location);
					boolean areSignalEqual = tower.determineStrength(location) == bestTower.determineStrength(location);
					boolean towerIsBetterBand = tower.getType().ordinal() > bestTower.getType().ordinal();
					
					// A tower with strength ≤ 0 never replaces the current best. On equal
					// strength, the tower whose type has the higher ordinal, the better band,
					// replaces the best. For example, best 0.5 with ordinal 1 and tower 0.5 with
					// ordinal 2 selects the tower.
					if (tower.determineStrength(location) > 0) {
						if(isSignalHigher){
							bestTower = tower;
						} else if(areSignalEqual && towerIsBetterBand){
							bestTower = tower;
						}
					}
				}
			}
		}
		return bestTower;
	}
	
	/**
	 * Finds the best tower compared to all the towers in the carrier, entitled by best type
	 * @param location the location of the wanted player
	 * @return the tower entitled for the wanted location
	 */
	public CellTower getBestTowerByBand(WorldLocation location) {
		// A higher type ordinal counts as a better band here. The threshold is
		// CellSignal.BAD_STRENGTH.
		CellTower bestTower = new CellTower();
		
		for (Iterator<WorldLocation> it = towers.keySet().iterator(); it.hasNext();) {
			CellTower tower = towers.get(it.next());
			String world = tower.getLocation().getWorldName();
			
			if (world.equalsIgnoreCase(location.getWorldName())) {
				if (bestTower.isNull()) {
					bestTower = tower;
				} else {
					//Get current best tower data
					double bestSignalStrength = bestTower.determineStrength(location);
					int bestType = bestTower.getType().ordinal();
					
					//Get current tower data
					double towerSignalStrength = tower.determineStrength(location);
					int towerType = tower.getType().ordinal();
					
					//If strength > 0 on both
					if(bestSignalStrength > 0 && towerSignalStrength > 0){ 
						if(towerType > bestType){ //If tower band is better than best tower band
							// Together with the next branch, a higher band wins whenever its own
							// strength is above 0.2. For example, best ordinal 1 at 0.9 and tower
							// ordinal 2 at 0.3 selects the tower.
							if(towerSignalStrength > CellSignal.BAD_STRENGTH && bestSignalStrength <= CellSignal.BAD_STRENGTH){ //If we have a weaker best tower but need to connect to a better one
								bestTower = tower; 
							} else if (towerSignalStrength > CellSignal.BAD_STRENGTH && bestSignalStrength > CellSignal.BAD_STRENGTH){ //If both signals are above BAD, prefer the better band
								bestTower = tower;
							} 
						} else if(bestType == towerType){ //If the current best tower is on the same band as the current tower
							if(towerSignalStrength > bestSignalStrength){ //Connect to the tower with better signal
								bestTower = tower;
							}
						} else { //If the current tower band is worse than the best tower band
							// A lower band wins only when it is above 0.2 and the best is at or
							// below 0.2. For example, best ordinal 2 at 0.1 and tower ordinal 1 at
							// 0.5 selects the tower.
							if(towerSignalStrength > CellSignal.BAD_STRENGTH && bestSignalStrength <= CellSignal.BAD_STRENGTH){ //If the best tower signal is BAD or less, choose the current tower
								bestTower = tower;
							}
						}
					} else if(bestSignalStrength <= 0 && towerSignalStrength > 0){
						bestTower = tower;
					}
				}
			}
		}
		
		return bestTower;
	}
	
	public String getId(){
		return ID;
	}

	/**
	 * Returns the name of the carrier
	 * 
	 * @return the carrier name
	 */
	public String getName() {
		return this.NAME;
	}

	/**
	 * Returns the price of a single text for this carrier
	 * 
	 * @return price of a text
	 */
	public float getPricePerText() {
		return pricePerText;
	}

	/**
	 * Gets the price of a phonecall message
	 * 
	 * @return the price per call message
	 */
	public float getPricePerCallMessage() {
		return this.pricePerPhoneCallMessage;
	}

	public void setPricePerText(float price) {
		this.pricePerText = price;
	}

	public void setPricePerCallMessage(float pricePerCallMessage) {
		this.pricePerPhoneCallMessage = pricePerCallMessage;
	}

	/**
	 * Gets the peers of this carrier
	 * 
	 * @return an iterator over the peer ids
	 */
	public Iterator<String> getPeers() {
		// This is a live iterator, so removing through it removes peers from this carrier.
		return peers.iterator();
	}
	
	public Iterator<CellTower> getTowers() {
		// This is a snapshot copy, so later tower changes do not affect an iteration in progress.
		List<CellTower> towersList = new LinkedList<CellTower>();
		for(WorldLocation key : this.towers.keySet()){
			towersList.add(this.towers.get(key));
		}
		return towersList.iterator();
	}

	/**
	 * Adds a partner to peer with
	 * 
	 * @param carrier
	 *            the peering carrier
	 */
	public void addPartner(String carrier) {
		this.peers.add(carrier);
	}
	
	public void removePeer(String peerId){
		this.peers.remove(peerId);
	}

	/**
	 * Determines if it has a peer partner registered
	 * 
	 * @param id
	 *            of the partner
	 * @return TRUE if its peered, FALSE if not
	 */
	public boolean hasPartner(String id) {
		return this.peers.contains(id);
	}

	/**
	 * Adds a worker to the carrier fleet
	 * @param worker the worker to be added
	 */
	public void addWorker(CarrierWorker worker) {
		// Workers are unique by player id, compared case-insensitively. A second entry for the
		// same player is ignored even with a different role.
		if (!hasWorker(worker.getPlayerId())) {
			this.workers.add(worker);
		}
	}

	/**
	 * Removes a worker from the carrier
	 * @param player the id of the player to remove
	 */
	public void removeWorker(String player){
		// For an unknown player, getWorker returns a new null worker. CarrierWorker does not
		// override equals, so remove finds nothing.
		CarrierWorker worker = getWorker(player);
		workers.remove(worker);
	}
	
	/**
	 * Determines if the specific player is a worker of the carrier
	 * @param player the id of the player
	 * @return TRUE if the player is a worker false if not
	 */
	public boolean hasWorker(String player) {
		int i = 0;
		boolean found = false;

		if (player != null) {
			for (; i < this.workers.size() && !found; i++) {
				found = workers.get(i).getPlayerId().equalsIgnoreCase(player);
			}
		}

		return found;
	}

	/**
	 * Determines if the player has a role on this carrier
	 * @param player the player to be scanned
	 * @param role the role that the player must have
	 * @return TRUE if the player has the role, false in any other case
	 */
	public boolean hasWorkerWithRole(String player, WorkerRole role) {
		int i = 0;
		boolean found = false;

		if (player != null) {
			// Both the id and the role must match on the same entry.
			for (; i < this.workers.size() && !found; i++) {
				CarrierWorker worker = this.workers.get(i);
				found = worker.getPlayerId().equalsIgnoreCase(player) && worker.getRole().equals(role);
			}
		}

		return found;
	}
	
	/**
	 * Gets the worker by his player id
	 * @param playerId the player id of the player to search
	 * @return the worker object, a null worker if not a worker
	 */
	public CarrierWorker getWorker(String playerId) {
		CarrierWorker searchedWorker = new CarrierWorker();

		if (playerId != null) {
			for (int i = 0; i < this.workers.size(); i++) {
				CarrierWorker worker = this.workers.get(i);
				if (worker.getPlayerId().equalsIgnoreCase(playerId)) {
					searchedWorker = worker;
					// Setting i to the size exits the loop at the first match.
					i = this.workers.size();
				}
			}
		}

		return searchedWorker;
	}

}
