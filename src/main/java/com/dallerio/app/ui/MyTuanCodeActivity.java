/*
 * Fills the code field from the session, constructs TuanCodeRequestCallback with code300001, and
 * asks GameApi.getHomeList for the share config, keeping that request's id. onResult stores the
 * parsed ShareModleBean only for that request. onClick builds a ShareInfo from it, with the code
 * currently in the field substituted into the link.
 */
package com.dallerio.app.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.GameApi;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.device.ResultCallback;
import com.dallerio.app.model.GsonUtil;
import com.dallerio.app.model.ShareInfo;
import com.dallerio.app.model.UserInfo;
import com.dallerio.app.model.entity.ShareModleBean;
import com.dallerio.app.share.ShareManager;
import com.dallerio.app.ui.base.BaseActivity;

import java.util.HashMap;

/**
 * 我的团码: shows the user's team code (long press copies it) and shares the invite link that
 * carries it.
 */
public class MyTuanCodeActivity extends BaseActivity implements View.OnClickListener, ResultCallback {

	/**
	 * The field is editable, so whatever code it holds at click time is what gets shared.
	 */
	EditText tuanCodeInput;
	/** The share config; its link holds "{code}" where the user's code goes. */
	private ShareModleBean shareBean;
	private int shareRequestId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_tuan_code);
		((TitleOneTextView) findViewById(R.id.title)).setTitle("我的团码");
		tuanCodeInput = (EditText) findViewById(R.id.my_tuan_code_input);
		tuanCodeInput.setOnLongClickListener(new TuanCodeLongClickListener(this));
		findViewById(R.id.my_tuan_code_share).setOnClickListener(this);

		UserInfo user = GameBoxApplication.getUserSession();
		if (user != null && user.getCode() != null) {
			tuanCodeInput.setText(user.getCode());
		}
		new TuanCodeRequestCallback(this, this, PacketConfig.code300001, new HashMap<String, String>());
		shareRequestId = GameApi.getHomeList(this, this);
	}

	/**
	 * Any exception, such as a null clipboard service, is caught and reported as false. True means
	 * setText returned normally.
	 */
	public static boolean copyToClipboard(Context context, String text) {
		try {
			((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		if (!StartGuard.startOnce()) {
			return;
		}
		if (v.getId() == R.id.my_tuan_code_share) {
			// Before the config reply has arrived, sharing only shows a wait message.
			if (shareBean != null) {
				String link = shareBean.url;
				// The placeholder is swapped in only for the copy into ShareInfo, and the template
				// is put back afterwards so the next share can substitute again. For example,
				// "share?c={code}" with code "A1" becomes "share?c=A1".
				shareBean.url = link.replace("{code}", tuanCodeInput.getText().toString());
				ShareInfo shareInfo = new ShareInfo();
				shareBean.toShareBean(shareInfo);
				shareBean.url = link;
				new ShareManager(this).share(shareInfo, new ShareCallback(this));
			} else {
				GameBoxApplication.postStringMessage("分享信息加载中，请稍后再试");
			}
		}
	}

	@Override
	public void onResult(String json, String regionCode, int id) {
		if (id != shareRequestId || StringUtils.isEmpty(json)) {
			return;
		}
		ShareModleBean bean = GsonUtil.getInstance().fromJson(json, ShareModleBean.class);
		// A reply without a url is ignored, and any earlier config is kept.
		if (bean != null && bean.url != null) {
			shareBean = bean;
		}
	}

	@Override
	public void onError(boolean fromServer, String message, int id) {
		// Only server messages for the share request are shown.
		if (id == shareRequestId && fromServer) {
			GameBoxApplication.postStringMessage(message);
		}
	}
}
