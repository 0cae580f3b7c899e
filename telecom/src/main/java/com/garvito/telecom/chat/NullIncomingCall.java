/*
 * An incoming call with null recipient and caller; isNull returns true.
 */
package com.garvito.telecom.chat;

public final class NullIncomingCall extends IncomingCall {

	public NullIncomingCall() {
		super(null, null);
	}

	@Override
	public boolean isNull(){
		return true;
	}
	
}
