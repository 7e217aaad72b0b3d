/*
 * Shows one voucher's details, lets the logged-in user claim it, and offers the linked game's
 * download, install or open button. onCreate reads the voucher and region code from the intent
 * extras, draws the voucher at once, then asks for fresh details through TicketInfoCallback.
 * onResume repeats that request when the user returns, unless the user has logged out. A claim
 * goes through requestReceiveTicket and TicketReceiveCallback, and handleReceiveResult redraws the
 * voucher, reloads it and passes it to TicketListLoader. The fields are package-private, so helper
 * classes that are given this activity can set gameInfo, shareInfo and dataRequested and call back
 * into it.
 */
package com.dallerio.app.ui;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.StatusResult;
import com.dallerio.app.model.ShareInfo;
import com.dallerio.app.model.UserInfo;
import com.dallerio.app.model.Voucher;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.receiver.BaseActionReceiver;
import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.app.receiver.TicketListLoader;
import com.dallerio.app.share.ShareManager;
import com.dallerio.app.ui.base.ActivityStack;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.view.RoundProgressBar;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen for a single voucher, built from the Voucher passed under the "TicketInfokey" extra.
 */
public class TicketInfoActivity extends BaseActivity implements View.OnClickListener {
	RoundProgressBar downloadProgress;
	TextView downloadButton;
	private ImageView iconView;
	private TextView balanceView;
	private TextView billView;
	private TextView titleView;
	private TextView validityView;
	private View coverView;
	TextView statusView;
	View explanationLayout;
	TextView explanationView;
	private View receiveLayout;
	private View receiveSuccessLayout;
	private TextView receiveSuccessTips;
	private String loginUserId;
	private DownloadReceiver accountReceiver;
	private BaseActionReceiver networkReceiver;
	ProgressDialog progressDialog;
	private DisplayImageOptions imageOptions;
	/**
	 * Voucher currently shown; showTicketInfo replaces it, and every detail, claim and reload
	 * request reads its app id and voucher id.
	 */
	private Voucher ticketInfo;
	/**
	 * Set to true by loadTicketInfo, the only place in this class that changes it;
	 * hideRefreshProgress does nothing until it is back to false.
	 */
	boolean dataRequested = false;
	boolean showDetails = false;
	/**
	 * Region code from the launching intent, sent with detail requests; "0" when the extra is
	 * absent or null.
	 */
	private String regionCode = "0";
	/**
	 * Region code used for claim requests and the download helper, kept apart from regionCode.
	 */
	String downloadRegionCode = "0";
	GameInfo gameInfo;
	ShareInfo shareInfo;
	/**
	 * False until the first onResume finishes; onResume uses it to skip a second load right after
	 * onCreate has already loaded.
	 */
	private boolean resumed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On API 19 and above, the status bar is made translucent and tinted with the top bar
		// colour.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
			com.dallerio.app.common.StatusBarHelper tintManager = new com.dallerio.app.common.StatusBarHelper(
					this);
			tintManager.setStatusBarTintEnabled(true);
			// 设置状态栏颜色
			tintManager.setStatusBarTintResource(R.color.public_topbar_backround_color);
		}

		setContentView(R.layout.activity_ticket_info);
		// The page tag is set before PhotoActivity.setPageSource reads it.
		setPageTag("26");
		PhotoActivity.setPageSource(pageTag);
		initViews();

		imageOptions = new Builder()
				.showImageOnLoading(R.drawable.bg_icon_on_loading)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// The voucher is drawn from the extras straight away, so the screen has content while the
		// detail request is still running.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("regioncode")
					&& bundle.getString("regioncode") != null) {
				regionCode = bundle.getString("regioncode");
			}
			if (bundle.containsKey("TicketInfokey")) {
				ticketInfo = (Voucher) bundle
						.getSerializable("TicketInfokey");
				showTicketInfo(ticketInfo);
			}
		}

		// Both listeners are registered here and unregistered in onDestroy, so they only live as
		// long as this activity.
		accountReceiver = new TicketInfoDownloadListener(this, this);
		accountReceiver.registerReceiver();

		networkReceiver = new TicketInfoActionListener(this, this);
		networkReceiver.registerReceiver();

		loginUserId = GameBoxApplication.getCachedUserId();
		// Without a cached user id, the login screen opens with the region code and no detail
		// request is made.
		if (StringUtils.isEmpty(loginUserId)) {
			GameBoxApplication
					.postIntMessage(R.string.tips_please_login);
			Intent login = new Intent(this, LoginActivity.class);
			login.putExtra("regioncode", regionCode);
			startActivity(login);
		} else {
			// A missing voucher extra cannot be requested, so a data-error message is posted
			// instead.
			if (ticketInfo != null) {
				if (!resumed) {
					findViewById(R.id.refresh_progress).setVisibility(
							View.VISIBLE);
				}
				loadTicketInfo(ticketInfo.getAppId(), ticketInfo.getVoucherId());
			} else {
				GameBoxApplication
						.postStringMessage("数据异常");
			}
		}
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A different cached user id than the one stored means the account changed while this
		// screen was hidden, so the login or reload decision is made again.
		if (!loginUserId.equals(GameBoxApplication
				.getCachedUserId())) {
			if (StringUtils.isEmpty(GameBoxApplication
					.getCachedUserId())) {
				GameBoxApplication
						.postIntMessage(R.string.tips_please_login);
				Intent login = new Intent(this, LoginActivity.class);
				login.putExtra("regioncode", regionCode);
				startActivity(login);
			} else {
				if (ticketInfo != null) {
					if (!resumed) {
						findViewById(R.id.refresh_progress).setVisibility(
								View.VISIBLE);
					}
					loadTicketInfo(ticketInfo.getAppId(), ticketInfo.getVoucherId());
				} else {
					GameBoxApplication
							.postStringMessage("数据异常");
				}
			}
			// Storing the new id means the next resume is compared against the current account.
			loginUserId = GameBoxApplication
					.getCachedUserId();
		} else {
			// On a later resume with the same account, a logout closes this screen through
			// ActivityNavigator; otherwise the voucher is reloaded.
			if (resumed) {
				if (StringUtils.isEmpty(GameBoxApplication
						.getCachedUserId())) {
					ActivityNavigator.sendBroadcast(this, getClass().getName()
							+ createdTime);
				} else {
					if (ticketInfo != null) {
						if (!resumed) {
							findViewById(R.id.refresh_progress).setVisibility(
									View.VISIBLE);
						}
						loadTicketInfo(ticketInfo.getAppId(), ticketInfo.getVoucherId());
					} else {
						GameBoxApplication
								.postStringMessage("数据异常");
					}
				}
			}
		}
		// Runs on every resume, so a download or install that finished elsewhere shows on the
		// button.
		updateDownloadButton(this, gameInfo, downloadButton,
				downloadProgress);
		resumed = true;
	}

	@Override
	protected void onDestroy() {
		// Each receiver is unregistered and set to null, so a second onDestroy does nothing.
		if (accountReceiver != null) {
			accountReceiver.unregisterReceiver();
			accountReceiver = null;
		}

		if (networkReceiver != null) {
			networkReceiver.unregisterReceiver();
			networkReceiver = null;
		}
		super.onDestroy();
	}

	private void initViews() {
		downloadProgress = (RoundProgressBar) this
				.findViewById(R.id.progress_game_info_download);
		downloadButton = (TextView) this
				.findViewById(R.id.btn_game_info_download);
		iconView = (ImageView) findViewById(R.id.item_icon);
		balanceView = (TextView) findViewById(R.id.item_balance);
		billView = (TextView) findViewById(R.id.item_bill);
		titleView = (TextView) findViewById(R.id.item_title);
		validityView = (TextView) findViewById(R.id.item_validity);
		coverView = (View) findViewById(R.id.bg_ticket_info_cover);
		statusView = (TextView) findViewById(R.id.item_status);
		explanationLayout = (View) findViewById(R.id.item_explanation_layout);
		explanationView = (TextView) findViewById(R.id.item_explanation);
		receiveLayout = (View) findViewById(R.id.item_receive_layout);
		receiveSuccessLayout = (View) findViewById(R.id.item_receive_success_layout);
		receiveSuccessTips = (TextView) findViewById(R.id.item_receive_success_tips);

		// 设置下载进度和背景
		downloadProgress.setMax(100);
		downloadProgress.setProgress(100);
		downloadProgress.setRoundColor(R.color.public_color_progress_backgroup)
				.setProgressColor(R.color.public_main_color_blue);

		// The share button starts hidden.
		findViewById(R.id.btn_public_topbar_share).setVisibility(View.GONE);

	}

	// 功能：请求代金卷信息
	private void requestTicketDetail(int appId, int voucherId) {
		Map<String, String> args = new HashMap<String, String>();
		args.put("regioncode", regionCode);
		args.put("appid", Integer.toString(appId));
		// The detail request sends the user voucher id from the stored voucher (none for a voucher
		// built from a jump) and the voucher id, which a jump carries.
		args.put("uservoucherid", ticketInfo.getUserVoucherId());
		args.put("cid", Integer.toString(voucherId));

		new TicketInfoCallback(this, this,
				PacketConfig.code210031, args);
	}

	// 功能：展示代金卷信息
	void showTicketInfo(final Voucher data) {
		// A null voucher leaves every view as it was.
		if (data != null) {

			if (gameInfo != null) {
				findViewById(R.id.ticket_info_download_layout).setVisibility(
						View.VISIBLE);
			}
			this.ticketInfo = data;
			ImageLoader.getInstance().displayImage(data.getIcon(), iconView,
					imageOptions);
			titleView.setText(data.getTitle());
			validityView.setText(data.getDeadline());
			billView.setText(getString(R.string.string_currency_rmb)
					+ data.getBillAmount());

			// The balance, claim and status sections are filled only while showDetails is true.
			if (showDetails) {
				if (data.isUsable()) {
					// When the balance equals the face value, only one amount shows; for example,
					// a bill of "50" with a balance of "30" shows 30, with 50 struck through
					// beside it.
					if (data.getBalanceAmount().equals(data.getBillAmount())) {
						balanceView.setText(data.getBillAmount());
						billView.setVisibility(View.GONE);
					} else {
						balanceView.setText(data.getBalanceAmount());
						billView.setVisibility(View.VISIBLE);
					}

					explanationView.setText(getString(
							R.string.string_not_receive_tips,
							data.getAppName()));
					UserInfo userInfo = GameBoxApplication
							.getUserSession();
					// Without a user session, the login screen opens, but the claim layouts below
					// are still set.
					if (userInfo == null) {
						GameBoxApplication
								.postIntMessage(R.string.tips_please_login);
						Intent login = new Intent(this, LoginActivity.class);
						login.putExtra("regioncode", regionCode);
						startActivity(login);
					} else {
						receiveSuccessTips.setText(getString(
								R.string.string_receive_success_tips,
								userInfo.getUserName()));
					}

					// Status 0 shows the claim button and explanation, status 1 shows the claimed
					// message, and any other status leaves those layouts unchanged.
					switch (data.getStatus()) {
					case 0:
						explanationLayout.setVisibility(View.VISIBLE);
						receiveLayout.setVisibility(View.VISIBLE);
						receiveSuccessLayout.setVisibility(View.GONE);
						break;
					case 1:
						explanationLayout.setVisibility(View.GONE);
						receiveLayout.setVisibility(View.GONE);
						receiveSuccessLayout.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}

					coverView.setVisibility(View.GONE);
					statusView.setVisibility(View.GONE);
				} else {
					// An unusable voucher shows only its face value under a cover, with a status
					// label and a tip picked from its status.
					balanceView.setText(data.getBillAmount());
					billView.setVisibility(View.GONE);
					coverView.setVisibility(View.VISIBLE);
					statusView.setVisibility(View.VISIBLE);
					explanationLayout.setVisibility(View.VISIBLE);
					explanationView.setText(getString(
							R.string.string_expired_ticket_status_can_not_find_tips,
							data.getAppName()));
					// These defaults apply to any status other than 0 to 3.
					String statustxt = "不可用";
					int tips = R.string.string_expired_ticket_status_can_not_find_tips;
					switch (data.getStatus()) {
					case 0:
						statustxt = "未领取";
						tips = R.string.string_expired_ticket_status_not_receive_tips;
						break;
					case 1:
						statustxt = "已过期";
						tips = R.string.string_expired_ticket_status_has_receive_tips;
						break;
					case 2:
						statustxt = "已使用";
						tips = R.string.string_expired_ticket_status_has_used_tips;
						break;
					case 3:
						statustxt = "已过期";
						tips = R.string.string_expired_ticket_status_expired_tips;
						break;
					default:
						break;
					}
					if (tips != 0) {
						explanationView.setText(tips);
					}
					statusView.setText(statustxt);
				}
				// The strike-through flag is set in both branches, so a visible bill amount always
				// appears crossed out.
				billView.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			}

			// 如果存在分享信息，则获取
			if (shareInfo != null && !StringUtils.isEmpty(shareInfo.getIcon())) {
				// The share icon loads on a background thread; with no icon, the shared static
				// bitmap is cleared so a bitmap from an earlier screen is not shared.
				new Thread(new TicketInfoLoadRunnable(this)).start();
			} else {
				ShareManager.shareBitmap = null;
			}
		}
	}

	// 功能：处理领取返回结果
	void handleReceiveResult(StatusResult euserinfo) {

		switch (euserinfo.getStatus()) {
		case 0:
			if (StringUtils.isEmpty(euserinfo.getInfo())) {
				GameBoxApplication
						.postStringMessage("领取失败，请重新领取");
			} else {
				GameBoxApplication.postStringMessage(euserinfo.getInfo());
			}
			break;
		case 1:
			ticketInfo.setStatus(1);
			showTicketInfo(ticketInfo);
			loadTicketInfo(ticketInfo.getAppId(), ticketInfo.getVoucherId());
			break;
		default:
			loadTicketInfo(ticketInfo.getAppId(), ticketInfo.getVoucherId());
			break;
		}

		// Runs for every result, failures included, so the voucher list can pick up the new state.
		TicketListLoader.sendTicket(this, ticketInfo);
	}

	// 功能：请求领取
	private void requestReceiveTicket(int appId, int voucherId) {
		Map<String, String> args = new HashMap<String, String>();
		args.put("regioncode", downloadRegionCode);
		args.put("appid", Integer.toString(appId));
		args.put("cid", Integer.toString(voucherId));

		// Any dialog still open is cancelled first, so only one exists at a time; the new one
		// cannot be cancelled by the user.
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
		progressDialog = ProgressDialog.show(this, null, getString(
				R.string.tips_processing), false, false);

		new TicketReceiveCallback(this, this,
				PacketConfig.code210014, args);
	}

	/**
	 * The only path to a detail request; it raises dataRequested before sending.
	 */
	private void loadTicketInfo(int appId, int voucherId) {
		dataRequested = true;
		requestTicketDetail(appId, voucherId);
	}

	// 功能：隐藏头部刷新进度条
	final void hideRefreshProgress() {
		if (!dataRequested) {
			View progressLayout = findViewById(R.id.refresh_progress);
			if (progressLayout.getVisibility() == View.VISIBLE) {
				// Shrinks the bar toward its centre over 100 ms, then hides it.
				ScaleAnimation scale = new ScaleAnimation(1.0f, 0.0f, 1.0f,
						0.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
				scale.setDuration(100);

				progressLayout.setAnimation(scale);
				scale.startNow();
				progressLayout.setVisibility(View.GONE);
			}
		}
	}

	// 功能：改变下载按钮的状态，是下载还是安装
	final void updateDownloadButton(Context context, GameInfo data,
			TextView button, RoundProgressBar bar) {
		if (data != null) {
			int gameStatus = GameDownloadHelper
					.checkGameStatus(context, data);
			switch (gameStatus) {
			case 0: // 正在下载
				break;
			case 1: // 继续下载
				button.setText("继续下载");
				break;
			case 2: // 安装游戏
				if (data.getStatus() == GameInfo.STATUS_OPEN) {
					button.setText("立刻安装");
					button.setBackgroundResource(R.drawable.bg_info_download_btn_install);
				} else if (data.getStatus() == GameInfo.STATUS_ADVANCE_INSTALL) {
					button.setText("提前安装");
					button.setBackgroundResource(R.drawable.bg_info_download_btn_advance_install);
				} else if (data.getStatus() == GameInfo.STATUS_COMING_SOON) {
					button.setText("即将开放");
					button.setBackgroundResource(R.drawable.bg_info_download_btn_error);
				} else {
					button.setText("立刻安装");
					button.setBackgroundResource(R.drawable.bg_info_download_btn_install);
				}
				break;
			case 3: // 游戏打开
				// Region "30009" labels the installed-game button differently; onClick also treats
				// that region in its own way.
				if (regionCode.equals("30009")) {
					button.setText("返回游戏");
				} else {
					button.setText("打开游戏");
				}
				button.setBackgroundResource(R.drawable.bg_info_download_btn_installed);
				break;
			case 4: // 游戏升级
				button.setText("升级游戏");
				button.setBackgroundResource(R.drawable.bg_info_download_btn_install);
				break;
			default:
				break;
			}

			// 更新下载按钮和进度条的状态
			if (gameStatus == 0 || gameStatus == 1) {
				long downloadSize = data.getDownloadInfo().getDownloadingSize();
				long totalSize = data.getDownloadInfo().getTotalSize();
				float progress = 0;
				// A zero total size keeps progress at 0 instead of dividing by zero; for example,
				// 30 of 120 units gives 25.0, shown as "下载中25.00%".
				if (totalSize != 0) {
					progress = 100f * downloadSize / totalSize;
				}

				bar.setVisibility(View.VISIBLE);
				button.setBackgroundColor(Color.TRANSPARENT);

				bar.setProgress((int) progress);

				// A paused download keeps its "继续下载" label while the bar still shows how far it
				// got.
				if (gameStatus == 0)
					button.setText("下载中"
							+ new DecimalFormat("0.00").format(progress) + "%");
			} else {
				bar.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void shareTicket(ShareInfo data) {
		new ShareManager(this).share(data, new TicketShareListener(this));
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored whenever StartGuard.startOnce() returns false.
		if (!StartGuard.startOnce()) {
			return;
		}

		if (v.getId() == R.id.btn_public_topbar_back
				|| v.getId() == R.id.topbar_title) {
			ActivityNavigator.sendBroadcast(this, getClass().getName()
					+ createdTime);
		} else if (v.getId() == R.id.btn_game_info_download) {
			// In region "30009" the download button closes every activity in ActivityStack instead
			// of starting a download.
			if (regionCode.equals("30009")) {
				ActivityStack.finishAll();
			} else if (gameInfo != null) {
				GameDownloadHelper.onGameMainBtnClickOperate(this,
						gameInfo, 1, 0, 0, downloadRegionCode);
			}
		} else if (v.getId() == R.id.item_receive_layout) {
			// Claims the voucher currently shown.
			if (ticketInfo != null) {
				requestReceiveTicket(ticketInfo.getAppId(),
						ticketInfo.getVoucherId());
			}
		} else if (v.getId() == R.id.btn_public_topbar_share) {
			if (shareInfo != null) {
				shareTicket(shareInfo);
			}
		}
	}
}
