/*
 * Holds the full description of one game parsed from a JSON object, plus a download bean and
 * download state that are attached later through setters. The JSON constructor reads plain fields
 * through JsonUtils and parses four arrays and one nested object by hand, each inside its own try
 * block, so a missing or malformed part leaves the other fields parsed. Most string getters turn
 * null into an empty string, and getRate and getPercent also store 0 in place of an empty value.
 * The nested objects it builds are GameCounts, GameTag and VideoItem.
 */
package com.dallerio.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.mibetia.util.JsonUtils;
import cn.mibetia.util.StringUtils;

import com.dallerio.download.manager.DownloadBean;

public class GameInfo implements Serializable {

	/**
	 * These are boxed Integer constants, and == between two Integer objects tests identity, so
	 * compare them with equals or against an int.
	 */
	public final static Integer TYPE_1 = 1;
	public final static Integer TYPE_2 = 2;
	public final static Integer TYPE_3 = 3;
	public final static Integer TYPE_4 = 4;
	public final static Integer TYPE_5 = 5;
    public final static Integer TYPE_6 = 6;
    public final static Integer TYPE_7 = 7;
    public final static Integer TYPE_8 = 8;

	public final static Integer CODE_201 = 201;
	public final static Integer CODE_202 = 202;
	public final static Integer CODE_203 = 203;
	public final static Integer CODE_204 = 204;
	public final static Integer CODE_205 = 205;

	public final static Integer MODE_1 = 1;
	public final static Integer MODE_2 = 2;
	public final static Integer MODE_3 = 3;

	// The release mode (status) under the names the detail screens use: open, early install,
	// coming soon.
	public final static Integer MODE_OPEN = MODE_1;
	public final static Integer MODE_ADVANCE = MODE_2;
	public final static Integer MODE_COMING_SOON = MODE_3;
	public final static Integer STATUS_OPEN = MODE_1;
	public final static Integer STATUS_ADVANCE_INSTALL = MODE_2;
	public final static Integer STATUS_COMING_SOON = MODE_3;

	// Download report types: the add request (its reply starts the download) and the resume.
	public final static Integer REQUEST_DOWNLOAD_INFO = TYPE_2;
	public final static Integer REQUEST_DOWNLOAD_START = TYPE_8;

	/**
	 * The JSON constructor never fills this, so it stays null until setDownloadInfo is called.
	 */
	private DownloadBean downloadInfo;
	/**
	 * Holds -1 until setDownloadState is called, because neither constructor changes it.
	 */
	private int downloadState = -1;

	private int appId;
	private String appName;
	private String gameTypeName;
	private String gameVer;
	private String oldGameVer;
	private String packageSize;
	private int gameScore;
	private String packageName;
	private String icon;
	private String downloadUrl;
	private String gameDes;
	private String rate;
	private String percent;
	private List<String> imgList;
	private List<String> cutList;
	private boolean isGiftPack;
	private String shareUrl;
	private String shareTitle;
	private String shareText;
	private boolean isSelected;
	private String remark;
	private String video;
	private String bbsUrl;
	private boolean isFollow;
	private String bgColor;
	private String secureInfo;
	private String downloadNums;
	private int flagId;
	private int updateFlag;
	private GameCounts nums;
	private int searchFlag;
	private List<GameTag> tags;
	private int status;
	private String osSupport;
	private int isOnline;
	private List<VideoItem> videoList;

	/**
	 * Leaves every field at its default, including both image lists as null, unlike the JSON
	 * constructor, which always creates them.
	 */
	public GameInfo() {
	}

	public GameInfo(JSONObject jo) {
		appId = JsonUtils.getInt(jo, "appid");
		appName = JsonUtils.getString(jo, "appname");
		gameTypeName = JsonUtils.getString(jo, "gametypename");
		gameVer = JsonUtils.getString(jo, "gamever");
		oldGameVer = JsonUtils.getString(jo, "oldgamever");
		packageSize = JsonUtils.getString(jo, "packagesize");
		gameScore = JsonUtils.getInt(jo, "gamescore");
		packageName = JsonUtils.getString(jo, "packagename");
		icon = JsonUtils.getString(jo, "icon");
		downloadUrl = JsonUtils.getString(jo, "downloadurl");
		gameDes = JsonUtils.getString(jo, "gamedes");
		rate = JsonUtils.getString(jo, "rate");
		percent = JsonUtils.getString(jo, "percent");
		// Both image lists are created before parsing, so on a JSON-built instance getImgList and
		// getCutList return an empty list rather than null when the key is missing.
		imgList = new ArrayList<String>();
		cutList = new ArrayList<String>();
		try {
			// getJSONArray throws when the key is absent or not an array, and the outer catch
			// absorbs that. An element that getString rejects is skipped alone by the inner catch,
			// and the loop goes on with the next index.
			JSONArray ja = jo.getJSONArray("imglist");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					try {
						imgList.add(ja.getString(i));
					} catch (JSONException e) {
					}
				}
			}
		} catch (JSONException e) {
		}
		isGiftPack = JsonUtils.getBoolean(jo, "isgiftpack");
		shareUrl = JsonUtils.getString(jo, "shareurl");
		shareTitle = JsonUtils.getString(jo, "sharetitle");
		shareText = JsonUtils.getString(jo, "sharetext");
		// Selection always starts cleared, because nothing in the JSON sets it.
		isSelected = false;
		remark = JsonUtils.getString(jo, "remark");
		video = JsonUtils.getString(jo, "video");
		bbsUrl = JsonUtils.getString(jo, "bbsurl");
		isFollow = JsonUtils.getBoolean(jo, "isfollow");
		bgColor = JsonUtils.getString(jo, "bgcolor");
		secureInfo = JsonUtils.getString(jo, "secureinfo");
		downloadNums = JsonUtils.getString(jo, "downloadnums");
		flagId = JsonUtils.getInt(jo, "flagid");
		updateFlag = JsonUtils.getInt(jo, "updateflag");
		// nums stays null when the nums key is absent or not an object, so callers of getNums must
		// check for null before reading counts.
		try {
			nums = new GameCounts(jo.getJSONObject("nums"));
		} catch (JSONException e) {
		}
		searchFlag = JsonUtils.getInt(jo, "searchflag");
		// Unlike the image lists, tags is created only after the array is found, so getTags
		// returns null when the key is missing. An element that is not an object throws out of the
		// loop, which keeps the tags added before it and drops the rest.
		try {
			JSONArray ja = jo.getJSONArray("tags");
			if (ja != null) {
				tags = new ArrayList<GameTag>();
				for (int i = 0; i < ja.length(); i++) {
					tags.add(new GameTag(ja.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
		}
		status = JsonUtils.getInt(jo, "status");
		osSupport = JsonUtils.getString(jo, "ossupport");
		isOnline = JsonUtils.getInt(jo, "isonline");
		// The same rule as tags applies: videoList is null without the key, and a bad element ends
		// parsing with the earlier items kept.
		try {
			JSONArray ja = jo.getJSONArray("videolist");
			if (ja != null) {
				videoList = new ArrayList<VideoItem>();
				for (int i = 0; i < ja.length(); i++) {
					videoList.add(new VideoItem(ja.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
		}
		// Uses the per-element catch from imglist, so one bad entry is skipped rather than ending
		// the loop.
		try {
			JSONArray ja = jo.getJSONArray("cutlist");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					try {
						cutList.add(ja.getString(i));
					} catch (JSONException e) {
					}
				}
			}
		} catch (JSONException e) {
		}
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	/**
	 * Like most string getters here, it substitutes an empty string for a null field, so callers
	 * never receive null.
	 */
	public String getAppName() {
		return (appName == null ? "" : appName);
	}

	public void setAppName(String name) {
		this.appName = name;
	}

	public String getGameTypeName() {
		return (gameTypeName == null ? "" : gameTypeName);
	}

	public void setGameTypeName(String gameTypeName) {
		this.gameTypeName = gameTypeName;
	}

	public String getGameVer() {
		return (gameVer == null ? "" : gameVer);
	}

	public void setGameVer(String version) {
		this.gameVer = version;
	}

	public String getOldGameVer() {
		return (oldGameVer == null ? "" : oldGameVer);
	}

	public void setOldGameVer(String oldGameVer) {
		this.oldGameVer = oldGameVer;
	}

	public String getPackageSize() {
		return (packageSize == null ? "" : packageSize);
	}

	public void setPackageSize(String packageSize) {
		this.packageSize = packageSize;
	}

	public int getGameScore() {
		return gameScore;
	}

	public void setGameScore(int score) {
		this.gameScore = score;
	}

	public String getPackageName() {
		return (packageName == null ? "" : packageName);
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getIcon() {
		return (icon == null ? "" : icon);
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDownloadUrl() {
		return (downloadUrl == null ? "" : downloadUrl);
	}

	public void setDownloadUrl(String url) {
		this.downloadUrl = url;
	}

	public String getGameDes() {
		return (gameDes == null ? "" : gameDes);
	}

	public List<String> getImgList() {
		return imgList;
	}

	public boolean isGiftPack() {
		return isGiftPack;
	}

	public String getRemark() {
		return (remark == null ? "" : remark);
	}

	public String getVideo() {
		return (video == null ? "" : video);
	}

	public boolean isFollow() {
		return isFollow;
	}

	public String getBbsUrl() {
		return (bbsUrl == null ? "" : bbsUrl);
	}

	public String getDownloadNums() {
		return (downloadNums == null ? "" : downloadNums);
	}

	public int getUpdateFlag() {
		return updateFlag;
	}

	public GameCounts getNums() {
		return nums;
	}

	public int getSearchFlag() {
		return searchFlag;
	}

	public DownloadBean getDownloadInfo() {
		return downloadInfo;
	}

	public void setDownloadInfo(DownloadBean downloadInfo) {
		this.downloadInfo = downloadInfo;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	/**
	 * Returns the field as stored, with no empty-string substitution, so it is null on an instance
	 * built by the no-argument constructor.
	 */
	public String getOsSupport() {
		return osSupport;
	}

	public int getIsOnline() {
		return isOnline;
	}

	public List<VideoItem> getVideoList() {
		return videoList;
	}

	public List<String> getCutList() {
		return cutList;
	}

	/**
	 * Writes "0" back into the field when StringUtils.isEmpty reports the rate empty, so the first
	 * call changes the object and later calls return the stored "0".
	 */
	public String getRate() {
		if (StringUtils.isEmpty(rate)) {
			rate = "0";
		}
		return rate;
	}

	/**
	 * Uses the same lazy default as getRate: an empty percent becomes "0" and stays stored.
	 */
	public String getPercent() {
		if (StringUtils.isEmpty(percent)) {
			percent = "0";
		}
		return percent;
	}

	public List<GameTag> getTags() {
		return tags;
	}

	public int getStatus() {
		return status;
	}

}
