/*
 * Null-object marker; isNull reports false unless an implementation overrides it.
 */
package com.garvito.telecom.interfaces;

public interface Nullable {

	public default boolean isNull(){
		return false;
	}
	
}
