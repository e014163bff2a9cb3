/*
 * Hands out increasing ints for each IDGenType from a singleton: the first newId for a type
 * returns 0, then 1, 2 and so on.
 */
package com.alvoria.guessstar.common;

import java.util.HashMap;

public class IDGenerator {
	private static IDGenerator mInstance;
	private HashMap<Integer, Integer> mIdMap;
	
	public IDGenerator(){
		mIdMap = new HashMap<Integer, Integer>();
	}
	
	public static synchronized IDGenerator getInstance(){
		if(mInstance == null){
			mInstance = new IDGenerator();
		}
		return mInstance;
	}
	
	public int newId(IDGenType type){
		int id = 0;
		if(mIdMap.containsKey(type.getValue())){
			id = mIdMap.get(type.getValue()) + 1;
		}
		mIdMap.put(type.getValue(), id);
		return id;
	}
}
