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

	// The list screens read the same page under their own names: the load type as getActionType or
	// getType, maxcount as the page size or the total, and the items under the name of their kind.
	public LoadType getActionType() {
		return getLoadType();
	}
	public LoadType getType() {
		return getLoadType();
	}
	public int getPageSize() {
		return maxCount;
	}
	public int getTotal() {
		return maxCount;
	}
	public int getRequestCount() {
		return maxCount;
	}
	public int getTotalCount() {
		return maxCount;
	}
	public List<T> getList() {
		return data;
	}
	public List<T> getItems() {
		return data;
	}
	public List<T> getGames() {
		return data;
	}
	public List<T> getGameList() {
		return data;
	}
	public List<T> getArchives() {
		return data;
	}
	public List<T> getGiftPacks() {
		return data;
	}
	public List<T> getTags() {
		return data;
	}
	public List<T> getBanners() {
		return data;
	}
	public List<T> getShareTypes() {
		return data;
	}
	public List<T> getTickets() {
		return data;
	}
	public List<T> getVouchers() {
		return data;
	}
	public List<T> getVoucherList() {
		return data;
	}
	
	
}
