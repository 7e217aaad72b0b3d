/*
 * Serializable description of one download, passed between the service, the manager, tasks and
 * broadcast receivers as an Intent extra. finalUrl is its identity: tasks are matched by it and
 * local file names are hashed from it. Flags such as interrupted and silent steer what the manager
 * and observer do, while the size and speed fields are updated as the download runs.
 */
package com.dallerio.download.manager;

import java.io.Serializable;

public class DownloadBean implements Serializable {

	@Override
	public String toString() {
		// Also the text logged on every observer event; md5, state, extra and silent are left out.
		return "DownLoadBean [downFinalUrl=" + finalUrl + ", downTotalSize="
				+ totalSize + ", downName=" + name + ", downIconUrl="
				+ iconUrl + ", downAppId=" + appId + ", downPackName="
				+ packName + ", downGameScore=" + gameScore
				+ ", downGameTypeName=" + gameTypeName + ", downGameVersion="
				+ gameVersion + ", downTotalPercent=" + totalPercent
				+ ", IsInterrupt=" + interrupted + ", downloadingSize=" + downloadingSize
				+ ", networkSpeed=" + networkSpeed + ", previousFileSize=" + previousFileSize
				+ "]";
	}

	/**
	 * Compared by equals in every manager lookup and hashed by StorageUtils into the apk and temp
	 * file names.
	 */
	private String finalUrl;// 下载游戏的finalUrl
	private String name;// 游戏名称
	private String iconUrl;// 游戏图片
	/**
	 * An appId of 0 suppresses the already-queued toast and the add message, and allows deletion
	 * on the size error in onError.
	 */
	private int appId;// 游戏的Id
	private String packName;// 游戏的包名
    private int gameScore ;
    private String gameTypeName;
    private String gameVersion;
    /**
     * verifyAndFinish fails the download when this is under 1,048,576 bytes.
     */
    private long totalSize;
    private int state ;
    /**
     * Compared exactly with the upper-case hex from computeFileMd5; an empty value skips the
     * check.
     */
    private String md5;
    private String extra;

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}


	public int getGameScore() {
		return gameScore;
	}

	public void setGameScore(int gameScore) {
		this.gameScore = gameScore;
	}

	public String getGameTypeName() {
		return gameTypeName;
	}

	public void setGameTypeName(String gameTypeName) {
		this.gameTypeName = gameTypeName;
	}

	public String getGameVersion() {
		return gameVersion;
	}

	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}

	public String getFinalUrl() {
		return finalUrl;
	}

	public void setFinalUrl(String finalUrl) {
		this.finalUrl = finalUrl;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getPackName() {
		return packName;
	}

	public void setPackName(String packName) {
		this.packName = packName;
	}

	public boolean isSilent() {
		return silent;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/**
	 * Has no getter; only toString reads it.
	 */
	private int totalPercent;
	public void setTotalPercent(int totalPercent){
		this.totalPercent=totalPercent;
	}


	/**
	 * Set on pause, error, file-exists and delete and cleared on resume; resumeDownload restarts
	 * only a task whose bean has it set.
	 */
	private boolean interrupted = false;
	public boolean isInterrupted() {
		return interrupted;
	}

	public void setInterrupted(boolean interrupted) {
		this.interrupted = interrupted;
	}

	public long getDownloadingSize() {
		return downloadingSize;
	}

	public void setDownloadingSize(long downloadingSize) {
		this.downloadingSize = downloadingSize;
	}

	/**
	 * When true, toasts, notifications, add messages and the install step are skipped.
	 */
	private boolean silent = false;
	private long downloadingSize;
	private long networkSpeed;

	public long getNetworkSpeed() {
		return networkSpeed;
	}

	public void setNetworkSpeed(long networkSpeed) {
		this.networkSpeed = networkSpeed;
	}

	public long getPreviousFileSize() {
		return previousFileSize;
	}

	public void setPreviousFileSize(long previousFileSize) {
		this.previousFileSize = previousFileSize;
	}

	private long previousFileSize;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
