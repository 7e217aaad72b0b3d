/*
 * Home-screen module listing at most three gift packs, with a footer link to the full list.
 * setRegionCode triggers loadGifts, whose GiftPackListCallback returns the parsed gifts to
 * showGifts. showGifts trims them to three, updates the list shown by GiftPackListAdapter, and
 * shows or hides the footer and the module. Item taps open the tapped game's gift list and the
 * footer opens the module's full list; both pass the region code from the last reply.
 */
package com.dallerio.app.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.adapter.GiftPackListAdapter;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.AppGiftInfo;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.ui.GameGiftPackListActivity;
import com.dallerio.app.ui.GiftPackListActivity;
import com.dallerio.app.ui.MainActivity;
import com.dallerio.app.view.ExpandListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏礼包列表模块
 */
public class GiftPackModuleView extends ModuleView implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * 礼包、头、尾
     */
    private ExpandListView listView;
    private View footerView;
    private TextView headerTitle;
    /**
     * 列表数据
     */
    private List<AppGiftInfo> gifts = new ArrayList<AppGiftInfo>();
    private GiftPackListAdapter adapter;
    /**
     * regionCode
     */
    String replyRegionCode = "0";
    /**
     * context
     */
    private Context context;

    public GiftPackModuleView(Activity activity, ViewGroup parent, int moduleId, int moduleType, String title) {
        super(activity, parent, moduleId, moduleType, title);
        // 初始化布局
        context = activity.getApplicationContext();
        // Inflated with the application context, while navigation uses the activity. initViews
        // must follow, since it looks up every child of this view.
        view = LayoutInflater.from(context).inflate(R.layout.view_module_game_giftpack_list, null);
        // 初始化加载控件
        initViews();
        headerTitle.setText(title);
        // 绑定adapter
        adapter = new GiftPackListAdapter(gifts);
        listView.setAdapter(adapter);
        // 设置监听
        listView.setOnItemClickListener(this);
    }

    /**
     * initViews
     */
    private void initViews() {
        listView = (ExpandListView) view.findViewById(R.id.module_list);
        footerView = view.findViewById(R.id.module_footer);
        View headerView = view.findViewById(R.id.module_header);
        headerTitle = (TextView) headerView.findViewById(R.id.home_module_header_title);
        footerView.findViewById(R.id.home_module_footer_more).setOnClickListener(this);
        ((TextView) footerView.findViewById(R.id.home_module_footer_more_txt)).setText(R.string.string_more_giftpack);
    }

    /**
     * 地区请求
     */
    @Override
    public void setRegionCode(String regionCode) {
        super.setRegionCode(regionCode);
        loadGifts();
    }

    /**
     * 加载礼包列表
     */
    private void loadGifts() {
        // Without primary request state 1, no request is made. The activity checks initialization
        // silently, and finish is called here because no callback will call it.
        if (GameBoxApplication.getInstance().getPrimaryRequestState() == 1) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("modelid", Integer.toString(moduleId));
            params.put("regioncode", regionCode);
            new GiftPackListCallback(this, activity, PacketConfig.code110026, params);
        } else {
            ((MainActivity) activity).checkInitialized(false);
            finish();
        }
    }

    /**
     * 显示数据
     */
    public void showGifts(List<AppGiftInfo> gifts) {
        if (gifts != null) {
            // The footer shows only when more than three gifts arrive. Five gifts show it and keep
            // the first three; three gifts hide it and keep all three.
            if (gifts.size() > 3) {
                footerView.setVisibility(View.VISIBLE);
            } else {
                footerView.setVisibility(View.GONE);
            }
            int len = gifts.size();
            if (len > 3) {
                len = 3;
            }

            // The list is cleared and refilled in place rather than reassigned, so the list given
            // to the adapter stays the one in use. A null argument skips this and keeps the old
            // gifts.
            this.gifts.clear();
            this.gifts.addAll(gifts.subList(0, len));
            adapter.notifyDataSetChanged();
        }
        // Zero gifts after the update hide the whole module.
        if (this.gifts.size() == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * onItemClick
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 避免用户快速点击事件
        if (!StartGuard.startOnce()) {
            return;
        }

        if (!((MainActivity) activity).checkInitialized(true)) {
            return;
        }
        // 获得选中的item对象
        Object item = parent.getAdapter().getItem(position);
        // The adapter item must be an AppGiftInfo; anything else, including null, ends the tap
        // without navigating.
        if (item == null || !(item instanceof AppGiftInfo)) {
            return;
        }

        AppGiftInfo gift = (AppGiftInfo) item;
        if (gift == null) {
            return;
        }

        // 点击游戏礼包跳转该游戏的礼包列表页面
        GameInfo mGameInfo = new GameInfo();
        mGameInfo.setAppId(gift.getAppId());
        mGameInfo.setAppName(gift.getAppName());
        mGameInfo.setIcon(gift.getIcon());
        Intent intent = new Intent(activity, GiftPackListActivity.class);
        intent.putExtra("AppID", gift.getAppId());
        // The tag name "0" and the empty search words are passed to GiftPackListActivity as given,
        // along with the gift's app id and its name as the title.
        intent.putExtra("GiftPackTagName", "0");
        intent.putExtra("GiftPackSearchWords", "");
        intent.putExtra("TopbarTitle", gift.getAppName());
        intent.putExtra("regioncode", replyRegionCode);
        // replyRegionCode is the region from the last response, not the one that was requested.
        activity.startActivity(intent);
    }

    /**
     * 点击了更多礼包
     */
    @Override
    public void onClick(View v) {
        // 避免用户快速点击事件
        if (!StartGuard.startOnce()) {
            return;
        }
        if (!((MainActivity) activity).checkInitialized(true)) {
            return;
        }
        int viewId = v.getId();
        // Only the footer's more view is wired to this listener. It opens the module's full list,
        // keyed by moduleId and titled with the module title.
        if (viewId == R.id.home_module_footer_more) {
            // 更多
            Intent intent = new Intent(activity, GameGiftPackListActivity.class);
            intent.putExtra("regioncode", replyRegionCode);
            intent.putExtra("GameGiftPackModuleID", moduleId);
            intent.putExtra("TopbarTitle", title);
            activity.startActivity(intent);
        }
    }
}
