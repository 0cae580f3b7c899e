package com.garvito.telecom.models;

/**
 * How far from a tower, on each axis, its protected area reaches; saved in config.json.
 */
public class ProtectionDistance {
	private int xDistance;
	private int yDistance;
	private int zDistance;

	public ProtectionDistance(){
		this.xDistance = 10;
		this.yDistance = 10;
		this.zDistance = 10;
	}

	public int getXDistance(){
		return this.xDistance;
	}

	public int getYDistance(){
		return this.yDistance;
	}

	public int getZDistance(){
		return this.zDistance;
	}
}
