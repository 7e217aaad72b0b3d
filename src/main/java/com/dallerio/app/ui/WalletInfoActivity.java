/*
 * Shows the signed-in user's e-wallet balance and the title of the first activity notice, and
 * reloads both from the server. onCreate reads an optional region code, binds the views, then
 * either sends the user to LoginActivity or shows the progress view and sends a wallet request
 * through WalletInfoCallback. showWallet and hideRefreshProgress are package-visible so results
 * can be filled in. onResume compares the cached user id with the stored one to spot login
 * changes. Clicks open the transaction records, recharge, or the notice's target.
 */
package com.dallerio.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;
import cn.mibetia.util.crypto.Algorithm;
import cn.mibetia.util.crypto.CryptoFacade;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.Logger;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.WalletAccount;
import com.dallerio.app.model.ActivityInfo;
import com.dallerio.app.model.ActivityItem;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的e钱包
 *
 */
public class WalletInfoActivity extends BaseActivity implements View.OnClickListener{
	private TextView ecoinBalanceView;

	/**
	 * Holds the first item of the most recently shown activities list; clicking the speaker view
	 * reads its target type and data.
	 */
	private ActivityItem notice;

	private String userId;

	private TextView speakerView;
	/**
	 * Stays false until the first onResume completes, so that first resume does not repeat the
	 * request onCreate already sent.
	 */
	private boolean resumed=false;
	/**
	 * Defaults to "0" and is replaced by the "regioncode" extra when one is present and non-null;
	 * it is sent with the wallet request and passed to LoginActivity.
	 */
	private String requestRegionCode="0";
	String regionCode = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_info);

		setPageTag("27");

		Bundle bundle = getIntent().getExtras();
		// A present but null extra keeps the "0" default.
		if (bundle!=null && bundle.containsKey("regioncode") && bundle.getString("regioncode")!=null){
			requestRegionCode = bundle.getString("regioncode");
		}

		this.bindViews();
		userId= GameBoxApplication.getCachedUserId();
		// The login screen opens on top and this activity stays alive, so onResume refreshes once
		// a user id appears.
		if (StringUtils.isEmpty(userId)){//没有登录
			GameBoxApplication.postIntMessage(R.string.tips_please_login);
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("regioncode",requestRegionCode);
			startActivity(intent);
		}else {
			if(!resumed){
				findViewById(R.id.refresh_progress).setVisibility(View.VISIBLE);
			}
			this.refreshWallet();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs when the cached user id differs from the one remembered at creation or at the last
		// change.
		if (!userId.equals(GameBoxApplication.getCachedUserId())){//如果用户状态有变化，直接刷新
			if (StringUtils.isEmpty(GameBoxApplication.getCachedUserId())){//没有登录
				GameBoxApplication.postIntMessage(R.string.tips_please_login);
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("regioncode",requestRegionCode);
				startActivity(intent);
			}else {
				if(!resumed){
					findViewById(R.id.refresh_progress).setVisibility(View.VISIBLE);
				}
				this.refreshWallet();
			}
			// Remembers the new id so later resumes compare against it.
			userId= GameBoxApplication.getCachedUserId();
		}else{
			// With the same user, a refresh happens only on resumes after the first; a logged-out
			// state instead broadcasts this class name plus createdTime.
			if (resumed){
				if (StringUtils.isEmpty(GameBoxApplication.getCachedUserId())){
					ActivityNavigator.sendBroadcast(this,getClass().getName() + createdTime);
				}else {
					if(!resumed){
						findViewById(R.id.refresh_progress).setVisibility(View.VISIBLE);
					}
					this.refreshWallet();
				}
			}
		}
		resumed = true;


	}

	private void bindViews() {
		ecoinBalanceView = (TextView) findViewById(R.id.wallet_ecoin_balance);
		speakerView = (TextView) findViewById(R.id.wallet_speaker);


	}


	/**
	 * A null info is ignored, and the balance and title are replaced only by non-empty values, so
	 * earlier text stays otherwise; an empty list leaves notice unchanged.
	 */
	final void showWallet(ActivityInfo info) {
		if (info != null) {
			WalletAccount account = info.getAccount();
			if (account != null && !StringUtils.isEmpty(account.getBalance())) {
				ecoinBalanceView.setText(account.getBalance());
			}
			if (info.getActivities() != null && info.getActivities().size() > 0){
				notice = info.getActivities().get(0);
				if (notice!=null && !StringUtils.isEmpty(notice.getTitle())){
					speakerView.setText(notice.getTitle());
				}
			}
		}


	}

	private void requestWalletInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("regioncode",requestRegionCode);


		// The callback is built with request code code210015 and the region parameter, and the
		// object is not stored.
		new WalletInfoCallback(this, this, PacketConfig.code210015, params);
	}

	private void refreshWallet() {
		// Set before the request so hideRefreshProgress does nothing while loading is true.
		loading = true;
		this.requestWalletInfo();
	}


	boolean loading = false;

	final void hideRefreshProgress() {
		if (!loading){
			View refreshProgress = findViewById(R.id.refresh_progress);
			if(refreshProgress.getVisibility() == View.VISIBLE){
				// Shrinks from full size to zero on both axes around the view's centre, over 100
				// ms.
				ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,0.0f,1.0f,0.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
				scaleAnimation.setDuration(100);
				refreshProgress.setAnimation(scaleAnimation);
				scaleAnimation.startNow();
				refreshProgress.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A click is ignored whenever StartGuard.startOnce returns false.
		if (!StartGuard.startOnce()) {
			return;
		}
		if (v.getId() == R.id.btn_public_topbar_back || v.getId() == R.id.topbar_title){
			ActivityNavigator.sendBroadcast(this,getClass().getName() + createdTime);
		}else if (v.getId() == R.id.btn_check_record){
			Intent intent = new Intent(WalletInfoActivity.this, TransactionListActivity.class);
			intent.putExtra("TransactionTypeKey", 1);
			intent.putExtra("regioncode",regionCode);
			startActivity(intent);
		}else if (v.getId() == R.id.btn_recharge){
			Intent intent = new Intent(WalletInfoActivity.this, ChooseAmountActivity.class);
			intent.putExtra("regioncode",regionCode);
			startActivity(intent);
		}else if (v.getId() == R.id.wallet_speaker){
			if (notice != null) {
				// Type 1 opens a web page, type 2 opens the recharge amount screen, and any other
				// value does nothing.
				switch (notice.getToType()){
					case 1:
						String url = notice.getToData();
						if (!StringUtils.isEmpty(url)){
							Intent intent = new Intent(WalletInfoActivity.this,WebActivity.class);
							if (url!=null && !url.equals("")){
								// For a matching URL the page is loaded from the local config and
								// posted "account|password|url", with the account left blank when
								// no password is stored; this text is AES-encoded with the user
								// token, and if encoding throws, the page still opens without it.
								if(GameBoxApplication.getInstance().matchesKeyword(url)) {
									WebActivity.recordSource("22");
									intent.putExtra("weburlkey", GameBoxApplication.getLocalConfig());
									StringBuilder sb = new StringBuilder();
									String tokenstr = GameBoxApplication.getStoredPassword().isEmpty() ? "" : GameBoxApplication.getStoredAccount();
									sb.append(tokenstr);
									sb.append("|");
									sb.append(GameBoxApplication.getStoredPassword());
									sb.append("|");
									sb.append(url);
									try {
										intent.putExtra("postcontentkey", CryptoFacade.encode(Algorithm.AES, sb.toString(), GameBoxApplication.getUserToken()));
										Logger.log("WalletInfoActivity", url);
									} catch (Exception e) {
										e.printStackTrace();
										Logger.log("WalletInfoActivity", "post参数加密失败");
									}
								}else{
									// Other URLs are loaded directly with source "16".
									WebActivity.recordSource("16");
									intent.putExtra("weburlkey", url);
								}
								intent.putExtra("regioncode",regionCode);
								startActivity(intent);
							}

						}
						break;
					case 2:
						Intent intent = new Intent(WalletInfoActivity.this,ChooseAmountActivity.class);
						intent.putExtra("regioncode",regionCode);
						startActivity(intent);
						break;
				}
			}
		}
	}


}
