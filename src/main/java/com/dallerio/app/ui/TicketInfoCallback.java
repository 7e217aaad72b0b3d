/*
 * Handles the ticket detail request for TicketInfoActivity. Success and the string-result failure
 * first clear dataRequested and hide the refresh indicator. Success then parses the voucher, game
 * and share data into the activity's fields and views. Network failures post a message before
 * deferring to the base handler. A digital code of 1025 marks the ticket as unavailable in the
 * explanation and status views.
 */
package com.dallerio.app.ui;

import android.content.Context;
import android.view.View;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.http.ErrorCode;
import com.dallerio.app.model.ShareWrapper;
import com.dallerio.app.model.VoucherInfo;

import java.util.Map;

import org.json.JSONObject;

class TicketInfoCallback extends GameResponseHandler{
	final TicketInfoActivity activity;
	
	TicketInfoCallback(TicketInfoActivity act, Context context, Object[] args, Map params) {
		super(context, args, params);
		activity=act;
	}

	@Override
	public void onSuccess(JSONObject response, String regionCode) {
		finishLoading();
		// Stored before the null check, so a null response still updates it.
		activity.downloadRegionCode = regionCode;
		if (response != null) {
			VoucherInfo voucherInfo = new VoucherInfo(response);
			if (voucherInfo.getVoucher() != null) {
				// showDetails set here is read below to decide whether the download area becomes
				// visible, so the voucher must be handled before the game.
				activity.showDetails = true;
				activity.showTicketInfo(voucherInfo.getVoucher());
			}
			// A missing game or an appId of 0 counts as no game, and gameInfo then keeps its
			// earlier value.
			if (voucherInfo.getGame() == null || voucherInfo.getGame().getAppId() == 0) {
				GameBoxApplication.postStringMessage("获取相应游戏信息失败");
			} else {
				activity.gameInfo = voucherInfo.getGame();
				GameDownloadHelper.fillGameName(activity.gameInfo);
				GameDownloadHelper.bindDownloadInfoSingle(activity.gameInfo);
				// The download layout is shown only when a voucher has been shown, in this
				// response or an earlier one.
				if (activity.showDetails) {
					activity.findViewById(R.id.ticket_info_download_layout).setVisibility(View.VISIBLE);
				}
				activity.updateDownloadButton(activity, activity.gameInfo, activity.downloadButton, activity.downloadProgress);
			}
			// Share data is parsed from the same response whether or not a voucher or game was
			// present.
			ShareWrapper shareWrapper = new ShareWrapper(response);
			activity.shareInfo = shareWrapper.getShare();
		}
	}
	@Override
	public void onFailure(boolean fromServer, String result) {
		finishLoading();
		Logger.debug("TicketInfoActivity", result);
		if(fromServer){
			GameBoxApplication.postStringMessage(result);
		}
	}
	
	@Override
	public void onFailure(int errorType, Exception exception) {
		if(errorType == ErrorCode.NETWORK_UNAVAILABLE){
			GameBoxApplication.postStringMessage(exception.getMessage());
		}else if(errorType == ErrorCode.NETWORK_REQUEST_FAILED){
			GameBoxApplication.postStringMessage("服务器连接失败");
		}
		super.onFailure(errorType, exception);
	}
	
	@Override
	public void onFailure(int errorType, int digital , String result) {
		if(digital == 1025){
			activity.explanationView.setText(activity.getString(R.string.string_expired_ticket_status_can_not_find_tips));
			activity.explanationLayout.setVisibility(View.VISIBLE);
			activity.statusView.setText("不可用");
			activity.statusView.setVisibility(View.VISIBLE);
		}
		super.onFailure(errorType, digital, result);
	}
	
	/**
	 * Lets the activity start another request and stops the spinner.
	 */
	private void finishLoading(){
		activity.dataRequested = false;
		activity.hideRefreshProgress();
	}
}
