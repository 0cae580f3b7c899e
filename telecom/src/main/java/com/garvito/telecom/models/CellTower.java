/*
 * Represents a carrier's tower at a world location with a TowerType. The no-argument constructor
 * builds a null tower marked by a fixed carrier string, which isNull checks case-insensitively.
 */
package com.garvito.telecom.models;

public class CellTower {
	private static final transient String NULL = "74234e98afe7498fb5daf1f36ac2d78acc339464f950703b8c019892f982b90b";
	private final String CARRIER;
	private final WorldLocation LOCATION;
	private final TowerType TYPE;
	
	public CellTower(String carrier, WorldLocation location, TowerType type){
		this.CARRIER = carrier;
		this.LOCATION = location;
		this.TYPE = type;
	}
	
	public CellTower(){
		this(NULL, new WorldLocation(0, 0, 0, "NULL"), null);
	}
	
	public String getCarrier(){
		return this.CARRIER;
	}
	
	public WorldLocation getLocation(){
		return this.LOCATION;
	}
	
	public TowerType getType(){
		return this.TYPE;
	}
	
	public boolean isNull(){
		return CARRIER.equalsIgnoreCase(NULL);
	}
	
	/**
	 * Determines the signal strength of this CellTower, a double between zero and one
	 * @return the strength of the signal (0 - 1)
	 */
	public double determineStrength(WorldLocation location){
		double strength = 0;
		if(!isNull()){
			// Strength falls linearly with distance from the tower: range 100 at distance 25 gives
			// 0.75, a distance equal to the range gives 0, and farther points go negative. A null
			// tower returns 0.
			strength = (TYPE.getBand().getRange() - LOCATION.getDistance(location)) / TYPE.getBand().getRange();
		}
		
		return strength;
	}
	
	@Override
	public String toString(){
		return this.getClass().getSimpleName() + ": " + TYPE.toString() + " " + LOCATION.toString();
	}
}
