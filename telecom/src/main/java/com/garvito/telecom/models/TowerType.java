/*
 * Maps each tower type to its own NetworkBand with fixed name, range and speed, and a price of
 * zero.
 */
package com.garvito.telecom.models;

public enum TowerType {

	//tower names
	GPRS(new NetworkBand("GPRS", 50, 	10)),
	E(new NetworkBand("E", 	 100, 	25)),
	HSPA(new NetworkBand("3G",   200, 	100)),
	HSPAPLUS(new NetworkBand("4G", 300, 300)),
	LTE(new NetworkBand("LTE",   400, 	800)),
	FIVEG(new NetworkBand("5G",  100, 	400));

	//fields
	private NetworkBand band;

	//constructor
	TowerType(NetworkBand band){
		this.band = band;
	}
	
	//methods
	public final NetworkBand getBand(){
		// The same instance comes back on every call, so setPrice or protectedSetBand on it
		// changes this constant's band.
		return this.band;
	}
	
}
