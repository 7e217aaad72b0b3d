/*
 * Bridges a hosted web page and native screens. Pages call JS2And with an action name and a JSON
 * string; it parses the string once and dispatches to a jump method or a query method, and queries
 * return JSON text synchronously. Native events go the other way through And2JS, which posts a
 * JsCallRunnable onto the WebView; taskAdded builds download payloads and getShareResume formats
 * share results. The client sends every followed link to an external viewer, re-enables JavaScript
 * on each page event and cancels loads with certificate errors. A download receiver is registered
 * on construction and must be released through onDestroy.
 */
package com.dallerio.app.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.mibetia.core.util.DeviceUtil;
import cn.mibetia.util.JsonUtils;
import cn.mibetia.core.util.NetworkUtils;
import cn.mibetia.util.StringUtils;
import cn.mibetia.util.crypto.Algorithm;
import cn.mibetia.util.crypto.CryptoFacade;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.device.RequestParams;
import com.dallerio.app.model.Article;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.GameQuery;
import com.dallerio.app.model.GiftPack;
import com.dallerio.app.model.ShareInfo;
import com.dallerio.app.model.UserInfo;
import com.dallerio.app.model.Voucher;
import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.app.share.ShareChannel;
import com.dallerio.app.share.ShareManager;
import com.dallerio.app.ui.ArchivesInfoActivity;
import com.dallerio.app.ui.ArchivesListActivity;
import com.dallerio.app.ui.BindingPhoneActivity;
import com.dallerio.app.ui.ChooseAmountActivity;
import com.dallerio.app.ui.GameGiftPackListActivity;
import com.dallerio.app.ui.GameInfoActivity;
import com.dallerio.app.ui.GameListActivity;
import com.dallerio.app.ui.GiftPackInfoActivity;
import com.dallerio.app.ui.GiftPackListActivity;
import com.dallerio.app.ui.LoginActivity;
import com.dallerio.app.ui.MainActivity;
import com.dallerio.app.ui.MyTuanCodeActivity;
import com.dallerio.app.ui.OutsidePaymentActivity;
import com.dallerio.app.ui.PhoneRegisterActivity;
import com.dallerio.app.ui.TicketInfoActivity;
import com.dallerio.app.ui.TicketListActivity;
import com.dallerio.app.ui.WalletInfoActivity;
import com.dallerio.app.ui.WebActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the setJavaScriptEnabled calls in the page lifecycle callbacks
 * below.
 */
@SuppressLint("SetJavaScriptEnabled")
public class EWJavascriptClient extends WebViewClient {
	
	public static final String JAVASCRIPT_INTERFACE = "EWItemClickListener";
	
	private static final String TAG = "EWJavascriptClient";
	
	/**
	 * Context for every started intent and for the device and package lookups, while the WebView
	 * is the target that And2JS posts to.
	 */
	Activity mActivity;
	WebView mWebView;
	
	/**
	 * Set in the constructor and nulled once unregistered, so onDestroy can run more than once
	 * without unregistering twice.
	 */
	private DownloadReceiver mDownloadBroadcastReceiver;

	/**
	 * The receiver is registered immediately, so download callbacks may arrive before the page has
	 * loaded; every construction must be paired with onDestroy.
	 */
	public EWJavascriptClient(Activity activity, WebView webView) {
    	super();
    	
        mActivity = activity;
	    mWebView = webView;
        
	    mDownloadBroadcastReceiver = new DownloadProgressListener(this, activity);
	    mDownloadBroadcastReceiver.registerReceiver();
	}

	/**
	 * Call from the host's teardown; the null check makes repeated calls harmless.
	 */
	public void onDestroy() {
		if (mDownloadBroadcastReceiver != null) {
			
			mDownloadBroadcastReceiver.unregisterReceiver();
			mDownloadBroadcastReceiver = null;
		}
	}

	private static final int TASK_STATUS_ADDED_FALSE   = -1;
	private static final int TASK_STATUS_ADDED_SUCCESS = 0;
	private static final int TASK_STATUS_EXECUTE   	   = 1;
	private static final int TASK_STATUS_BEGIN     	   = 2;
	private static final int TASK_STATUS_PAUSE     	   = 3;
	private static final int TASK_STATUS_ERROR     	   = 4;
	private static final int TASK_STATUS_DELETE    	   = 5;
	private static final int TASK_STATUS_FINISH    	   = 6;
	private static final int TASK_STATUS_EXIST     	   = 7;
	
	/**
	 * Sends an object with appID, taskStatus and progress to the page's taskAdded handler, e.g.
	 * (12, 1, 40) gives {"appID":12,"taskStatus":1,"progress":40}. Each put has its own try, so
	 * one failure cannot drop the other keys.
	 */
	final void taskAdded(int appID, int taskStatus, int progress) {
		
		JSONObject jsObj = new JSONObject();
		
		try {
			jsObj.put("appID", appID);
		} catch (Exception e) {
		}
		
		try {
			jsObj.put("taskStatus", taskStatus);
		} catch (Exception e) {
		}

		try {
			jsObj.put("progress", progress);
		} catch (Exception e) {
		}
		
		And2JS("taskAdded", jsObj.toString());
	}

	public void And2JS(String methodName, String szOut) {
		if (mWebView != null) {
			mWebView.post(new JsCallRunnable(this, methodName, szOut));
		}
	}

	/**
	 * Single entry point for the page: szJsData names the action and szIn carries its JSON
	 * arguments. If szIn does not parse, jsonObject stays null, which silently skips every action
	 * that needs arguments, while query actions and the my-code jump still run. Only the get*
	 * actions set a return value; all other actions, and unknown names, return null to the page.
	 */
	@JavascriptInterface
	public String JS2And(String szJsData, String szIn) {

		String szOut = null;
		
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(szIn);
		} catch (JSONException e) {
		}
		if (szJsData.equals("jumpToWebActivity")) {
			if (jsonObject != null) {
				String weburlkey = JsonUtils.getString(jsonObject, "url");
				jumpToWebActivity(weburlkey);
			}
		} else if("jumpToMyCodePageActivity".equals(szJsData)){
			String curRegionCode = "";
			if (jsonObject != null) {
			 curRegionCode = JsonUtils.getString(
				jsonObject, "curRegionCode");
			}
			jumpToMyCodeActivity(curRegionCode);
		}else if (szJsData.equals("jumpToArchivesInfoActivity")) {
			if (jsonObject != null) {
				int archivesID = JsonUtils.getInt(jsonObject, "archivesID");
				int archivesType = JsonUtils.getInt(jsonObject, "archivesType");
				String curRegionCode = JsonUtils.getString(jsonObject, "curRegionCode");
				jumpToArchivesInfoActivity(archivesID, archivesType, curRegionCode);
			}
		} else if (szJsData.equals("jumpToArchivesListActivity")) {
			if (jsonObject != null) {
				int archivesType = JsonUtils.getInt(jsonObject, "archivesType");
				int curAppID = JsonUtils.getInt(jsonObject, "appID");
				int curModelID = JsonUtils.getInt(jsonObject, "modelID");
				String curSearchWords = JsonUtils.getString(jsonObject, "searchWords");
				String curTopbarTitle = JsonUtils.getString(jsonObject, "topbarTitle");
				String curRegionCode = JsonUtils.getString(jsonObject, "curRegionCode");
				jumpToArchivesListActivity(archivesType, curAppID,
						curModelID, curSearchWords, curTopbarTitle, curRegionCode);
			}
		} else if (szJsData.equals("jumpToGameInfoActivity")) {
			if (jsonObject != null) {
				int archivesAppID = JsonUtils.getInt(jsonObject, "appID");
				String curRegionCode = JsonUtils.getString(jsonObject, "curRegionCode");
				jumpToGameInfoActivity(archivesAppID, curRegionCode);
			}
		} else if (szJsData.equals("jumpToGameListActivity")) {
			if (jsonObject != null) {
				int curAppTagID = JsonUtils.getInt(jsonObject, "tagID");
				String curSearchWords = JsonUtils.getString(jsonObject, "searchWords");
				String curTopbarTitle = JsonUtils.getString(jsonObject, "topbarTitle");
				String curRegionCode = JsonUtils.getString(jsonObject, "curRegionCode");
				jumpToGameListActivity(curAppTagID, curSearchWords, curTopbarTitle, curRegionCode);
			}
		} else if (szJsData.equals("jumpToGiftPackInfoActivity")) {
			if (jsonObject != null) {
				int giftpackID = JsonUtils.getInt(jsonObject, "giftpackID");
				String curRegionCode = JsonUtils.getString(jsonObject, "curRegionCode");
				jumpToGiftPackInfoActivity(giftpackID, curRegionCode);
			}
		} else if (szJsData.equals("jumpToGiftPackListActivity")) {
			if (jsonObject != null) {
				int curAppID = JsonUtils.getInt(jsonObject, "appID");
				int curTagID = JsonUtils.getInt(jsonObject, "tagID");
				int curModelID = JsonUtils.getInt(jsonObject, "modelID");
				String curSearchWords = JsonUtils.getString(jsonObject, "searchWords");
				String curTopbarTitle = JsonUtils.getString(jsonObject, "topbarTitle");
				String curRegionCode = JsonUtils.getString(jsonObject, "curRegionCode");
				jumpToGiftPackListActivity(curAppID, curTagID, curModelID,
						curSearchWords, curTopbarTitle, curRegionCode);
			}
		} else if (szJsData.equals("jumpToGameGiftPackListActivity")) {
			if (jsonObject != null) {
				int curModelID = JsonUtils.getInt(jsonObject, "modelID");
				String curTopbarTitle = JsonUtils.getString(jsonObject, "topbarTitle");
				String curRegionCode = JsonUtils.getString(jsonObject, "curRegionCode");
				jumpToGameGiftPackListActivity(curModelID, curTopbarTitle, curRegionCode);
			}
		} else if (szJsData.equals("jumpToTicketInfoActivity")) {
			if (jsonObject != null) {
				int ticketAppID = JsonUtils.getInt(jsonObject, "appID");
				int voucherID = JsonUtils.getInt(jsonObject, "ticketID");
				String curRegionCode = JsonUtils.getString(jsonObject, "curRegionCode");
				jumpToTicketInfoActivity(ticketAppID, voucherID, curRegionCode);
			}
		} else if (szJsData.equals("jumpToTicketListActivity")) {
			if (jsonObject != null) {
				String curRegionCode = JsonUtils.getString(jsonObject, "curRegionCode");
				jumpToTicketListActivity(curRegionCode);
			}
		} else if (szJsData.equals("addToDownload")) {
			if (jsonObject != null) {
				int curAppID = JsonUtils.getInt(jsonObject, "appID");
				int curPacketID = JsonUtils.getInt(jsonObject, "packetID");
				String curRegionCode = JsonUtils.getString(jsonObject, "curRegionCode");
				addToDownload(curAppID, curPacketID, curRegionCode);
			}
		} else if (szJsData.equals("jumpToDownloadActivity")) {
			if (jsonObject != null) {
				int downloadFlag = JsonUtils.getInt(jsonObject, "pageIndex");
				jumpToDownloadActivity(downloadFlag);
			}
		} else if (szJsData.equals("jumpToWalletActivity")) {
			if (jsonObject != null) {
				String curRegionCode = JsonUtils.getString(jsonObject,
						"curRegionCode");
				jumpToWalletActivity(curRegionCode);
			}
		} else if (szJsData.equals("jumpToPaySelectionActivity")) {
			if (jsonObject != null) {
				String curExtendInfo = JsonUtils.getString(jsonObject,
						"extend");
				String curRegionCode = JsonUtils.getString(jsonObject,
						"curRegionCode");
				jumpToPaySelectionActivity(curExtendInfo, curRegionCode);
			}
		} else if (szJsData.equals("jumpToPaymentActivity")) {
			if (jsonObject != null) {
				int curActID = JsonUtils.getInt(jsonObject, "actID");
				// The page's "bill" field becomes the payment screen's bill ID under
				// paymentbillkey.
				int curPayAmount = JsonUtils.getInt(jsonObject, "bill");
				String curPayExtend = JsonUtils.getString(jsonObject, "extend");
				String curRegionCode = JsonUtils.getString(jsonObject,
						"curRegionCode");
				jumpToPaymentActivity(curActID, curPayAmount, curPayExtend,
						curRegionCode);
			}
		} else if (szJsData.equals("jumpToLoginActivity")) {
			if (jsonObject != null) {
				String curRegionCode = JsonUtils.getString(jsonObject,
						"curRegionCode");
				jumpToLoginActivity(curRegionCode);
			}
		} else if (szJsData.equals("jumpToRegisterActivity")) {
			if (jsonObject != null) {
				String curRegionCode = JsonUtils.getString(jsonObject,
						"curRegionCode");
				jumpToRegisterActivity(curRegionCode);
			}
		} else if (szJsData.equals("jumpToBindPhoneActivity")) {
			if (jsonObject != null) {
				String curRegionCode = JsonUtils.getString(jsonObject,
						"curRegionCode");
				jumpToBindingPhoneActivity(curRegionCode);
			}
		} else if (szJsData.equals("jumpToShareActivity")) {
			// The whole argument object seeds the ShareInfo, and its "extend" field is copied into
			// the share's extra.
			if (jsonObject != null) {
				Logger.print("jsonObject ===" + jsonObject.toString());
				ShareInfo shareInfo = new ShareInfo(jsonObject);
				String extend = JsonUtils.getString(jsonObject, "extend");
				shareInfo.setExtra(extend);
				jumpToShareBoardActivity(shareInfo);
			}
		} else if (szJsData.equals("onInitMenu")) {
			// A shareTab value of exactly "false" turns the application's location flag on; any
			// other string turns it off, and a missing argument object leaves the flag unchanged.
			if (jsonObject != null) {
				String szTabArray = JsonUtils.getString(jsonObject, "shareTab");
				if (szTabArray.equals("false")) {
					GameBoxApplication.getInstance().setLocationEnabled(true);
				}else {
					GameBoxApplication.getInstance().setLocationEnabled(false);
				}
			}
		} else if (szJsData.equals("getUserInfo")) {
			szOut = getUserInfo();
		} else if (szJsData.equals("getPackageInfo")) {
			szOut = getPackageInfo();
		} else if (szJsData.equals("getDeviceInfo")) {
			szOut = getDeviceInfo();
		} else if (szJsData.equals("getGameInstalledList")) {
			szOut = getGameInstalledList();
		} else if (szJsData.equals("getCodeActivity")) {
			szOut = getMyCode();
		} else if (szJsData.equals("launchApp")) {
			if (jsonObject != null) {
				String packageName = JsonUtils.getString(jsonObject, "packageName");
				launchApp(packageName);
			}
		}
		return szOut;
	}

	/**
	 * Null or empty URLs do nothing. When the application's keyword check matches, the activity
	 * gets the local config as its URL, and the requested URL travels under postcontentkey as
	 * "account|password|url". That string is AES-encoded with the user token as key, and the
	 * account part is present only if a stored password exists. For example, account "a", password
	 * "p" and url "u" give "a|p|u", while no password gives "||u". If encoding throws, the
	 * activity still starts, but without postcontentkey. Each branch records a different source
	 * through WebActivity.recordSource.
	 */
	@JavascriptInterface
	public void jumpToWebActivity(String webUrl) {
		if (webUrl != null) {
			if (!webUrl.equals("")) {
				Intent intent = new Intent(mActivity, WebActivity.class);
				GameBoxApplication app = GameBoxApplication.getInstance();
				if (app.matchesKeyword(webUrl)) {
					WebActivity.recordSource("22");
					intent.putExtra("weburlkey",
							GameBoxApplication.getLocalConfig());
					String postUrl = "";
					postUrl = GameBoxApplication.getStoredPassword().isEmpty() ? ""
							: GameBoxApplication.getStoredAccount();
					postUrl = postUrl + "|"
							+ GameBoxApplication.getStoredPassword()
							+ "|" + webUrl;
					String postContent = "";
					try {
						postContent = CryptoFacade.encode(
								Algorithm.AES, postUrl,
								GameBoxApplication.getUserToken());
						intent.putExtra("postcontentkey",
								postContent);
						Logger.log("EWJavascriptClient", webUrl);
					} catch (Exception e) {
						e.printStackTrace();
						Logger.log("EWJavascriptClient",
								"post参数加密失败");
					}
				} else {
					WebActivity.recordSource("16");
					intent.putExtra("weburlkey", webUrl);
				}
		
				mActivity.startActivity(intent);
			}
		}
	}
	
	/**
	 * Needs a cached user ID: with one it opens MyTuanCodeActivity, and without one it opens login
	 * with an empty region code.
	 */
	@JavascriptInterface
	public void jumpToMyCodeActivity(
			String curRegionCode) {
		String userId = GameBoxApplication.getCachedUserId();
		if (!userId.isEmpty()) {
			Intent intent = new Intent(mActivity, MyTuanCodeActivity.class);
			mActivity.startActivity(intent);
		} else {
			jumpToLoginActivity("");
		}
		
	}

	/**
	 * Passes a new Article that holds only aid and atype, and always sets ArchivesInfoShowGamekey
	 * to true. Unlike the other screens, regioncode is put even when it is empty or null.
	 */
	@JavascriptInterface
	public void jumpToArchivesInfoActivity(int aid, int atype, String curRegionCode) {
		Article curArchivesInfo = new Article();
		curArchivesInfo.setAid(aid);
		curArchivesInfo.setAtype(atype);
		Intent intent = new Intent(mActivity, ArchivesInfoActivity.class);
		intent.putExtra("archivesinfokey", curArchivesInfo);
		intent.putExtra("ArchivesInfoShowGamekey", true);
		intent.putExtra("regioncode", curRegionCode);
		mActivity.startActivity(intent);
	}

	/**
	 * The three IDs are always put. Search words, region code and title are added only when
	 * non-empty, so the target sees a missing extra rather than an empty string.
	 */
	@JavascriptInterface
	public void jumpToArchivesListActivity(int archivesType, int curAppID,
			int curModuleID, String curSearchWords, String curTopbarTitle, String curRegionCode) {
		Intent intent = new Intent(mActivity, ArchivesListActivity.class);
		intent.putExtra("ArchivesType", archivesType);
		intent.putExtra("AppID", curAppID);
		intent.putExtra("ArchivesModuleID", curModuleID);
		if (!StringUtils.isEmpty(curSearchWords)) {
			intent.putExtra("ArchivesSearchWords", curSearchWords);
		}
		if (!StringUtils.isEmpty(curRegionCode)) {
			intent.putExtra("regioncode", curRegionCode);
		}
		if (!StringUtils.isEmpty(curTopbarTitle)) {
			intent.putExtra("TopbarTitle", curTopbarTitle);
		}
		mActivity.startActivity(intent);
	}

	/**
	 * Wraps the app ID in an otherwise empty GameInfo under gameinfokey.
	 */
	@JavascriptInterface
	public void jumpToGameInfoActivity(int gameAppID, String curRegionCode) {
		GameInfo giftData = new GameInfo();
		giftData.setAppId(gameAppID);
		Intent intent = new Intent(mActivity, GameInfoActivity.class);
		intent.putExtra("gameinfokey", giftData);
		if (!StringUtils.isEmpty(curRegionCode)) {
			intent.putExtra("regioncode", curRegionCode);
		}
		mActivity.startActivity(intent);
	}

	@JavascriptInterface
	public void jumpToGameListActivity(int gameTagID, String curSearchWords, String curTopbarTitle, String curRegionCode) {
		Intent intent = new Intent(mActivity, GameListActivity.class);
		intent.putExtra("GameTagCheckedKey", gameTagID);
		if (!StringUtils.isEmpty(curSearchWords)) {
			intent.putExtra("GameSearchWords", curSearchWords);
		}
		if (!StringUtils.isEmpty(curRegionCode)) {
			intent.putExtra("regioncode", curRegionCode);
		}
		if (!StringUtils.isEmpty(curTopbarTitle)) {
			intent.putExtra("TopbarTitle", curTopbarTitle);
		}
		mActivity.startActivity(intent);
	}

	/**
	 * Takes a long ID; the int read in JS2And widens into it.
	 */
	@JavascriptInterface
	public void jumpToGiftPackInfoActivity(long giftpackID, String curRegionCode) {
		GiftPack giftpackData = new GiftPack();
		giftpackData.setGiftPackId(giftpackID);
		Intent intent = new Intent(mActivity, GiftPackInfoActivity.class);
		intent.putExtra("GiftPackinfokey", giftpackData);
		intent.putExtra("GiftPackinfoShowGamekey", true);
		if (!StringUtils.isEmpty(curRegionCode)) {
			intent.putExtra("regioncode", curRegionCode);
		}
		mActivity.startActivity(intent);
	}

	/**
	 * The tag ID is stored as an int under the key GiftPackTagName.
	 */
	@JavascriptInterface
	public void jumpToGiftPackListActivity(int curAppID, int curTagID, 
			int curModelID, String curSearchWords, String curTopbarTitle, String curRegionCode) {
		Intent intent = new Intent(mActivity, GiftPackListActivity.class);
		intent.putExtra("AppID", curAppID);
		intent.putExtra("GiftPackTagName", curTagID);
		intent.putExtra("GiftPackModuleID", curModelID);
		if (!StringUtils.isEmpty(curSearchWords)) {
			intent.putExtra("GiftPackSearchWords", curSearchWords);
		}
		if (!StringUtils.isEmpty(curRegionCode)) {
			intent.putExtra("regioncode", curRegionCode);
		}
		if (!StringUtils.isEmpty(curTopbarTitle)) {
			intent.putExtra("TopbarTitle", curTopbarTitle);
		}
		mActivity.startActivity(intent);
	}
	
	@JavascriptInterface
	public void jumpToGameGiftPackListActivity(int curModelID, String curTopbarTitle, String curRegionCode) {
		Intent intent = new Intent(mActivity, GameGiftPackListActivity.class);
		intent.putExtra("GameGiftPackModuleID", curModelID);
		if (!StringUtils.isEmpty(curRegionCode)) {
			intent.putExtra("regioncode", curRegionCode);
		}
		if (!StringUtils.isEmpty(curTopbarTitle)) {
			intent.putExtra("TopbarTitle", curTopbarTitle);
		}
		mActivity.startActivity(intent);
	}
	
	/**
	 * Sends a Voucher carrying the app ID and the voucher ID; JS2And reads the voucher ID from the
	 * page's "ticketID" field.
	 */
	@JavascriptInterface
	public void jumpToTicketInfoActivity(int ticketAppID, int voucherID, String curRegionCode) {
		Voucher ticketData = new Voucher();
		ticketData.setAppId(ticketAppID);
		ticketData.setVoucherId(voucherID);
		Intent intent = new Intent(mActivity, TicketInfoActivity.class);
		intent.putExtra("TicketInfokey", ticketData);
		if (!StringUtils.isEmpty(curRegionCode)) {
			intent.putExtra("regioncode", curRegionCode);
		}
		mActivity.startActivity(intent);
	}
	
	@JavascriptInterface
	public void jumpToTicketListActivity(String curRegionCode) {
		Intent intent = new Intent(mActivity, TicketListActivity.class);
		if (!StringUtils.isEmpty(curRegionCode)) {
			intent.putExtra("regioncode", curRegionCode);
		}
		mActivity.startActivity(intent);
	}
	
	/**
	 * Delegates to getGameAddToDownload, which supplies the default region code.
	 */
	@JavascriptInterface
	public void addToDownload(int curAppID, int curPacketID, String curRegionCode) {
		getGameAddToDownload(curAppID, curPacketID, curRegionCode);
	}

	/**
	 * Queues tab 5 through setPendingTab and opens MainActivity. FLAG_ACTIVITY_CLEAR_TOP closes
	 * the activities above an existing MainActivity instead of stacking a new one.
	 */
	@JavascriptInterface
	public void jumpToDownloadActivity(int downloadFlag) {
		MainActivity.setPendingTab(5);
        Intent intent = new Intent(mActivity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
	}
	
	/**
	 * Builds the login state as JSON. With a cached user ID and a session, it sends isLogin 1, the
	 * user fields, hasBinding 1 only when the phone is non-empty, and a signKey. A cached ID
	 * without a session gives the same logged-out form as having no ID at all:
	 * {"isLogin":0,"userID":0,"userName":"","userNickName":"","userPhoneNumber":"","hasBinding":0},
	 * with no signKey.
	 */
	@JavascriptInterface
	public String getUserInfo() {
		JSONObject jsObj;
		
		String userId = GameBoxApplication.getCachedUserId();
		if (!userId.isEmpty()) {
			UserInfo userInfo = GameBoxApplication.getUserSession();
			if (userInfo != null) {
				jsObj = new JSONObject();
				
				try {
					jsObj.put("isLogin", 1);
				} catch (Exception e) {
				}
				
				try {
					jsObj.put("userID", userInfo.getUserId());
				} catch (Exception e) {
				}
				
				try {
					jsObj.put("userName", userInfo.getUserName());
				} catch (Exception e) {
				}
				
				try {
					jsObj.put("userNickName", userInfo.getNickName());
				} catch (Exception e) {
				}
				
				try {
					// A null phone is sent as "", because putting a null value into a JSONObject
					// would drop the key.
					jsObj.put("userPhoneNumber", userInfo.getPhone() == null ? "" : userInfo.getPhone());
				} catch (Exception e) {
				}
				try {
				jsObj.put("hasBinding", StringUtils.isEmpty(userInfo.getPhone()) ? 0
						: 1);
				} catch (Exception e) {
				}
				// signKey is signed over user ID, encrypt key, user name, packet ID, version code
				// and device number; if any step throws, only signKey is left out.
				try {
				String userTaken = RequestParams.signParams(
						Long.toString(userInfo.getUserId()),
						GameBoxApplication.getEncryptKey(),
						userInfo.getUserName(),
						PacketConfig.readPacketIdFile(mActivity),
						String.valueOf(DeviceUtil.getVersionCode(mActivity)),
						DeviceUtil.getDeviceNumber(mActivity));
				jsObj.put("signKey", userTaken);
				} catch (Exception e) {
				}
				
			} else {
				jsObj = new JSONObject();
				
				try {
					jsObj.put("isLogin", 0);
				} catch (Exception e) {
				}
				
				try {
					jsObj.put("userID", 0);
				} catch (Exception e) {
				}
				
				try {
					jsObj.put("userName", "");
				} catch (Exception e) {
				}
				
				try {
					jsObj.put("userNickName", "");
				} catch (Exception e) {
				}
				
				try {
					jsObj.put("userPhoneNumber", "");
				} catch (Exception e) {
				}
				
				try {
					jsObj.put("hasBinding", 0);
				} catch (Exception e) {
				}
			}
		} else {
			jsObj = new JSONObject();
			
			try {
				jsObj.put("isLogin", 0);
            } catch (Exception e) {
			}
			

			try {
				jsObj.put("userID", 0);
			} catch (Exception e) {
			}
			
			try {
				jsObj.put("userName", "");
			} catch (Exception e) {
			}
			
			try {
				jsObj.put("userNickName", "");
			} catch (Exception e) {
			}
			
			try {
				jsObj.put("userPhoneNumber", "");
			} catch (Exception e) {
			}
			
			try {
				jsObj.put("hasBinding", 0);
			} catch (Exception e) {
			}
		}
		
		return jsObj.toString();
	}

	/**
	 * Reports the version code as a string, the packet ID from PacketConfig and the package name;
	 * each key is dropped on its own if its lookup throws.
	 */
	@JavascriptInterface
	public String getPackageInfo() {
		JSONObject jsObj = new JSONObject();
		
		try {
			jsObj.put("packageVersion", String.valueOf(DeviceUtil.getVersionCode(mActivity)));
		} catch (Exception e) {
		}
		
		try {
			jsObj.put("packageId", PacketConfig.readPacketIdFile(mActivity));
		} catch (Exception e) {
		}
		
		try {
			jsObj.put("packageName", mActivity.getPackageName());
		} catch (Exception e) {
		}
		
		return jsObj.toString();
	}

	/**
	 * Emits one {packageVersion, packageId, packageName} object per entry of the application's
	 * getPendingUpdates list; an empty list gives "[]".
	 */
	@JavascriptInterface
	public String getGameInstalledList() {
		JSONArray jsArray=new JSONArray();
		
		GameBoxApplication app = GameBoxApplication.getInstance();
		List<GameQuery> list = app.getPendingUpdates();
		
		for (GameQuery item : list) {
			
			JSONObject jsObj = new JSONObject();
			
			try {
				jsObj.put("packageVersion", item.gameVer);
			} catch (Exception e) {
			}
			
			try {
				jsObj.put("packageId", item.packetId);
			} catch (Exception e) {
			}
			
			try {
				jsObj.put("packageName", item.packageName);
			} catch (Exception e) {
			}
			
			jsArray.put(jsObj);
		}
		
		return jsArray.toString();
	}
	/**
	 * Returns {"code":...} for a user with a cached ID and a session, and "{}" otherwise. With no
	 * cached ID it also starts login as a side effect before returning "{}".
	 */
	@JavascriptInterface
	public String getMyCode() {
		JSONObject jsonObj = new JSONObject();
		try {
			String userId = GameBoxApplication.getCachedUserId();
			if (!userId.isEmpty()) {
				UserInfo userInfo = GameBoxApplication.getUserSession();
				if (userInfo != null) {
					jsonObj.put("code", userInfo.getCode());
				}
			}else {
				jumpToLoginActivity("");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}
	
	/**
	 * Collects device number, manufacturer, model, the getNetType label and the system user ID; a
	 * failed lookup omits only its own key.
	 */
	@JavascriptInterface
	public String getDeviceInfo() {
		JSONObject jsObj = new JSONObject();
		
		try {
			jsObj.put("deviceNumber", DeviceUtil.getDeviceNumber(mActivity));
		} catch (Exception e) {
		}
		
		try {
			jsObj.put("deviceMuf", DeviceUtil.getManufacturer());
		} catch (Exception e) {
		}
		
		try {
			jsObj.put("deviceType", DeviceUtil.getDeviceModel());
		} catch (Exception e) {
		}
		
		try {
			jsObj.put("deviceNetwork", getNetType(mActivity));
		} catch (Exception e) {
		}
		
		try {
			jsObj.put("deviceSystemID", RequestParams.getSysUserId());
		} catch (Exception e) {
		}
		
		return jsObj.toString();
	}
	
	/**
	 * Hands the package name to PackageUtil.launchApp, with the activity as context.
	 */
	@JavascriptInterface
	public void launchApp(String strPackageName) {
		PackageUtil.launchApp(mActivity, strPackageName);
	}

	@JavascriptInterface
	public void jumpToWalletActivity(String curRegionCode) {
		Intent intent = new Intent(mActivity, WalletInfoActivity.class);
		if (!StringUtils.isEmpty(curRegionCode)) {
			intent.putExtra("regioncode", curRegionCode);
		}
        mActivity.startActivity(intent);
	}
	
	@JavascriptInterface
	public void jumpToPaySelectionActivity(String extendInfo, String curRegionCode) {
		Intent intent = new Intent(mActivity, ChooseAmountActivity.class);
		intent.putExtra("paymentextendkey", extendInfo );
		if (!StringUtils.isEmpty(curRegionCode)) {
			intent.putExtra("regioncode", curRegionCode);
		}
        mActivity.startActivity(intent);
	}
	
	/**
	 * Sets the application's notification flag before opening OutsidePaymentActivity. Bill ID, act
	 * ID and extendInfo are always put, even when extendInfo is null.
	 */
	@JavascriptInterface
	public void jumpToPaymentActivity(int actId, int billID, String extendInfo, String curRegionCode) {
		GameBoxApplication app = GameBoxApplication.getInstance();
		app.setNotificationEnabled(true);
		
        Intent intent = new Intent(mActivity, OutsidePaymentActivity.class);
        intent.putExtra("paymentbillkey", billID );
        intent.putExtra("paymentactidkey", actId );
        intent.putExtra("paymentextendkey", extendInfo );
        if (!StringUtils.isEmpty(curRegionCode)) {
        	intent.putExtra("regioncode", curRegionCode);
        }
        mActivity.startActivity(intent);
	}
	
	/**
	 * Sets the auto-login flag before opening LoginActivity; this also happens when the my-code
	 * paths call it internally with "".
	 */
	@JavascriptInterface
	public void jumpToLoginActivity(String curRegionCode) {
		GameBoxApplication app = GameBoxApplication.getInstance();
		app.setAutoLogin(true);
		
        Intent intent = new Intent(mActivity, LoginActivity.class);
        if (!StringUtils.isEmpty(curRegionCode)) {
        	intent.putExtra("regioncode", curRegionCode);
        }
        mActivity.startActivity(intent);
	}
	
	/**
	 * Sets the application's vibration flag, then opens PhoneRegisterActivity.
	 */
	@JavascriptInterface
	public void jumpToRegisterActivity(String curRegionCode) {
		GameBoxApplication app = GameBoxApplication.getInstance();
		app.setVibrationEnabled(true);
		
        Intent intent = new Intent(mActivity, PhoneRegisterActivity.class);
        if (!StringUtils.isEmpty(curRegionCode)) {
        	intent.putExtra("regioncode", curRegionCode);
        }
        mActivity.startActivity(intent);
	}
	
	/**
	 * Does nothing when no user ID is cached, and unlike the my-code path it does not redirect to
	 * login. With a user ID, it sets the sound flag and opens BindingPhoneActivity.
	 */
	@JavascriptInterface
	public void jumpToBindingPhoneActivity(String curRegionCode) {
		String userId = GameBoxApplication.getCachedUserId();
		if (!userId.isEmpty()) {
			GameBoxApplication app = GameBoxApplication.getInstance();
			app.setSoundEnabled(true);
			
	        Intent intent = new Intent(mActivity, BindingPhoneActivity.class);
	        if (!StringUtils.isEmpty(curRegionCode)) {
	        	intent.putExtra("regioncode", curRegionCode);
	        }
	        mActivity.startActivity(intent);
		}
	}
	/**
	 * Reached from JS2And with a ShareInfo built from the page's JSON. A new ShareManager is
	 * created per call, and the outcome goes to a ShareResultListener bound to this client.
	 */
	@JavascriptInterface
	public void jumpToShareBoardActivity(ShareInfo shareInfo) {
		ShareManager shareManager = new ShareManager(mActivity);
		com.dallerio.app.model.ShareInfo info = shareInfo;
		shareManager.share(info, new ShareResultListener(this));
	}

	/**
	 * Maps NetworkUtils codes to labels: 1 gives "2G", 2 gives "3G" and 3 gives "WIFI", while 0 or
	 * any other code gives "".
	 */
	public static String getNetType(Context context) {
		int networkType = NetworkUtils.getNetworkType(context);
		String type = "";
		switch (networkType) {
		case 0:
			type = "";
			break;
		case 1:
			type = "2G";
			break;
		case 2:
			type = "3G";
			break;
		case 3:
			type = "WIFI";
			break;
		}
		return type;
	}

	/**
	 * Region code defaults to "0" when null or empty, the IDs become decimal strings and
	 * downloadurl is left empty. For example, (7, 3, null) gives regioncode "0", appid "7" and
	 * gamepacketid "3". The map goes to a VersionCheckCallback built with request code110030 and
	 * the app ID, and the instance is not kept here.
	 */
	private void getGameAddToDownload(final int appId, final int packetID, String curRegionCode) {
		Map<String, String> params = new HashMap<String, String>();
		
		if (StringUtils.isEmpty(curRegionCode)) {
			curRegionCode = "0";
		}
		
		params.put("regioncode", curRegionCode);
		params.put("appid", Integer.toString(appId));
		params.put("gamepacketid", Integer.toString(packetID));
		params.put("downloadurl", "");

		new VersionCheckCallback(this, mActivity,
				PacketConfig.code110030, params, appId);
	}

	/**
	 * Every followed link becomes an ACTION_VIEW intent in a new task, and returning true stops
	 * the WebView from loading it, so only URLs the host loads directly stay in the view.
	 */
	@Override
	 public boolean shouldOverrideUrlLoading(WebView view, String url) {
		 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 mActivity.startActivity(intent);
		 return true;
	 }

	/**
	 * Each page lifecycle callback re-enables JavaScript on the view's settings before deferring
	 * to the base class, so the bridge stays usable across loads and error pages.
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		WebSettings webSettings = view.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		super.onPageFinished(view, url);
	}
	
	/**
	 * The same re-enabling, applied as each load starts.
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		WebSettings webSettings = view.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		super.onPageStarted(view, url, favicon);
	}
	
	/**
	 * The same re-enabling on a load error, then the base handler runs.
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
		WebSettings webSettings = view.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	/**
	 * Rejects pages whose https certificate is invalid.
	 */
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// cancel() is the only handling, so the load stops for every kind of SSL error.
		handler.cancel();
	}

	/**
	 * Formats a share outcome as {"ShareChannel":...,"ShareStatus":status}. The four listed
	 * channels map to their own names and any other becomes "unknown"; for example, (wxfriend, 1)
	 * gives {"ShareChannel":"wxfriend","ShareStatus":1}.
	 */
	public static String getShareResume(ShareChannel shareChannel, int status) {
		JSONObject resume = new JSONObject();

		String szShareChannel = "unknown";
		switch (shareChannel) {
		case qqfriend:
			szShareChannel = "qqfriend";
			break;
		case qqzone:
			szShareChannel = "qqzone";
			break;
		case wxcircle:
			szShareChannel = "wxcircle";
			break;
		case wxfriend:
			szShareChannel = "wxfriend";
			break;
		}
		
		try {
			resume.put("ShareChannel", szShareChannel);
		} catch (Exception e) {
		}
		
		try {
			resume.put("ShareStatus", status);
		} catch (Exception e) {
		}
		
		return resume.toString();
	}
}
