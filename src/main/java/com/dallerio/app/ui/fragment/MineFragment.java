/*
 * Shows the "mine" tab. The header holds the user's name, masked phone, avatar and review badge,
 * and menu rows open the account, gift pack, settings, ticket, wallet, order, guide and help
 * screens. The inflated view is kept in rootView and reused whenever the view is recreated.
 * onActivityCreated reads the region code from the host intent, binds the views, posts
 * MineUpdateTextTask after 100 ms and requests the home list through ShareInfoCallback. onResume
 * posts AccountCheckTask after 500 ms, and that task calls refreshUserInfo. Most screens are
 * started with regionCode as the "regioncode" extra. Taps that need a user go to login or phone
 * registration instead.
 */
package com.dallerio.app.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.GameApi;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.UpdateInfo;
import com.dallerio.app.model.UserInfo;
import com.dallerio.app.ui.AccountActivity;
import com.dallerio.app.ui.BindingPhoneActivity;
import com.dallerio.app.ui.GiftPackListActivity;
import com.dallerio.app.ui.LoginActivity;
import com.dallerio.app.ui.MainActivity;
import com.dallerio.app.ui.MyOrderActivity;
import com.dallerio.app.ui.NewGuideActivity;
import com.dallerio.app.ui.PhoneRegisterActivity;
import com.dallerio.app.ui.SettingActivity;
import com.dallerio.app.ui.TicketListActivity;
import com.dallerio.app.ui.UserInfoActivity;
import com.dallerio.app.ui.WalletInfoActivity;
import com.dallerio.app.ui.WebViewEncryActivity;

/**
 * 我的
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    private TextView usernameView;
    private TextView bindStatusView;
    private TextView unloginView;
    /**
     * Package-private because MineUpdateTextTask sets its text directly.
     */
    TextView updateView;                //点击更新布局
    private LinearLayout updateInfoLayout;  //更新信息布局
    private TextView currentVersionView;//当前版本
    private TextView newVersionView;    //最新版本
    private View updateArrowView;       //更新箭头布局
    private ImageView iconView;
    private TextView iconOverlayView;
    private ImageView bindStatusIconView;
    private RelativeLayout bindStatusLayout;
    private View updateTipsView;      //更新信息布局的小点

    /**
     * Holds the view from the first inflation so later onCreateView calls return the same view
     * with its state intact.
     */
    private View rootView;  // 缓存Fragment view

    /**
     * Stays "0" unless the host intent carries a non-null "regioncode" extra. AccountCheckTask
     * reads it too and passes it to LoginActivity.
     */
    String regionCode = "0";

    /**
     * Avatar options: a gray placeholder while loading, memory and disk caching, and a circular
     * crop. RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
     */
    private DisplayImageOptions imageOptions = new Builder()
            .showImageOnLoading(R.drawable.ic_mine_head_gray).cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .displayer(new CircleBitmapDisplayer())
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Set to true in onResume; other classes read it through isPageResumed.
     */
    private boolean resumed = false;

    public boolean isPageResumed() {
        return resumed;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The layout is inflated only on the first call; later calls reuse rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        }
        // A View can have only one parent. Detaching it from the previous container keeps the
        // framework from throwing IllegalStateException when it attaches the returned view again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any missing piece (activity, intent, extras, key or value) leaves regionCode at its
        // current value.
        if (getActivity() != null && getActivity().getIntent() != null) {
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null && bundle.containsKey("regioncode") && bundle.getString("regioncode") != null) {
                regionCode = bundle.getString("regioncode");
            }
        }
        // initViews needs getView(), which is set here because onCreateView has returned rootView.
        initViews();
        // The Handler is created on the main thread, so the task runs there after 100 ms. It fills
        // in the version label and then applies the stored update status.
        new Handler().postDelayed(new MineUpdateTextTask(this), 100);

        // The callback only prefetches a share icon into the image cache, and errors are ignored.
        GameApi.getHomeList(getActivity(), new

                ShareInfoCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set before the account check is posted. That check runs 500 ms later, skips
        // itself if the view is gone, and otherwise refreshes the header and handles a cached id
        // that has no session.
        resumed = true;

        // 延迟检查账号状态
        new Handler().postDelayed(new

                AccountCheckTask(this), 500);
        if (!GameBoxApplication.getCachedUserId().isEmpty()) {
        } else {
        }
    }

    public void refreshUpdateInfo() {
        // Nothing changes unless the application's primary request state is 1 and update info
        // exists. Status 0 shows the plain update row. Status 1 or 2 hides that row and shows the
        // version layout, arrow and tip dot, with the new version code. Any other status leaves
        // the views as they were.
        if (GameBoxApplication.getInstance().getPrimaryRequestState() == 1) {
            UpdateInfo updateInfo = GameBoxApplication.getInstance().getUpdateInfo();
            if (updateInfo != null) {
                if (updateInfo.getStatus() == 0) {
                    updateView.setVisibility(View.VISIBLE);
                    updateInfoLayout.setVisibility(View.GONE);
                    updateArrowView.setVisibility(View.GONE);
                } else if (updateInfo.getStatus() == 1 || updateInfo.getStatus() == 2) {
                    updateView.setVisibility(View.GONE);
                    updateInfoLayout.setVisibility(View.VISIBLE);
                    updateArrowView.setVisibility(View.VISIBLE);
                    currentVersionView.setText("版本信息");
                    updateTipsView.setVisibility(View.VISIBLE);
                    newVersionView.setText(updateInfo.getVersionCode());

                }
            }
        }
    }

    /**
     * Must run after the view exists, since every lookup goes through getView(). Each menu row,
     * the avatar, the bind-status layout and the unlogin label all send taps to this fragment's
     * onClick.
     */
    private void initViews() {
        usernameView = (TextView) getView().findViewById(R.id.head_usename_id);
        bindStatusView = (TextView) getView().findViewById(R.id.head_bind_status_id);
        unloginView = (TextView) getView().findViewById(R.id.head_unlogin_id);
        updateView = (TextView) getView().findViewById(R.id.mine_item_update_key);
        updateInfoLayout = (LinearLayout) getView().findViewById(R.id.mine_item_update_info_layout);
        currentVersionView = (TextView) getView().findViewById(R.id.mine_item_update_info_current_version);
        newVersionView = (TextView) getView().findViewById(R.id.mine_item_update_info_new_version);
        updateArrowView = getView().findViewById(R.id.mine_item_update_arrow);

        iconView = (ImageView) getView().findViewById(R.id.head_icon_id);
        iconOverlayView = (TextView) getView().findViewById(R.id.head_icon_overlay);
        bindStatusIconView = (ImageView) getView().findViewById(R.id.head_bind_status_icon_id);
        iconView.setOnClickListener(this);

        bindStatusLayout = (RelativeLayout) getView().findViewById(R.id.head_bind_status_layout_id);
        updateTipsView = getView().findViewById(R.id.view_update_tips);
        bindStatusLayout.setOnClickListener(this);
        getView().findViewById(R.id.mine_item_account).setOnClickListener(this);
        getView().findViewById(R.id.mine_item_giftpack).setOnClickListener(this);
        getView().findViewById(R.id.mine_item_setting).setOnClickListener(this);
        getView().findViewById(R.id.mine_item_update).setOnClickListener(this);
        getView().findViewById(R.id.mine_item_ticket).setOnClickListener(this);
        getView().findViewById(R.id.mine_item_wallet).setOnClickListener(this);
        // This is the same view stored in unloginView, which onClick matches by equality rather
        // than by id.
        getView().findViewById(R.id.head_unlogin_id).setOnClickListener(this);
        getView().findViewById(R.id.mine_item_order).setOnClickListener(this);
        getView().findViewById(R.id.mine_item_help).setOnClickListener(this);
        getView().findViewById(R.id.mine_item_guide).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When StartGuard.startOnce returns false, the tap is dropped before any other check.
        if (!StartGuard.startOnce()) {
            return;
        }

        // The host is cast to MainActivity, so this fragment must live in that activity. A host
        // that is not initialized also drops the tap.
        if (!((MainActivity) getActivity()).checkInitialized(true)) {
            return;
        }

        // With no cached user id, only the avatar, account and order rows are intercepted. Each
        // shows a login tip and opens LoginActivity if an account is stored, or
        // PhoneRegisterActivity if not. Every other row falls through to the normal dispatch
        // below.
        if (GameBoxApplication.getCachedUserId().isEmpty()) {
            if (v.getId() != R.id.head_icon_id && v.getId() != R.id.mine_item_account
                    && v.getId() != R.id.mine_item_order) {

            } else {
                GameBoxApplication.postIntMessage(R.string.tips_please_login);
                Intent intent;
                if (!StringUtils.isEmpty(GameBoxApplication.getStoredAccount())) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else {
                    intent = new Intent(getActivity(), PhoneRegisterActivity.class);
                }
                intent.putExtra("regioncode", regionCode);
                getActivity().startActivity(intent);

                // Returning here keeps the protected screen from opening as well as the login
                // screen.
                return;
            }
        }

        if (v.getId() == R.id.mine_item_account) {
            Intent intent = new Intent(getActivity(), AccountActivity.class);
            intent.putExtra("regioncode", regionCode);
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.head_icon_id) {
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            intent.putExtra("regioncode", regionCode);
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.mine_item_giftpack) {
            Intent intent = new Intent(getActivity(), GiftPackListActivity.class);
            intent.putExtra("ismygiftpack", true);
            intent.putExtra("regioncode", regionCode);
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.mine_item_setting) {
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            intent.putExtra("regioncode", regionCode);
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.mine_item_update) {
            // After the update dialog is shown, the row is refreshed with the same status mapping
            // as refreshUpdateInfo, but without checking the primary request state first.
            GameBoxApplication.showUpdateDialog(getActivity(), true, true, null);
            UpdateInfo updateInfo = GameBoxApplication.getInstance().getUpdateInfo();
            if (updateInfo != null) {
                if (updateInfo.getStatus() == 0) {
                    updateView.setVisibility(View.VISIBLE);
                    updateInfoLayout.setVisibility(View.GONE);
                    updateArrowView.setVisibility(View.GONE);
                } else if (updateInfo.getStatus() == 1 || updateInfo.getStatus() == 2) {
                    updateView.setVisibility(View.GONE);
                    updateInfoLayout.setVisibility(View.VISIBLE);
                    updateArrowView.setVisibility(View.VISIBLE);
                    currentVersionView.setText("版本信息");
                    updateTipsView.setVisibility(View.VISIBLE);
                    newVersionView.setText(updateInfo.getVersionCode());

                }
            }
        } else if (v.getId() == R.id.mine_item_ticket) {
            Intent intent = new Intent(getActivity(), TicketListActivity.class);
            intent.putExtra("regioncode", regionCode);
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.mine_item_wallet) {
            Intent intent = new Intent(getActivity(), WalletInfoActivity.class);
            intent.putExtra("regioncode", regionCode);
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.mine_item_guide) {
            // The guide and order screens are started without the regioncode extra.
            Intent intent = new Intent(getActivity(), NewGuideActivity.class);
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.mine_item_order) {
            Intent intent = new Intent(getActivity(), MyOrderActivity.class);
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.mine_item_help) {
            Intent intent = new Intent(getActivity(), WebViewEncryActivity.class);
            // The help page loads the application's update URL in the web view, titled with the
            // help string.
            intent.putExtra(WebViewEncryActivity.EXTRA_URL, GameBoxApplication.getInstance().getUpdateUrl());
            intent.putExtra(WebViewEncryActivity.EXTRA_TITLE, getString(R.string.help_title));
            getActivity().startActivity(intent);
        } else if (v.equals(bindStatusLayout)) {
            UserInfo userInfo = GameBoxApplication.getUserSession();
            if (userInfo != null && StringUtils.isEmpty(userInfo.getPhone())) {
                Intent intent = new Intent(getActivity(), BindingPhoneActivity.class);
                intent.putExtra("regioncode", regionCode);
                getActivity().startActivity(intent);
            }
        } else if (v.equals(unloginView)) {
            GameBoxApplication.postIntMessage(R.string.tips_please_login);
            Intent intent;
            if (!StringUtils.isEmpty(GameBoxApplication.getStoredAccount())) {
                intent = new Intent(getActivity(), LoginActivity.class);
            } else {
                intent = new Intent(getActivity(), PhoneRegisterActivity.class);
            }
            intent.putExtra("regioncode", regionCode);
            getActivity().startActivity(intent);
        }
    }

    /**
     * 更新显示窗口
     */

    final void refreshUserInfo() {
        // There are three outcomes. A cached id with a session fills the header. A cached id
        // without a session, or no cached id at all, shows the logged-out header with the gray
        // avatar and the overlay hidden.
        if (!GameBoxApplication.getCachedUserId().isEmpty()) {
            UserInfo userInfo = GameBoxApplication.getUserSession();
            if (userInfo != null) {
                usernameView.setVisibility(View.VISIBLE);
                bindStatusLayout.setVisibility(View.VISIBLE);
                unloginView.setVisibility(View.INVISIBLE);

                String showName;
                // The nickname is used when it is not empty; otherwise the account's user name is
                // shown.
                if (!StringUtils.isEmpty(userInfo.getNickName())) {
                    showName = userInfo.getNickName();
                } else {
                    showName = userInfo.getUserName();
                }
                usernameView.setText(showName);

                if (!StringUtils.isEmpty(userInfo.getPhone())) {
                    bindStatusIconView.setBackgroundResource(R.drawable.ic_bind_phone);
                    // maskString keeps the first three characters and masks the next six, so
                    // "abcdefghijk" shows as "abc******jk". A phone shorter than nine characters
                    // comes back as "", which leaves the label blank.
                    bindStatusView.setText(maskString(userInfo.getPhone(), 3, 6));
                } else {
                    bindStatusIconView.setBackgroundResource(R.drawable.ic_unbind_phone);
                    bindStatusView.setText(R.string.mine_unbind_phone_tip);
                }

                if (!StringUtils.isEmpty(userInfo.getIcon())) {
                    ImageLoader.getInstance().displayImage(userInfo.getIcon(), iconView, imageOptions);
                } else {
                    iconView.setImageResource(R.drawable.ic_mine_head_gray);
                }

                // Status VALUE_ONE hides the overlay, VALUE_TWO shows the red failure badge and
                // VALUE_ZERO shows the black in-progress badge. Any other value leaves the overlay
                // as it was last set.
                if (userInfo.getReviewStatus() == UserInfo.VALUE_ONE) {
                    iconOverlayView.setVisibility(View.GONE);
                } else if (userInfo.getReviewStatus() == UserInfo.VALUE_TWO) {
                    iconOverlayView.setVisibility(View.VISIBLE);
                    iconOverlayView.setText(R.string.string_verify_failure);
                    iconOverlayView.setBackgroundResource(R.drawable.bg_round_image_overlay_red);
                } else if (userInfo.getReviewStatus() == UserInfo.VALUE_ZERO) {
                    iconOverlayView.setVisibility(View.VISIBLE);
                    iconOverlayView.setText(R.string.string_verify_doing);
                    iconOverlayView.setBackgroundResource(R.drawable.bg_round_image_overlay_black);
                }
            } else {
                usernameView.setVisibility(View.INVISIBLE);
                bindStatusLayout.setVisibility(View.INVISIBLE);
                unloginView.setVisibility(View.VISIBLE);
                iconOverlayView.setVisibility(View.GONE);
                iconView.setImageResource(R.drawable.ic_mine_head_gray);
            }
        } else {
            usernameView.setVisibility(View.INVISIBLE);
            bindStatusLayout.setVisibility(View.INVISIBLE);
            unloginView.setVisibility(View.VISIBLE);
            iconOverlayView.setVisibility(View.GONE);
            iconView.setImageResource(R.drawable.ic_mine_head_gray);
        }
    }

    /**
     * Returns "" when the input is null, shorter than start+len, or when start or len is not
     * positive, so index 0 is never masked. Otherwise it copies every character and replaces those
     * whose index falls in [start, start+len). With start 3 and len 6, "abcdefghi" becomes
     * "abc******", while "abcdefgh" gives "".
     */
    public static String maskString(String phoneNumber, int start, int len) {
        StringBuilder output = new StringBuilder();
        if (phoneNumber != null && phoneNumber.length() >= start + len && start > 0
                && len > 0) {
            for (int i = 0; i < phoneNumber.length(); i++) {
                char ch = phoneNumber.charAt(i);

                // replace all characters in the range [start, start+len[
                if (start <= i && i < start + len) {
                    ch = '*';
                }

                output.append(ch);
            }
        }
        return output.toString();
    }

    /**
     * Fetches the URL through the shared ImageLoader without a target view. With memory and disk
     * caching on, the decoded image stays cached for later displays. The
     * SimpleImageLoadingListener ignores every loading event.
     */
    final void loadIcon(String iconUrl) {
        DisplayImageOptions options = new Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        ImageLoader.getInstance().loadImage(iconUrl, options, new SimpleImageLoadingListener());
    }

}
