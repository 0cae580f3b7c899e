/*
 * Lists worker roles, with a lenient lookup by name and a printable list of all roles.
 */
package com.garvito.telecom.models;

public enum WorkerRole {

	ENGINEER;
	
	public static WorkerRole getByValue(String value){
		WorkerRole result = null;
		if(value != null){
			try{
				// Upper-casing makes lookup case-insensitive, so engineer yields ENGINEER; an
				// unknown name or null gives null.
				result = WorkerRole.valueOf(value.toUpperCase());
			}catch(Exception e){
				//nothing at all. return null
			}
		}
		return result;
	}
	
	public static String toStringAllValues(){
		StringBuilder b = new StringBuilder();
		WorkerRole[] conditions = WorkerRole.values();
		b.append("[\n");
		for(int i=0;i<conditions.length;i++){
			b.append(" " + conditions[i].toString());
			if(i<conditions.length-1){
				b.append(",\n");
			}
		}
		b.append("\n]");
		return b.toString();
	}
	
}
