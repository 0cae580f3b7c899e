/*
 * Holds an ordered pair of participant names, primary first, for one conversation. reverse builds
 * a new pair seen from the other side, and isNull reports a conversation with neither name set.
 */
package com.garvito.telecom.models;

import com.garvito.telecom.interfaces.Nullable;

public class Conversation implements Nullable{

	//FIELDS
	private String primaryParticipant;
	private String secondaryParticipant;
	
	//CONSTRUCTOR
	public Conversation(String primaryParticipant, String secondaryParticpant){
		this.primaryParticipant = primaryParticipant;
		this.secondaryParticipant = secondaryParticpant;
	}
	
	public Conversation(){
		this(null, null);
	}
	
	//METHODS
	public Conversation reverse(){
		return new Conversation(this.secondaryParticipant, this.primaryParticipant);
	}	
	
	@Override
	public boolean isNull(){
		// Only both names null counts as empty; a pair with just one name set returns false.
		if(this.primaryParticipant == null && this.secondaryParticipant == null){
			return true;
		}
		return false;
	}
	
	//GETTERS
	public String getPrimaryParticipant(){
		return this.primaryParticipant;
	}
	
	public String getSecondaryParticipant(){
		return this.secondaryParticipant;
	}
}
