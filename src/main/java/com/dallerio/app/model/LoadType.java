/*
 * Two load actions, each with a code; fromValue returns REFRESH for any unknown code, for example
 * 0.
 */
package com.dallerio.app.model;

public enum LoadType {
	REFRESH(-1),
	LOADMORE(1)
	;
	
	public final int value;
	private LoadType(int value){
		this.value = value;
	}
	
	public static LoadType fromValue(int val){
		LoadType[] items = values();
		for(LoadType i : items){
			if(i.value == val)
				return i;
		}
		return REFRESH;
	}
}
