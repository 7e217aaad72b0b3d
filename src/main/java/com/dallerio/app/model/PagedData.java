package com.dallerio.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of list results. actionType is stored as the raw int and mapped to a LoadType when
 * read.
 */
public class PagedData<T> implements Serializable{

	private int actionType;
	private int maxCount;
	private List<T> data;
	
	/**
	 * Any unknown actionType value comes back as REFRESH.
	 */
	public LoadType getLoadType(){
		return LoadType.fromValue(actionType);
	}
	public void setActionType(int actionType) {
		this.actionType = actionType;
	}
	public int getMaxCount() {
		return maxCount;
	}
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}
	public List<T> getData() {
		return data;
	}
	public void setData(List<T> data) {
		this.data = data;
	}
	
	
}
