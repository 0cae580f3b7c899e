/*
 * Describes one network band by name, display label, range, speed and price. protectedSetBand
 * copies another band's settings into this one, while the band name stays fixed.
 */
package com.garvito.telecom.models;

import com.garvito.telecom.calling.Config;

public class NetworkBand {

	/**
	 * transient keeps the name out of Java serialization; the label starts equal to it but may
	 * later differ.
	 */
	private final transient String BAND_NAME;
	private String label;
	private int range;
	private double speed;
	private double price;
	
	public NetworkBand(String bandName, int range, double speed){
		this(bandName, range, speed, 0.0);
	}
	
	public NetworkBand(String bandName, int range, double speed, double price){
		this.BAND_NAME = bandName;
		this.label = bandName;
		this.range = range;
		this.speed = speed;
		this.price = price;
	}

	public String getBandName() {
		return BAND_NAME;
	}
	
	

	public String getLabel() {
		return label;
	}

	public int getRange() {
		return range;
	}

	public double getSpeed() {
		return speed;
	}

	public double getPrice() {
		return price;
	}
	
	public void protectedSetBand(NetworkBand band){
		// The label is copied only while beta features are on in Config; range, speed and price
		// are copied every time.
		if(Config.getInstance().isUseBetaFeatures()){
			label = band.label;
		}
		range = band.range;
		speed = band.speed;
		price = band.price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	
	
}
