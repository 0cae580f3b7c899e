/*
 * Keeps the permission node strings as constants for admin, carrier ownership and use, emergency
 * broadcast, and emergency responders.
 */
package com.garvito.telecom.lang;

public class TelecomPermissions {
	
	public static final String ADMIN_PERMISSION = "telecom.admin";
	public static final String OWN_CARRIER = "telecom.own";
	public static final String USE_CARRIER = "telecom.use";
	public static final String EMERGENCY_BROADCAST = "telecom.emergency";
	public static final String EMERGENCY_RESPONDER = "telecom.responder";
	
}
