/*
 * Renders one row of the download task list and handles its taps. The constructor looks up every
 * child view once and registers the holder as their click listener. bind fills in the static game
 * data, greys out feature buttons that have nothing to show, and then calls updateButtons, which
 * renders the download state as an action label, a progress ring and size text. The holder reads
 * the owning DownloadTaskListAdapter's package fields for image options, context, expand flags and
 * the click listener, and writes the expand flags back. updateButtons does nothing until bind has
 * stored a non-null GameInfo.
 */
package com.dallerio.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.mibetia.util.FileUtils;
import cn.mibetia.util.StringUtils;

import com.dallerio.app.R;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.common.Logger;
import com.dallerio.app.http.HttpUtil;
import com.dallerio.app.model.GameCounts;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.view.RoundProgressBar;

public class DownloadingItemHolder implements View.OnClickListener {

    /**
     * Its label and background change with the game's download state in updateButtons, and it is
     * the one tap passed on to the adapter's listener.
     */
    private TextView actionButton; // 暂停/继续/安装按钮
    View deleteButton; // 删除按钮
    private ImageView iconView; // Icon
    private TextView nameText; // 游戏名称
    private TextView contentText; // 大小
    private TextView remarkText; // 备注/推荐语
    private TextView downloadTypeText; // 下载类型

    TextView indexText;
    private TextView progressText; // 下载进度文字(for Progress Button)
    RoundProgressBar progressBar; // 环形进度(for Progress Button)

    LinearLayout expandableLayout; // 折叠部分
    View expandToggle; // 折叠图标

    private TextView attentionText; // 已关注游戏
    private View prefectureIcon;
    private View giftIcon;
    private View raidersIcon;
    private View bbsIcon;
    private View uninstallIcon;
    private TextView prefectureText;
    private TextView giftText;
    private TextView raidersText;
    private TextView bbsText;
    private TextView uninstallText;

    private LinearLayout prefectureButton;
    private LinearLayout giftButton;
    private LinearLayout raidersButton;
    private LinearLayout bbsButton;
    private LinearLayout uninstallButton;
    private View giftPacketBadge;
    private RelativeLayout progressLayout;
    /**
     * Game from the last bind call; updateButtons reads it, so it must hold the row's current game
     * before any refresh.
     */
    private GameInfo gameInfo;
    /**
     * Owner whose imageOptions, context, expandable, expandedStates and listener fields this
     * holder reads, and whose expandedStates it changes on toggle taps.
     */
    final DownloadTaskListAdapter adapter;

    public DownloadingItemHolder(DownloadTaskListAdapter adapter, View view) {
        this.adapter = adapter;
        indexText = (TextView) view.findViewById(R.id.item_index);
        iconView = (ImageView) view.findViewById(R.id.item_icon);
        giftPacketBadge = view.findViewById(R.id.item_has_giftpacket);
        actionButton = (TextView) view.findViewById(R.id.item_btn);
        nameText = (TextView) view.findViewById(R.id.item_name);
        downloadTypeText = (TextView) view.findViewById(R.id.item_download_type);
        attentionText = (TextView) view.findViewById(R.id.item_has_attention);
        expandToggle = view.findViewById(R.id.item_expandable_toggle_btn);
        contentText = (TextView) view.findViewById(R.id.item_content);
        remarkText = (TextView) view.findViewById(R.id.item_remark);

        progressLayout = (RelativeLayout) view.findViewById(R.id.item_download_progress_layout);
        progressBar = (RoundProgressBar) view.findViewById(R.id.item_download_progress_bar);
        // Progress is set as a whole percentage, so the ring runs from 0 to 100; it starts full
        // until updateButtons sets the real value.
        progressBar.setMax(100f);
        progressBar.setProgress(100f);
        // Colours are passed as resource ids, and each setter returns the bar so the calls chain.
        progressBar
        .setRoundColor(R.color.public_color_progress_backgroup)
        .setProgressColor(R.color.public_main_color_blue);
        progressText = (TextView) view.findViewById(R.id.item_download_progress_text);
        expandableLayout = (LinearLayout) view.findViewById(R.id.item_expandable_layout);
        prefectureButton = (LinearLayout) view.findViewById(R.id.item_btn_prefecture);
        giftButton = (LinearLayout) view.findViewById(R.id.item_btn_gift);
        raidersButton = (LinearLayout) view.findViewById(R.id.item_btn_raiders);
        bbsButton = (LinearLayout) view.findViewById(R.id.item_btn_bbs);
        uninstallButton = (LinearLayout) view.findViewById(R.id.item_btn_uninstall);
        prefectureIcon = view.findViewById(R.id.item_btn_prefecture_icon);
        giftIcon = view.findViewById(R.id.item_btn_gift_icon);
        raidersIcon = view.findViewById(R.id.item_btn_raiders_icon);
        bbsIcon = view.findViewById(R.id.item_btn_bbs_icon);
        uninstallIcon = view.findViewById(R.id.item_btn_uninstall_icon);
        prefectureText = (TextView) view.findViewById(R.id.item_btn_prefecture_txt);
        giftText = (TextView) view.findViewById(R.id.item_btn_gift_txt);
        raidersText = (TextView) view.findViewById(R.id.item_btn_raiders_txt);
        bbsText = (TextView) view.findViewById(R.id.item_btn_bbs_txt);
        uninstallText = (TextView) view.findViewById(R.id.item_btn_uninstall_txt);

        deleteButton = view.findViewById(R.id.item_delete_btn);

        // One listener instance serves all eight views, and onClick tells them apart by view id
        // and tag.
        actionButton.setOnClickListener(this);
        expandToggle.setOnClickListener(this);
        prefectureButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        raidersButton.setOnClickListener(this);
        bbsButton.setOnClickListener(this);
        uninstallButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }


    public void bind(GameInfo gameInfo) {
        // Stored even when null, so a later updateButtons call on a row bound to null does
        // nothing, while the views keep the previous game's content.
        this.gameInfo = gameInfo;
        if (gameInfo != null) {
            ImageLoader.getInstance().displayImage(gameInfo.getIcon(), iconView, adapter.imageOptions);
            nameText.setText(gameInfo.getAppName());
            Resources res = adapter.context.getResources();
            contentText.setText(res.getString(R.string.public_delimiter, gameInfo.getDownloadNums(), gameInfo.getPackageSize()));
            remarkText.setText(gameInfo.getRemark());
            giftPacketBadge.setVisibility(gameInfo.isGiftPack() ? View.VISIBLE : View.GONE);
            attentionText.setVisibility(gameInfo.isFollow() ? View.VISIBLE : View.GONE);
            // Each button carries its game, so onClick takes the game from the tapped view rather
            // than from the holder field.
            actionButton.setTag(gameInfo);
            prefectureButton.setTag(gameInfo);
            giftButton.setTag(gameInfo);
            raidersButton.setTag(gameInfo);
            bbsButton.setTag(gameInfo);
            uninstallButton.setTag(gameInfo);
            deleteButton.setTag(gameInfo);

            // 置灰礼包、资料库、论坛
            GameCounts count = gameInfo.getNums();
            // With no counts object, the gift, raiders and bbs buttons are left in whatever state
            // the previous bind gave them.
            if (count != null) {
                // An empty count greys the button with the _p icon, white text at half alpha
                // (0x80) and no click handling. A non-empty count restores the normal icon, the
                // selector text colour and clicks. The same pattern repeats for raiders and bbs.
                if (StringUtils.isEmpty(count.getGiftNum())) {
                    giftIcon.setBackgroundResource(R.drawable.ic_gift_p);
                    giftText.setTextColor(Color.parseColor("#80ffffff"));
                    giftButton.setClickable(false);
                } else {
                    giftIcon.setBackgroundResource(R.drawable.ic_gift);
                    giftText.setTextColor(giftText.getContext().getResources().getColorStateList(R.drawable.txt_color_game_list_bottom_btn));
                    giftButton.setClickable(true);
                }

                if (StringUtils.isEmpty(count.getGlNum())) {
                    raidersIcon.setBackgroundResource(R.drawable.ic_raiders_p);
                    raidersText.setTextColor(Color.parseColor("#80ffffff"));
                    raidersButton.setClickable(false);
                } else {
                    raidersIcon.setBackgroundResource(R.drawable.ic_raiders);
                    raidersText.setTextColor(raidersText.getContext().getResources().getColorStateList(R.drawable.txt_color_game_list_bottom_btn));
                    raidersButton.setClickable(true);
                }

                if (StringUtils.isEmpty(count.getBbsNum())) {
                    bbsIcon.setBackgroundResource(R.drawable.ic_bbs_p);
                    bbsText.setTextColor(Color.parseColor("#80ffffff"));
                    bbsButton.setClickable(false);
                } else {
                    bbsIcon.setBackgroundResource(R.drawable.ic_bbs);
                    bbsText.setTextColor(bbsText.getContext().getResources().getColorStateList(R.drawable.txt_color_game_list_bottom_btn));
                    bbsButton.setClickable(true);
                }
            }

            // 置灰卸载
            if (StringUtils.isEmpty(gameInfo.getOldGameVer()) || StringUtils.isEmpty(gameInfo.getPackageName())) {
                // Uninstall is greyed when either the old game version or the package name is
                // empty, so both must be present to enable it.
                uninstallIcon.setBackgroundResource(R.drawable.ic_uninstall_p);
                uninstallText.setTextColor(Color.parseColor("#80ffffff"));
                uninstallButton.setClickable(false);
            } else {
                uninstallIcon.setBackgroundResource(R.drawable.ic_uninstall);
                uninstallText.setTextColor(uninstallText.getContext().getResources().getColorStateList(R.drawable.txt_color_game_list_bottom_btn));
                uninstallButton.setClickable(true);
            }


            // Called last so that, for a downloading or paused game, the download state overrides
            // the content text set above.
            updateButtons(adapter.context);

        }
    }

    /**
     * Can be called again without rebinding to refresh a row whose download state changed. The
     * code from GameDownloadHelper.checkGameStatus picks the button, and any code outside 0 to 4
     * leaves the action button unchanged.
     */
    public void updateButtons(Context context) {
        if (gameInfo != null) {
            int type = GameDownloadHelper.checkGameStatus(context, gameInfo);
            switch (type) {
            case 0: // 下载中，更换成暂停按钮
                actionButton.setText("暂停");
                actionButton.setTextColor(Color.WHITE);
                actionButton.setBackgroundResource(R.drawable.bg_public_btn_blue);
                // Speed is shown only while downloading; paused rows show 0k/s.
                progressText.setText(gameInfo.getDownloadInfo().getNetworkSpeed() + "k/s");
                break;
            case 1: // 已暂停，更换成继续按钮
                actionButton.setText("继续");
                actionButton.setTextColor(Color.WHITE);
                actionButton.setBackgroundResource(R.drawable.bg_public_btn_blue);
                progressText.setText(0 + "k/s");
                break;
            case 2: // 未安装
                // A not-installed game whose status is GameInfo.MODE_3 gets the grey "未开放" label
                // instead of the install button.
                if (gameInfo.getStatus() == GameInfo.MODE_3) {
                    actionButton.setText("未开放");
                    actionButton.setTextColor(Color.WHITE);
                    actionButton.setBackgroundResource(R.drawable.bg_public_btn_gray);
                } else {
                    actionButton.setText("安装");
                    actionButton.setTextColor(Color.WHITE);
                    actionButton.setBackgroundResource(R.drawable.bg_public_btn_blue);
                }
                break;
            case 3: // 已安装
                actionButton.setText("打开");
                actionButton.setTextColor(context.getResources().getColor(R.color.public_textcolor_gray_dark));
                actionButton.setBackgroundResource(R.drawable.bg_public_btn_gray_gradual);
                break;
            case 4: // 可升级
                actionButton.setText("升级");
                actionButton.setTextColor(Color.WHITE);
                actionButton.setBackgroundResource(R.drawable.bg_public_btn_blue);
                break;
            }

            // 进度条，content
            if (type == 0 || type == 1) {
                // Downloading and paused rows swap the remark for the progress ring.
                progressLayout.setVisibility(View.VISIBLE);
                remarkText.setVisibility(View.GONE);
                long downloaded = gameInfo.getDownloadInfo().getDownloadingSize();
                long total = gameInfo.getDownloadInfo().getTotalSize();
                // Float arithmetic keeps the fraction before truncation, and a zero total yields 0
                // instead of a division by zero. For example, 3,000,000 of 12,000,000 bytes gives
                // 25.0, shown as 25.
                float percent = total != 0 ? (downloaded * 100f / total) : 0;
                // The cast truncates, so 99.9 shows as 99 and the ring reaches 100 only when
                // downloaded equals total.
                int percentInt = (int) (percent);
                progressBar.setProgress(percentInt);
                // Replaces the downloads/size text with downloaded over total size, both formatted
                // by FileUtils.formatSize.
                contentText.setText(FileUtils.formatSize(downloaded) + "/" + FileUtils.formatSize(total));
            } else {
                progressLayout.setVisibility(View.GONE);
                remarkText.setVisibility(View.VISIBLE);
                // Restores the same downloads/size text that bind sets, because a recycled row may
                // still show the byte counts from a previous download state.
                contentText.setText(context.getResources().getString(R.string.public_delimiter, gameInfo.getDownloadNums(), gameInfo.getPackageSize()));
            }

            // 下载类型
            if (HttpUtil.getNetworkType(context) != 1 && GameDownloadHelper.isGameIdSaved(context, gameInfo.getAppId() + "")) {
                // The label appears only when getNetworkType returns something other than 1 and
                // GameDownloadHelper.isGameIdSaved finds the app id, converted to a string.
                downloadTypeText.setVisibility(View.VISIBLE);
                downloadTypeText.setText(R.string.download_manage_ing_wifi_download);
            } else {
                downloadTypeText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dispatches on view id first: the expand toggle is handled by position, and any other view is
     * handled only if its tag is a GameInfo.
     */
    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        Logger.debug("DownloadingGameListAdapter", "onClick~~~~~~~");
        if (view.getId() == R.id.item_expandable_toggle_btn) {
            // 折叠或展开
            if (adapter.expandable && tag != null && tag instanceof Integer) {
                // The toggle's tag must be an Integer row position; any other tag, or a
                // non-expandable adapter, makes the tap do nothing.
                int posi = ((Integer) tag).intValue();
                // Positions outside expandedStates are ignored, which guards against the flags
                // array and the list having different lengths.
                if (adapter.expandedStates != null && posi >= 0 && posi < adapter.expandedStates.length) {
                    adapter.expandedStates[posi] = !adapter.expandedStates[posi]; // 处理后的状态反转
                    // Expanding one row collapses every other, so at most one row is open. For
                    // example, with states [false, true, false], tapping row 0 gives [true, false,
                    // false]; tapping row 0 again gives all false.
                    if (adapter.expandedStates[posi]) { // 最新的展开状态为true，即展开，则其他全部关闭
                        for (int i = 0; i < adapter.expandedStates.length; i++) {
                            if (i != posi) {
                                adapter.expandedStates[i] = false;
                            }
                        }
                    }
                    // Redraws the list so each row's expandable layout picks up the new flags.
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (tag != null && tag instanceof GameInfo) {
            // Of the GameInfo-tagged views, only item_btn reaches the listener, and only when the
            // adapter has one.
            GameInfo gameInfo = (GameInfo) tag;

            if (adapter.listener != null) {
                if (view.getId() == R.id.item_btn) { // 开始，暂停，安装 ...
                    adapter.listener.onGameClick(gameInfo);
                }
            }
        }

    }



}
