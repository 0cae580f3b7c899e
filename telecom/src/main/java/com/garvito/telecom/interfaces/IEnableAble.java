package com.garvito.telecom.interfaces;

/**
 * A hook run once when the plugin is enabled.
 */
public interface IEnableAble {

	public void onEnable();
	
}
