/*
 * Shows the signed-in user's nickname, round portrait and review-status overlay, and lets the user
 * change the portrait and nickname. onCreate and onResume both read the cached user id. An empty
 * id opens LoginActivity, a missing session sends the same broadcast the back button sends, and
 * otherwise showUserInfo renders the session. For a portrait change, SelectPhotoSingleActivity
 * gets this activity as its callback before it starts, onBitmapSaved hands the bitmap and this
 * activity to CropPhotoActivity, and onBitmapLoaded compresses the result and passes it to
 * uploadPortrait. Each request method cancels any progressDialog still open before showing its
 * own.
 */
package com.dallerio.app.ui;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;
import cn.mibetia.sdk.util.image.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.Logger;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.common.StatusBarHelper;
import com.dallerio.app.model.UserInfo;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.ui.dialog.TipsEditDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户信息
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener,
        BitmapSaveCallback, BitmapResultListener {

    // Views
    private ImageView portraitImage;
    private TextView nicknameText;
    private TextView verifyOverlayText;
    private DisplayImageOptions portraitOptions;
    private TipsEditDialog nicknameDialog;
    /**
     * Shared by the upload, nickname and dismiss paths; each new request cancels and replaces it,
     * and dismissProgress clears it once it is done.
     */
    ProgressDialog progressDialog;

    // Member variable
    String regionCodeParam = "0";
    private String regionCode = "0";
    UserInfo userInfo;
    /**
     * User id seen at the last check; onResume compares it with the current cached id to notice a
     * logout or an account switch.
     */
    private String lastAccount;
    /**
     * False only until the first onResume ends, so the resume that follows onCreate does not
     * reload a session that onCreate has just shown.
     */
    private boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setTranslucentStatus is annotated for API 19, so the tinted status bar is only set up on
        // KitKat or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            StatusBarHelper tintManager = new StatusBarHelper(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.public_topbar_backround_color);
        }

        setContentView(R.layout.activity_user_info);
        setPageTag("38");

        // Views must be bound before showUserInfo runs below, because it writes into them.
        initViews();

        // Built before the session is shown because showUserInfo hands these options to the image
        // loader; the portrait loads as a circle in RGB_565, cached in memory and on disk, with a
        // gray head shown while loading.
        portraitOptions = new Builder()
                .showImageOnLoading(R.drawable.ic_mine_head_gray)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new CircleBitmapDisplayer())
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        Bundle bundle = this.getIntent().getExtras();
        // The extra is used only when present and non-null, so otherwise regionCode keeps "0".
        if (bundle != null && bundle.containsKey("regioncode")
                && bundle.getString("regioncode") != null) {
            regionCode = bundle.getString("regioncode");
        }

        lastAccount = GameBoxApplication.getCachedUserId();
        // No cached user id means nobody is signed in, so the login screen opens with the same
        // region code.
        if (StringUtils.isEmpty(lastAccount)) {
            GameBoxApplication.postIntMessage(R.string.tips_please_login);
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("regioncode", regionCode);
            this.startActivity(intent);
        } else {
            userInfo = GameBoxApplication.getUserSession();
            // A signed-in id without a session object ends this screen through the broadcast the
            // back button also sends, instead of showing empty fields.
            if (userInfo == null) {
                ActivityNavigator.sendBroadcast(this, this.getClass().getName() + createdTime);
            } else {
                showUserInfo(userInfo);
            }
        }
    }

    // Switches the translucent status bar flag on or off
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // On sets only the translucent-status bit and off clears only that bit, leaving the other
        // window flags as they were.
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
        // A different cached id means a logout or account switch since lastAccount was taken, so
        // the session is reloaded or login is opened.
        if (!lastAccount.equals(GameBoxApplication.getCachedUserId())) {
            if (StringUtils.isEmpty(GameBoxApplication.getCachedUserId())) {
                GameBoxApplication.postIntMessage(R.string.tips_please_login);
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("regioncode", regionCode);
                this.startActivity(intent);
            } else {
                userInfo = GameBoxApplication.getUserSession();
                if (userInfo == null) {
                    ActivityNavigator.sendBroadcast(this, this.getClass().getName() + createdTime);
                } else {
                    showUserInfo(userInfo);
                }
            }

            // Recorded after handling so the next resume compares against the account now in
            // effect.
            lastAccount = GameBoxApplication.getCachedUserId();
        } else {
            // With the same account, the session is re-read on every resume after the first, so
            // the display follows the current session object; an empty id here closes the screen
            // instead of opening login.
            if (resumed) {
                if (StringUtils.isEmpty(GameBoxApplication.getCachedUserId())) {
                    ActivityNavigator.sendBroadcast(this, this.getClass().getName() + createdTime);
                } else {
                    userInfo = GameBoxApplication.getUserSession();
                    if (userInfo == null) {
                        ActivityNavigator.sendBroadcast(this, this.getClass().getName() + createdTime);
                    } else {
                        showUserInfo(userInfo);
                    }
                }
            }
        }

        resumed = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Initialise the view
    private void initViews() {
        portraitImage = (ImageView) findViewById(R.id.user_info_portrait_img);
        nicknameText = (TextView) findViewById(R.id.user_info_nickname);
        verifyOverlayText = (TextView) findViewById(R.id.user_info_portrait_img_overlay);
    }

    // Display user information
    void showUserInfo(UserInfo userInfo) {
        // A null user hides the overlay and leaves the nickname and portrait as they were.
        if (userInfo != null) {
            // A null nickname or an empty icon keeps whatever the views already show.
            if (userInfo.getNickName() != null) {
                nicknameText.setText(userInfo.getNickName());
            }

            if (!StringUtils.isEmpty(userInfo.getIcon())) {
                ImageLoader.getInstance().displayImage(userInfo.getIcon(), portraitImage, portraitOptions);
            }

            // Passed hides the overlay, failed shows it on red and pending shows it on black; any
            // other status value leaves the overlay exactly as it was last set.
            if (userInfo.getReviewStatus() == UserInfo.REVIEW_PASSED.intValue()) {
                verifyOverlayText.setVisibility(View.GONE);
            } else if (userInfo.getReviewStatus() == UserInfo.REVIEW_FAILED.intValue()) {
                verifyOverlayText.setVisibility(View.VISIBLE);
                verifyOverlayText.setText(R.string.string_verify_failure);
                verifyOverlayText.setBackgroundResource(R.drawable.bg_round_image_overlay_red);
            } else if (userInfo.getReviewStatus() == UserInfo.REVIEW_PENDING.intValue()) {
                verifyOverlayText.setVisibility(View.VISIBLE);
                verifyOverlayText.setText(R.string.string_verify_doing);
                verifyOverlayText.setBackgroundResource(R.drawable.bg_round_image_overlay_black);
            }
        } else {
            verifyOverlayText.setVisibility(View.GONE);
        }
    }

    // Dismiss the waiting animation
    final void dismissProgress() {
        // Only a showing dialog is cancelled, and not while the activity is finishing; in that
        // case the field keeps its reference.
        if (progressDialog != null && progressDialog.isShowing()) {
            if (!isFinishing()) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }
    }

    // Modify portrait
    private void uploadPortrait(byte[] portraitPkg, final String portraitName) {
        // Any dialog left from an earlier request is cancelled first, so only one progress dialog
        // is referenced at a time.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        // The last argument makes the dialog non-cancelable, so it stays until dismissProgress or
        // a later request closes it.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.tips_upload_portrait),
                false, false);

        Map<String, Object> urlParams = new HashMap<String, Object>();
        // The image path from onBitmapLoaded is sent as filename; the compressed bytes and the
        // UTF-8 string go to the callback with the parameters, and the callback instance is not
        // kept.
        urlParams.put("filename", portraitName);
        new UserPortraitUploadCallback(this, this, PacketConfig.code210028, urlParams, portraitPkg,
                "UTF-8");
    }

    /**
     * Posts the new icon url with code210029 and opens no progress dialog of its own; the url is
     * also handed to the callback directly.
     */
    void updatePortraitUrl(final String portraitUrl) {
        Map<String, Object> urlParams = new HashMap<String, Object>();
        urlParams.put("iconurl", portraitUrl);
        urlParams.put("regioncode", regionCodeParam);
        new UserPortraitCallback(this, this, PacketConfig.code210029, urlParams, portraitUrl);
    }

    // Modify user name
    final void updateNickname(final String nickName) {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        // Shows tips_processing without a cancel option until dismissProgress or a later request
        // closes it.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.tips_processing),
                false, false);

        Map<String, Object> urlParams = new HashMap<String, Object>();
        urlParams.put("nickname", nickName);
        urlParams.put("regioncode", regionCodeParam);
        // The nickname is sent as a parameter and also handed to the callback directly.
        new UserInfoUpdateCallback(this, this, PacketConfig.code210032, urlParams, nickName);
    }

    /**
     * 根据View的ID做对应事件处理
     */
    @Override
    public void onClick(View view) {
        // Clicks are dropped whenever StartGuard.startOnce() returns false, before any branch
        // runs.
        if (!StartGuard.startOnce()) {
            return;
        }

        if (view.getId() == R.id.btn_public_topbar_back
                || view.getId() == R.id.topbar_title) {// 返回
            ActivityNavigator.sendBroadcast(this, this.getClass().getName() + createdTime);
        } else if (view.getId() == R.id.user_info_portrait_layout) {// 修改用户头像
            // userInfo is null when no session was loaded, and that case is treated as signed out.
            if (userInfo != null) {
                // A portrait still under review cannot be replaced; the user only gets a tip to
                // wait.
                if (userInfo.getReviewStatus() == UserInfo.REVIEW_PENDING.intValue()) {
                    GameBoxApplication.postIntMessage(R.string.tips_wait_verify);
                } else {
                    // The callback is registered statically before the picker starts, so the
                    // picker reports back to this instance.
                    SelectPhotoSingleActivity.setCallback(this);
                    Intent intent = new Intent(UserInfoActivity.this,
                            SelectPhotoSingleActivity.class);
                    startActivity(intent);
                }
            } else {
                GameBoxApplication.postIntMessage(R.string.tips_please_login);
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("regioncode", regionCode);
                this.startActivity(intent);
            }
        } else if (view.getId() == R.id.user_info_portrait_img) {// 显示用户头像
            // The viewer opens only for a non-empty icon url, which is sent as a one-item list at
            // position 0.
            if (userInfo != null && !StringUtils.isEmpty(userInfo.getIcon())) {
                List<String> list = new ArrayList<String>();
                list.add(userInfo.getIcon());

                SmoothPhotoActivity.setPageId(pageTag);
                Intent intent = new Intent(this, SmoothPhotoActivity.class);
                intent.putStringArrayListExtra("photo", (ArrayList<String>) list);
                intent.putExtra("position", 0);
                // The on-screen position and size of the tapped image go to SmoothPhotoActivity,
                // and overridePendingTransition(0, 0) turns off the default window animation.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                intent.putExtra("locationX", location[0]);
                intent.putExtra("locationY", location[1]);
                intent.putExtra("width", view.getWidth());
                intent.putExtra("height", view.getHeight());
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        } else if (view.getId() == R.id.user_info_nickname) {
            if (userInfo != null) {
                // Any open nickname dialog is dismissed before a fresh one is built from the
                // current nickname, so two never show at once.
                if (nicknameDialog != null && nicknameDialog.isShowing()) {
                    nicknameDialog.dismiss();
                }
                nicknameDialog = null;
                nicknameDialog = new TipsEditDialog(this, "设置/修改昵称", userInfo.getNickName(),
                        getString(R.string.user_info_set_nickname_hint), "取消", "确定",
                        new TipsEditDialogListener(this));
                // The dialog gets a length range of 1 to 15, and each message is formatted with
                // the same number.
                nicknameDialog.setMinLength(1, getString(R.string.tips_set_nickname_min, 1));
                nicknameDialog.setMaxLength(15, getString(R.string.tips_set_nickname_max, 15));
                nicknameDialog.show();
            } else {
                GameBoxApplication.postIntMessage(R.string.tips_please_login);
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("regioncode", regionCode);
                this.startActivity(intent);
            }

        } else if (view.getId() == R.id.user_info_set_private_btn) {// 设置隐私信息
            Intent intent = new Intent(this, UserInfoSetPrivateActivity.class);
            intent.putExtra("regioncode", regionCode);
            this.startActivity(intent);

        }
    }

    @Override
    public void onBitmapSaved(Bitmap bitmap, String imgpath) {
        // A null bitmap or an empty path stops the flow here; otherwise the bitmap and this
        // activity are handed to CropPhotoActivity statically before it starts.
        if (null != bitmap && !StringUtils.isEmpty(imgpath)) {
            CropPhotoActivity.setPendingImage(bitmap, this);
            Intent intent = new Intent(UserInfoActivity.this, CropPhotoActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String imgpath) {
        Logger.info("UserInfoActivity", imgpath);
        android.graphics.Bitmap.CompressFormat format = android.graphics.Bitmap.CompressFormat.JPEG;
        // The format follows the path's ending: "a.png" or "a.PNG" gives PNG, while "a.jpg" or the
        // mixed case "a.Png" falls back to JPEG.
        if (imgpath.endsWith("png") || imgpath.endsWith("PNG")) {
            format = android.graphics.Bitmap.CompressFormat.PNG;
        }
        // uploadPortrait opens the progress dialog and sends the bytes with code210028.
        uploadPortrait(BitmapUtil.toByteArray(bitmap, format), imgpath);
    }
}
