/*
 * Routes a numeric jump code and a string argument to the matching screen of the app, building an
 * Intent with the extras that screen reads and starting it from the given Activity. Codes 1 to 15
 * take a plain id, a comma pair or a URL in anyId. Most codes from 103 up take a JSON object
 * string whose fields supply ids, titles and a region code. Wallet, recharge, payment and voucher
 * targets first go through startLoginIfNeeded, which reads the saved credentials and then either
 * lets the caller open the page at once or hands the pending Intent to a login request. The login
 * progress dialog is a single static field shared by every call.
 */
package com.dallerio.app.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import cn.mibetia.util.StringUtils;
import cn.mibetia.util.JsonUtils;
import cn.mibetia.util.crypto.CryptoFacade;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.model.Article;
import com.dallerio.app.model.ArticleType;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.GiftPack;
import com.dallerio.app.model.ModelItem;
import com.dallerio.app.model.Voucher;
import com.dallerio.app.model.UserInfo;
import com.dallerio.app.model.entity.Account;
import com.dallerio.app.ui.ArchivesInfoActivity;
import com.dallerio.app.ui.ArchivesListActivity;
import com.dallerio.app.ui.ChooseAmountActivity;
import com.dallerio.app.ui.GameGiftPackListActivity;
import com.dallerio.app.ui.GameInfoActivity;
import com.dallerio.app.ui.GameListActivity;
import com.dallerio.app.ui.GiftPackInfoActivity;
import com.dallerio.app.ui.GiftPackListActivity;
import com.dallerio.app.ui.MainActivity;
import com.dallerio.app.ui.OutsidePaymentActivity;
import com.dallerio.app.ui.TicketInfoActivity;
import com.dallerio.app.ui.TicketListActivity;
import com.dallerio.app.ui.UpdateGameListActivity;
import com.dallerio.app.ui.WalletInfoActivity;
import com.dallerio.app.ui.WebActivity;
import com.dallerio.app.ui.fragment.GameTabFragment;
import com.dallerio.download.manager.DownloadBean;
import com.dallerio.download.manager.DownloadManager;
import com.dallerio.download.manager.DownloadTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PageJumper {

	// 内部跳转
	public static final int JUMP_PAGE_TO_TYPE_MODULEID_HOT_BTN = 100;
	/**
	 * Codes 101, 102 and 105 to 107 open their screens through startLoginIfNeeded. Codes 103 and
	 * 105 to 113 expect anyId to hold a JSON object string rather than a bare id.
	 */
	public static final int JUMP_PAGE_TO_TYPE_TICKET_LIST = 101;
	public static final int JUMP_PAGE_TO_TYPE_TICKET_INFO = 102;
	public static final int JUMP_PAGE_TO_TYPE_GAME_GIFTPACK_LIST = 103;
	public static final int JUMP_PAGE_TO_TYPE_MY_ACCOUNT = 105;
	public static final int JUMP_PAGE_TO_TYPE_RECHARGE = 106;
	public static final int JUMP_PAGE_TO_TYPE_PAYMENT = 107;
	public static final int JUMP_PAGE_TO_TYPE_WEB_OUT = 108;
	public static final int JUMP_PAGE_TO_TYPE_ARCHIVES_INFO_ORTHER = 109;
	public static final int JUMP_PAGE_TO_TYPE_ARCHIVES_LIST_ORTHER = 110;
	public static final int JUMP_PAGE_TO_TYPE_GAME_INFO_ORTHER = 111;
	public static final int JUMP_PAGE_TO_TYPE_GAME_LIST_ORTHER = 112;
	public static final int JUMP_PAGE_TO_TYPE_GIFTPACK_LIST_ORTHER = 113;
	public static final int JUMP_PAGE_TO_TYPE_RANK_LIST_ORTHER = 114;
	public static final int JUMP_PAGE_TO_TYPE_UPDATE_MODULEID = 115;

	/**
	 * Starts at most one screen per call, and an unknown jumpType falls to default and does
	 * nothing. When activity is null, tab switching is done by setting a pending tab on
	 * MainActivity and relaunching it, except in case 7, where a null activity skips the tab
	 * change entirely. Wherever Integer.parseInt or Integer.valueOf is applied to anyId, it must
	 * be a decimal integer, because the resulting NumberFormatException is not caught here.
	 */
	public static void jumpToPage(Activity context, MainActivity activity, String topbarTitle, int jumpType,
			String anyId, String regionCode) {
		// All cases share one switch scope, so this intent, the tmpIntent declared under code 101
		// and the gameInfo declared under code 13 are reused by later cases rather than
		// redeclared.
		Intent intent = null;
		switch (jumpType) {
		// Codes 1, 2 and 3 open the same article screen and differ only in the ArticleType set on
		// a bare Article that carries just the id. An empty anyId opens nothing. For example,
		// anyId "42" with code 2 opens article 42 as ACTIVITY.
		case 1:
			if (anyId != null && !anyId.equals("")) {
				intent = new Intent(context, ArchivesInfoActivity.class);
				Article article = new Article();
				article.setAid(Integer.parseInt(anyId));
				article.setType(ArticleType.NEWS);
				intent.putExtra("archivesinfokey", article);
				intent.putExtra("regioncode", regionCode);
				if (!StringUtils.isEmpty(topbarTitle)) {
					intent.putExtra("TopbarTitle", topbarTitle);
				}
				context.startActivity(intent);
			}
			break;
		case 2:
			if (anyId != null && !anyId.equals("")) {
				intent = new Intent(context, ArchivesInfoActivity.class);
				Article article = new Article();
				article.setAid(Integer.parseInt(anyId));
				article.setType(ArticleType.ACTIVITY);
				intent.putExtra("archivesinfokey", article);
				intent.putExtra("regioncode", regionCode);
				if (!StringUtils.isEmpty(topbarTitle)) {
					intent.putExtra("TopbarTitle", topbarTitle);
				}
				context.startActivity(intent);
			}
			break;
		case 3:
			if (anyId != null && !anyId.equals("")) {
				intent = new Intent(context, ArchivesInfoActivity.class);
				Article article = new Article();
				article.setAid(Integer.parseInt(anyId));
				article.setType(ArticleType.RAIDERS);
				intent.putExtra("archivesinfokey", article);
				intent.putExtra("regioncode", regionCode);
				if (!StringUtils.isEmpty(topbarTitle)) {
					intent.putExtra("TopbarTitle", topbarTitle);
				}
				context.startActivity(intent);
			}
			break;
		// Opens game detail for a GameInfo that carries only the app id parsed from anyId.
		case 4:
			if (anyId != null && !anyId.equals("")) {
				intent = new Intent(context, GameInfoActivity.class);
				GameInfo gameInfo = new GameInfo();
				gameInfo.setAppId(Integer.parseInt(anyId));
				intent.putExtra("gameinfokey", gameInfo);
				intent.putExtra("regioncode", regionCode);
				if (!StringUtils.isEmpty(topbarTitle)) {
					intent.putExtra("TopbarTitle", topbarTitle);
				}
				context.startActivity(intent);
			}
			break;
		// Same pattern for gift pack detail, with the bare GiftPack passed under GiftPackinfokey.
		case 5:
			if (anyId != null && !anyId.equals("")) {
				intent = new Intent(context, GiftPackInfoActivity.class);
				GiftPack giftPack = new GiftPack();
				giftPack.setGiftPackId(Integer.parseInt(anyId));
				intent.putExtra("GiftPackinfokey", giftPack);
				intent.putExtra("regioncode", regionCode);
				if (!StringUtils.isEmpty(topbarTitle)) {
					intent.putExtra("TopbarTitle", topbarTitle);
				}
				context.startActivity(intent);
			}
			break;
		// The intent is built before the check but is only started when anyId is non-empty. A URL
		// that matches the application keyword is replaced by the local config URL, and the
		// credentials are sent as encrypted post content instead; any other URL is loaded as
		// given.
		case 6:
			intent = new Intent(context, WebActivity.class);
			if (anyId != null && !anyId.equals("")) {
				if(GameBoxApplication.getInstance().matchesKeyword(anyId)){
					WebActivity.recordSource("22");
					intent.putExtra("weburlkey", GameBoxApplication.getLocalConfig());
					StringBuilder buffer = new StringBuilder();
					// The stored account is included only when a stored password exists. The plain
					// text is therefore account|password|url, for example "a|p|u", or "||u" when
					// no password is saved.
					String token = "";
					if(!GameBoxApplication.getStoredPassword().isEmpty())
						token = GameBoxApplication.getStoredAccount();
					else
						token = "";
					buffer.append(token).append("|").append(GameBoxApplication.getStoredPassword()).append("|").append(anyId);
					// The plain text is encoded with AES using the user token as key. If encoding
					// throws, the post content extra is left out, but the page still opens with
					// the local config URL.
					try {
						intent.putExtra("postcontentkey", CryptoFacade.encode(cn.mibetia.util.crypto.Algorithm.AES,buffer.toString(), GameBoxApplication.getUserToken()));
					} catch (Exception e) {
						e.printStackTrace();
						Logger.error("JumpToPageUtil", "post参数加密失败");
					}
				}else{
					WebActivity.recordSource("16");
					// Non-matching URLs get no post content, so no credentials travel with them.
					intent.putExtra("weburlkey", anyId);
				}
				if (!StringUtils.isEmpty(topbarTitle)) {
					intent.putExtra("TopbarTitle", topbarTitle);
				}
				intent.putExtra("regioncode", regionCode);
				context.startActivity(intent);
			}
			break;
		// Looks up anyId among the hot game modules. For each match, it queues that list index for
		// GameTabFragment, so the last match is the last one set, and then switches MainActivity
		// to tab 4. The id is parsed again on every iteration. With activity null, neither the
		// pending tab nor the tab switch happens.
		case 7:
			if (anyId != null && !anyId.equals("")) {
				List<ModelItem> itemList = GameBoxApplication.getInstance().getHotGames();
				if(itemList != null){
					for(int i = 0; i < itemList.size(); i++){
						if(itemList.get(i).getModelId() == Integer.parseInt(anyId)){
							if(activity != null){
								GameTabFragment.setPendingTab(i);
							}
						}
					}
				}
			}
			if(activity != null){
				activity.selectTab(4);
			}
			break;
		// Codes 8 to 11 always start a list screen: an empty anyId gives AppID 0, and an empty
		// topbarTitle falls back to a built-in title.
		case 8:
			intent = new Intent(context, GiftPackListActivity.class);
			intent.putExtra("AppID", anyId != null && !anyId.equals("") ? Integer.parseInt(anyId) : 0);
			intent.putExtra("GiftPackTagName", "0");
			intent.putExtra("GiftPackSearchWords", "");
			intent.putExtra("TopbarTitle", StringUtils.isEmpty(topbarTitle) ? "礼包列表" : topbarTitle);
			intent.putExtra("regioncode", regionCode);
			context.startActivity(intent);
			break;
		// Codes 9, 10 and 11 share ArchivesListActivity and differ only in the ArticleType typeId
		// and the default title.
		case 9:
			intent = new Intent(context, ArchivesListActivity.class);
			intent.putExtra("ArchivesType", ArticleType.RAIDERS.typeId);
			intent.putExtra("AppID", anyId != null && !anyId.equals("") ? Integer.parseInt(anyId) : 0);
			intent.putExtra("TopbarTitle", StringUtils.isEmpty(topbarTitle) ? "攻略列表" : topbarTitle);
			intent.putExtra("regioncode", regionCode);
			context.startActivity(intent);
			break;
		case 10:
			intent = new Intent(context, ArchivesListActivity.class);
			intent.putExtra("ArchivesType", ArticleType.ACTIVITY.typeId);
			intent.putExtra("AppID", anyId != null && !anyId.equals("") ? Integer.parseInt(anyId) : 0);
			intent.putExtra("TopbarTitle", StringUtils.isEmpty(topbarTitle) ? "活动列表" : topbarTitle);
			intent.putExtra("regioncode", regionCode);
			context.startActivity(intent);
			break;
		case 11:
			intent = new Intent(context, ArchivesListActivity.class);
			intent.putExtra("ArchivesType", ArticleType.NEWS.typeId);
			intent.putExtra("AppID", anyId != null && !anyId.equals("") ? Integer.parseInt(anyId) : 0);
			intent.putExtra("TopbarTitle", StringUtils.isEmpty(topbarTitle) ? "新闻列表" : topbarTitle);
			intent.putExtra("regioncode", regionCode);
			context.startActivity(intent);
			break;
		// Opens the game list filtered by the tag id in anyId, with flag and type ids set to 0 and
		// no search words.
		case 12:
			if (anyId != null && !anyId.equals("")) {
				intent = new Intent(context, GameListActivity.class);
				intent.putExtra("GameFlagID", 0);
				intent.putExtra("GameTypeID", 0);
				intent.putExtra("GameTagCheckedKey", Integer.parseInt(anyId));
				intent.putExtra("GameSearchWords", "");
				intent.putExtra("regioncode", regionCode);
				if (!StringUtils.isEmpty(topbarTitle)) {
					intent.putExtra("TopbarTitle", topbarTitle);
				}
				context.startActivity(intent);
			}
			break;
		// Ignores anyId and works on the GameInfo returned by getAccountInfo. When it has a
		// non-zero app id, the download helper is invoked in two cases: a matching running task is
		// interrupted, or no task exists and the app is not installed at exactly gameVer. The main
		// screen is then relaunched on pending tab 5 whether or not a game was found.
		case 13:
			GameInfo gameInfo = GameBoxApplication.getInstance().getAccountInfo();
			if(gameInfo != null && gameInfo.getAppId() != 0){
				boolean isTaskExist = false;
				DownloadBean info = null;
				// Linear scan of the shared running task list. info is read after the loop only
				// when a match set isTaskExist, so the value left from the last non-matching task
				// is never used.
				for(Iterator<DownloadTask> iter = DownloadManager.runningTasks.iterator(); iter.hasNext();){
					DownloadTask task = iter.next();
					info = task.downloadInfo;
					if(info.getAppId() == gameInfo.getAppId()){
						isTaskExist = true;
						break;
					}
				}
				if (isTaskExist) {
					// 下载任务已存在
					if (info.isInterrupted()) {
						// true:任务已暂停
						GameDownloadHelper.onGameMainBtnClickOperate(context, gameInfo, 1, 0, 0, regionCode);
					}
				} else {
					// isInstalled becomes true only when the package is found and compareVersion
					// reports EQUAL. A missing package name, a null PackageInfo, a different
					// version or any exception leaves it false and leads to the helper call.
					boolean isInstalled = false;
					if (!StringUtils.isEmpty(gameInfo.getPackageName())) {
						PackageInfo packInfo;
						try {
							packInfo = PackageUtil.getInstalledPackageInfo(context, gameInfo.getPackageName(), 0);
							if (packInfo != null) {
								String appVersionName = packInfo.versionName;
								if (GameDownloadHelper.compareVersion(appVersionName, gameInfo.getGameVer()).equals(
										CompareResult.EQUAL)) {
									isInstalled = true;
								} else {
									isInstalled = false;
								}
							}
						} catch (Exception e) {
						}
					}
					if (!isInstalled) {
						GameDownloadHelper.onGameMainBtnClickOperate(context, gameInfo, 1, 0, 0, regionCode);
					}
				}
			}
			// The pending tab is set before MainActivity is started. With CLEAR_TOP, activities
			// above an existing MainActivity in the task are finished.
			MainActivity.setPendingTab(5);
			intent = new Intent(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			break;
		// Unlike code 101, this opens the voucher list without checking the saved login.
		case 14:
			intent = new Intent(context, TicketListActivity.class);
			if (!StringUtils.isEmpty(regionCode)) {
				intent.putExtra("regioncode", regionCode);
			}
			context.startActivity(intent);
			break;
		// anyId is "appId,voucherId"; for example, "12,345" gives app 12 and voucher 345. Only the
		// first two comma fields are read.
		case 15:
			if (!StringUtils.isEmpty(anyId)) {
				String [] idParts = anyId.split(",");
				int appId = Integer.valueOf(idParts[0]);
				int voucherId = Integer.valueOf(idParts[1]);
				Voucher voucher = new Voucher();
				voucher.setAppId(appId);
				voucher.setVoucherId(voucherId);
				intent = new Intent(context, TicketInfoActivity.class);
				intent.putExtra("TicketInfokey", voucher);
				if (!StringUtils.isEmpty(regionCode)) {
					intent.putExtra("regioncode", regionCode);
				}
				context.startActivity(intent);
			}
			break;
		// With an activity at hand, the tab switches in place. Otherwise the tab is queued and
		// MainActivity is relaunched with CLEAR_TOP, the same as code 114.
		case JUMP_PAGE_TO_TYPE_MODULEID_HOT_BTN:
			if (activity != null) {
				activity.selectTab(5);
			} else {
				MainActivity.setPendingTab(5);
				intent = new Intent(context, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
			break;
		// A true result from startLoginIfNeeded means a login request was started and received
		// tmpIntent, so the screen is not opened here. A false result opens it right away.
		case JUMP_PAGE_TO_TYPE_TICKET_LIST:
			Logger.info("JumpToPageUtil", "OUTSIDE_JUMP_PAGE_TO_TYPE_TICKET_LIST");
			Intent tmpIntent = new Intent(context, TicketListActivity.class);
			if (!StringUtils.isEmpty(regionCode)) {
				tmpIntent.putExtra("regioncode", regionCode);
			}
			if (startLoginIfNeeded(context, tmpIntent, regionCode)) {
			} else {
				context.startActivity(tmpIntent);
			}
			break;
		// Same comma format as code 15, but gated by the saved login check.
		case JUMP_PAGE_TO_TYPE_TICKET_INFO:
			if (!StringUtils.isEmpty(anyId)) {
				String [] idParts = anyId.split(",");
				int appId = Integer.valueOf(idParts[0]);
				int voucherId = Integer.valueOf(idParts[1]);
				Voucher voucher = new Voucher();
				voucher.setAppId(appId);
				voucher.setVoucherId(voucherId);
				tmpIntent = new Intent(context, TicketInfoActivity.class);
				tmpIntent.putExtra("TicketInfokey", voucher);
				if (!StringUtils.isEmpty(regionCode)) {
					tmpIntent.putExtra("regioncode", regionCode);
				}
				if (startLoginIfNeeded(context, tmpIntent, regionCode)) {
				} else {
					context.startActivity(tmpIntent);
				}
			}
			break;
		// All values come from the JSON in anyId (modelID, topbarTitle and curRegionCode), and the
		// topbarTitle and regionCode arguments are ignored. Malformed JSON is swallowed, jsonObj
		// stays null and nothing opens.
		case JUMP_PAGE_TO_TYPE_GAME_GIFTPACK_LIST:
			if (anyId != null && !anyId.equals("")) {
				int gameGiftPackModuleID = 0;
				String topbarTitleTmp = "";
				String regionIdTmp = "";
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(anyId);
				} catch (JSONException e) {
				}
				if (jsonObj != null) {
					gameGiftPackModuleID = JsonUtils.getInt(jsonObj, "modelID");
					topbarTitleTmp = JsonUtils.getString(jsonObj, "topbarTitle");
					regionIdTmp = JsonUtils.getString(jsonObj, "curRegionCode");
					intent = new Intent(context, GameGiftPackListActivity.class);
					intent.putExtra("GameGiftPackModuleID", gameGiftPackModuleID);
					if (!StringUtils.isEmpty(regionIdTmp)) {
						intent.putExtra("regioncode", regionIdTmp);
					}
					if (!StringUtils.isEmpty(topbarTitleTmp)) {
						intent.putExtra("TopbarTitle", topbarTitleTmp);
					}
					context.startActivity(intent);
				}
			}
			break;
		// The login request receives the regionCode argument, while the wallet intent carries
		// curRegionCode from the JSON, so the two can differ.
		case JUMP_PAGE_TO_TYPE_MY_ACCOUNT:
			if (anyId != null && !anyId.equals("")) {
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(anyId);
				} catch (JSONException e) {
				}
				if (jsonObj != null) {
					String regionIdTmp = JsonUtils.getString(jsonObj, "curRegionCode");
					tmpIntent = new Intent(context, WalletInfoActivity.class);
					tmpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if (!StringUtils.isEmpty(regionIdTmp)) {
						tmpIntent.putExtra("regioncode", regionIdTmp);
					}
					if (startLoginIfNeeded(context, tmpIntent, regionCode)) {
					} else {
						context.startActivity(tmpIntent);
					}
				}
			}
			break;
		// Recharge follows the same path as code 105, with ChooseAmountActivity as the target.
		case JUMP_PAGE_TO_TYPE_RECHARGE:
			if (anyId != null && !anyId.equals("")) {
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(anyId);
				} catch (JSONException e) {
				}
				if (jsonObj != null) {
					String regionIdTmp = JsonUtils.getString(jsonObj, "curRegionCode");
					tmpIntent = new Intent(context, ChooseAmountActivity.class);
					tmpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if (!StringUtils.isEmpty(regionIdTmp)) {
						tmpIntent.putExtra("regioncode", regionIdTmp);
					}
					if (startLoginIfNeeded(context, tmpIntent, regionCode)) {
					} else {
						context.startActivity(tmpIntent);
					}
				}
			}
			break;
		// actID and bill are read as ints from the JSON and passed as paymentactidkey and
		// paymentbillkey. Like codes 105 and 106, this goes through the login check.
		case JUMP_PAGE_TO_TYPE_PAYMENT:
			if (anyId != null && !anyId.equals("")) {
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(anyId);
				} catch (JSONException e) {
				}
				if (jsonObj != null) {
					int actidTmp = JsonUtils.getInt(jsonObj, "actID");
					int billTmp = JsonUtils.getInt(jsonObj, "bill");
					String regionIdTmp = JsonUtils.getString(jsonObj, "curRegionCode");
					tmpIntent = new Intent(context, OutsidePaymentActivity.class);
					tmpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if (!StringUtils.isEmpty(regionIdTmp)) {
						tmpIntent.putExtra("regioncode", regionIdTmp);
					}
					tmpIntent.putExtra("paymentbillkey", billTmp);
					tmpIntent.putExtra("paymentactidkey", actidTmp);
					if (startLoginIfNeeded(context, tmpIntent, regionCode)) {
					} else {
						context.startActivity(tmpIntent);
					}
				}
			}
			break;
		// Same keyword handling as code 6, but the URL is the url field of the JSON in anyId. The
		// title and region extras still come from the method arguments, not from the JSON.
		case JUMP_PAGE_TO_TYPE_WEB_OUT:
			intent = new Intent(context, WebActivity.class);
			if (anyId != null && !anyId.equals("")) {
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(anyId);
				} catch (JSONException e) {
				}
				if (jsonObj != null) {
					String url = JsonUtils.getString(jsonObj, "url");
					if(GameBoxApplication.getInstance().matchesKeyword(url)){
						WebActivity.recordSource("22");
						intent.putExtra("weburlkey", GameBoxApplication.getLocalConfig());
						StringBuilder buffer = new StringBuilder();
						String token = "";
						if(!GameBoxApplication.getStoredPassword().isEmpty())
							token = GameBoxApplication.getStoredAccount();
						else
							token = "";
						buffer.append(token).append("|").append(GameBoxApplication.getStoredPassword()).append("|").append(url);
						try {
							intent.putExtra("postcontentkey", CryptoFacade.encode(cn.mibetia.util.crypto.Algorithm.AES, buffer.toString(), GameBoxApplication.getUserToken()));
						} catch (Exception e) {
							e.printStackTrace();
							Logger.error("JumpToPageUtil", "post参数加密失败");
						}
					}else{
						WebActivity.recordSource("16");
						intent.putExtra("weburlkey", url);
					}
					if (!StringUtils.isEmpty(topbarTitle)) {
						intent.putExtra("TopbarTitle", topbarTitle);
					}
					intent.putExtra("regioncode", regionCode);
					context.startActivity(intent);
				}
			}
			break;
		// archivesType is set through setAtype as a raw int rather than an ArticleType, and
		// ArchivesInfoShowGamekey is always true. regioncode is put even when curRegionCode is
		// empty, unlike the neighbouring cases.
		case JUMP_PAGE_TO_TYPE_ARCHIVES_INFO_ORTHER:
			if (anyId != null && !anyId.equals("")) {
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(anyId);
				} catch (JSONException e) {
				}
				if (jsonObj != null) {
					int aid = JsonUtils.getInt(jsonObj, "archivesID");
					int atype = JsonUtils.getInt(jsonObj, "archivesType");
					String regionIdTmp = JsonUtils.getString(jsonObj, "curRegionCode");
					Article article = new Article();
					article.setAid(aid);
					article.setAtype(atype);
					intent = new Intent(context, ArchivesInfoActivity.class);
					intent.putExtra("archivesinfokey", article);
					intent.putExtra("ArchivesInfoShowGamekey", true);
					intent.putExtra("regioncode", regionIdTmp);
					context.startActivity(intent);
				}
			}
			break;
		// Carries type, app, module, search words and title from the JSON. The optional string
		// fields are added only when non-empty.
		case JUMP_PAGE_TO_TYPE_ARCHIVES_LIST_ORTHER:
			if (anyId != null && !anyId.equals("")) {
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(anyId);
				} catch (JSONException e) {
				}
				if (jsonObj != null) {
					int atype = JsonUtils.getInt(jsonObj, "archivesType");
					int appid = JsonUtils.getInt(jsonObj, "appID");
					int moduleid = JsonUtils.getInt(jsonObj, "modelID");
					String searchwords = JsonUtils.getString(jsonObj, "searchWords");
					String topbarTitleTmp = JsonUtils.getString(jsonObj, "topbarTitle");
					String regionIdTmp = JsonUtils.getString(jsonObj, "curRegionCode");
					intent = new Intent(context, ArchivesListActivity.class);
					intent.putExtra("ArchivesType", atype);
					intent.putExtra("AppID", appid);
					intent.putExtra("ArchivesModuleID", moduleid);
					if (!StringUtils.isEmpty(searchwords)) {
						intent.putExtra("ArchivesSearchWords", searchwords);
					}
					if (!StringUtils.isEmpty(regionIdTmp)) {
						intent.putExtra("regioncode", regionIdTmp);
					}
					if (!StringUtils.isEmpty(topbarTitleTmp)) {
						intent.putExtra("TopbarTitle", topbarTitleTmp);
					}
					context.startActivity(intent);
				}
			}
			break;
		// Assigns a fresh GameInfo holding only the appID field to the gameInfo local shared with
		// code 13.
		case JUMP_PAGE_TO_TYPE_GAME_INFO_ORTHER:
			if (anyId != null && !anyId.equals("")) {
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(anyId);
				} catch (JSONException e) {
				}
				if (jsonObj != null) {
					int appid = JsonUtils.getInt(jsonObj, "appID");
					String regionIdTmp = JsonUtils.getString(jsonObj, "curRegionCode");
					intent = new Intent(context, GameInfoActivity.class);
					gameInfo = new GameInfo();
					gameInfo.setAppId(appid);
					intent.putExtra("gameinfokey", gameInfo);
					if (!StringUtils.isEmpty(regionIdTmp)) {
						intent.putExtra("regioncode", regionIdTmp);
					}
					context.startActivity(intent);
				}
			}
			break;
		// Unlike code 12, flag and type ids are not put, so the screen gets only the tag and the
		// optional extras.
		case JUMP_PAGE_TO_TYPE_GAME_LIST_ORTHER:
			if (anyId != null && !anyId.equals("")) {
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(anyId);
				} catch (JSONException e) {
				}
				if (jsonObj != null) {
					int tagid = JsonUtils.getInt(jsonObj, "tagID");
					String searchwords = JsonUtils.getString(jsonObj, "searchWords");
					String topbarTitleTmp = JsonUtils.getString(jsonObj, "topbarTitle");
					String regionIdTmp = JsonUtils.getString(jsonObj, "curRegionCode");
					intent = new Intent(context, GameListActivity.class);
					intent.putExtra("GameTagCheckedKey", tagid);
					if (!StringUtils.isEmpty(searchwords)) {
						intent.putExtra("GameSearchWords", searchwords);
					}
					if (!StringUtils.isEmpty(regionIdTmp)) {
						intent.putExtra("regioncode", regionIdTmp);
					}
					if (!StringUtils.isEmpty(topbarTitleTmp)) {
						intent.putExtra("TopbarTitle", topbarTitleTmp);
					}
					context.startActivity(intent);
				}
			}
			break;
		// tagID is turned into its decimal string because GiftPackTagName is passed as a string
		// extra, as in code 8, where it is "0".
		case JUMP_PAGE_TO_TYPE_GIFTPACK_LIST_ORTHER:
			if (anyId != null && !anyId.equals("")) {
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(anyId);
				} catch (JSONException e) {
				}
				if (jsonObj != null) {
					int appid = JsonUtils.getInt(jsonObj, "appID");
					int tagid = JsonUtils.getInt(jsonObj, "tagID");
					int moduleid = JsonUtils.getInt(jsonObj, "modelID");
					String searchwords = JsonUtils.getString(jsonObj, "searchWords");
					String topbarTitleTmp = JsonUtils.getString(jsonObj, "topbarTitle");
					String regionIdTmp = JsonUtils.getString(jsonObj, "curRegionCode");
					intent = new Intent(context, GiftPackListActivity.class);
					intent.putExtra("AppID", appid);
					intent.putExtra("GiftPackTagName", Integer.toString(tagid));
					intent.putExtra("GiftPackModuleID", moduleid);
					if (!StringUtils.isEmpty(searchwords)) {
						intent.putExtra("GiftPackSearchWords", searchwords);
					}
					if (!StringUtils.isEmpty(regionIdTmp)) {
						intent.putExtra("regioncode", regionIdTmp);
					}
					if (!StringUtils.isEmpty(topbarTitleTmp)) {
						intent.putExtra("TopbarTitle", topbarTitleTmp);
					}
					context.startActivity(intent);
				}
			}
			break;
		// Ignores anyId and activity and always relaunches MainActivity on pending tab 5, even
		// when an activity is given, unlike code 100.
		case JUMP_PAGE_TO_TYPE_RANK_LIST_ORTHER:
			MainActivity.setPendingTab(5);
			intent = new Intent(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			break;
		// Opens the update list with CLEAR_TOP and passes no extras.
		case JUMP_PAGE_TO_TYPE_UPDATE_MODULEID:
			intent = new Intent(context, UpdateGameListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * One dialog reference for the whole process. doLogin cancels and replaces it on each call
	 * from a live activity, and it stays null when no live activity was available to show a new
	 * one.
	 */
	static ProgressDialog loginDialog = null;

	/**
	 * Returns true only when a login request was just started with intent, meaning the caller must
	 * not start intent itself. It returns false, so the caller opens the page at once, in three
	 * cases: no user name is saved, neither password nor token is saved, or the session user name
	 * equals the saved one. When the session holds a different user, the cached id, session and
	 * account cache are cleared before the token-based request. No cached user id, or a cached id
	 * without a session, uses the password-based request.
	 */
	private static boolean startLoginIfNeeded(Activity context, Intent intent, String regionCode) {
		boolean isNeedToLogin = true;
		AccountFile accountFile = new AccountFile(context);
		Account account = accountFile.readAccountInfo();
		String username = null, password = null, token = null;
		if (account != null) {
			username = account.Account;
			password = account.PassWord;
			token = account.AccessToken;
		}
		// With incomplete saved credentials, the page opens without any login attempt.
		if (StringUtils.isEmpty(username) || (StringUtils.isEmpty(password) && StringUtils.isEmpty(token))) {
			// 用户名未保存 或 密码和 token都未保存
			isNeedToLogin = false;
		} else {
			if (StringUtils.isEmpty(GameBoxApplication.getCachedUserId())) {
				// 未登录
				// 登录方法   不走Token方式
				doLogin(context, intent, username, password, regionCode);
			} else {
				UserInfo userInfo = GameBoxApplication.getUserSession();
				if (userInfo != null) {
					if (userInfo.getUserName().equals(username)) {
						// 同一个用户名
						isNeedToLogin = false;
					} else {
						// 不同一个用户名
						// 先删缓存、再登陆
						GameBoxApplication.clearCachedUserId();
						GameBoxApplication.clearUserSession();
						GameBoxApplication.clearAccountCache();
						// 登录方法
						// 走Token方式
						doTokenLogin(context, intent, username, password, regionCode);
					}
				} else {
					// 登录方法   不走Token方式
					doLogin(context, intent, username, password, regionCode);
				}
			}
		}
		return isNeedToLogin;
	}

	/**
	 * Cancels a dialog left from an earlier call only when the new context is a live, non-child
	 * activity, then shows a fresh non-cancelable progress dialog. If the context is null,
	 * finishing or a child, an existing dialog is neither cancelled nor replaced. The request is
	 * built in every case.
	 */
	static void doLogin(Activity context, Intent intent, String username, String pwd, String regionCode) {
		if (loginDialog != null && context != null && !context.isFinishing() && !context.isChild()) {
			// 登录dialog不为空 且 object context不为空 且 context没有finish 且 context不是child
			if (loginDialog.isShowing()) {
				// 登录dialog正在显示
				loginDialog.cancel();
			}
			loginDialog = null;
		}
		if (context != null && !context.isFinishing() && loginDialog == null) {
			// object context不为空 且 context没有finish 且 没登录dialog
			loginDialog = ProgressDialog.show(context, null, context.getString(R.string.tips_login_processing), false, false);
		}
		// The request fields are regioncode, username and password under code210001. The callback
		// also receives the credentials, the activity and the pending intent.
		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("regioncode", regionCode);
		reqParams.put("username", username);
		reqParams.put("password", pwd);
		new JumpToPageCallback(GameBoxApplication.getInstance(), PacketConfig.code210001, reqParams, username, pwd, context,
				intent);
	}

	// 自动登录任务
	private static void doTokenLogin(Activity context, Intent intent, String username, String pwd, String regionCode) {
		// Sends only regioncode under code210011 and shows no progress dialog. The credentials and
		// intent go to the RedirectCallback instead of the request map, and the activity is passed
		// to it twice.
		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("regioncode", regionCode);
		new RedirectCallback(context, PacketConfig.code210011, reqParams, context, intent, username, pwd, regionCode);
	}

}
