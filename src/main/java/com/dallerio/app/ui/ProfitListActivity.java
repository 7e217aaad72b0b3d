/*
 * Displays a paged profit list from GameApi.getRecentActions, with pull-to-refresh and a scroll
 * listener. loadProfits sends a userid cursor and a step value, then stores the request id.
 * onResult handles only the reply whose id matches. A refresh (-1) replaces the whole list, while
 * other steps append the page. The profits list is shared with the adapter, and loadingMore is
 * cleared whenever a reply or an error arrives.
 */
package com.dallerio.app.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.adapter.ProfitAdapter;
import com.dallerio.app.api.GameApi;
import com.dallerio.app.common.StatusBarHelper;
import com.dallerio.app.device.ResultCallback;
import com.dallerio.app.model.GsonUtil;
import com.dallerio.app.model.entity.ProfitBean;
import com.dallerio.app.model.entity.ReciveListData;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.view.beta.RefreshListener;
import com.dallerio.app.view.beta.SwipeRefreshLayout;
import cn.mibetia.util.StringUtils;

import java.util.ArrayList;

public class ProfitListActivity extends BaseActivity implements View.OnClickListener, ResultCallback, RefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private ProfitAdapter adapter;
    private View emptyView;
    private ArrayList<ProfitBean> profits = new ArrayList<ProfitBean>();
    /**
     * Holds the most recently parsed reply; it is overwritten by each matching onResult.
     */
    ReciveListData.ProtolProfitBean profitResult;
    private int requestId;
    int refreshFlag = -1;
    /**
     * Cleared in onResult and onError; nothing in this class sets it to true.
     */
    boolean loadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            StatusBarHelper tintManager = new StatusBarHelper(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.public_topbar_backround_color);
        }
        setContentView(R.layout.activity_order_list);
        initViews();

        adapter = new ProfitAdapter(this, profits);
        listView.setAdapter(adapter);
        refreshFlag = -1;
        loadProfits(refreshFlag);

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

    void initViews() {
        TitleOneTextView titleView = (TitleOneTextView) findViewById(R.id.title);
        titleView.setTitle(getResources().getString(R.string.title_profit_list));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        listView = (ListView) findViewById(R.id.order_list);
        emptyView = findViewById(R.id.emty_tips);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * Created at field initialisation, before onCreate, and attached to the list in initViews.
     */
    AbsListView.OnScrollListener scrollListener = new ProfitListScrollListener(this);

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResult(String transId, String content, int callbackId) {
        // A reply to any superseded request is ignored entirely, including the refresh indicator.
        if (requestId == callbackId) {
            // loadingMore is reset for every reply, including an empty page, and on an error.
            loadingMore = false;
            // An empty reply returns here, leaving the list, the empty view and the refresh
            // indicator as they were.
            if (StringUtils.isEmpty(transId)) {
                return;
            }
            refreshLayout.setRefreshing(false);
            profitResult = GsonUtil.getInstance().fromJson(transId, ReciveListData.ProtolProfitBean.class);

            // An empty or unparseable page leaves the list unchanged but still reaches the
            // empty-view check below.
            if (profitResult != null && profitResult.list != null && profitResult.list.data != null && profitResult.list.data.size() > 0) {
                // Unlike an append, a refresh clears the list first. For example, 20 old items and
                // a 5-item reply leave exactly those 5.
                if (refreshFlag == -1) {
                    profits.clear();
                    profits.addAll(0, profitResult.list.data);
                } else {
                    profits.addAll(profitResult.list.data);
                }
                adapter.notifyDataSetChanged();
            }
            if (profits.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onError(boolean doToast, String transId, int callbackId) {
        // Errors are not matched against requestId, so any failure stops the spinner and
        // re-enables loading more.
        refreshLayout.setRefreshing(false);
        loadingMore = false;
        if (doToast) {
            GameBoxApplication.postStringMessage(transId);
        }
    }

    @Override
    public void onRefresh() {
        refreshFlag = -1;
        loadProfits(refreshFlag);
    }

    /**
     * A refresh always sends userid 0. Any other step uses the last item's userid as the cursor;
     * for example, with 20 items it uses profits.get(19).userid. With an empty list, a non-refresh
     * step sends no request.
     */
    void loadProfits(int step) {

        int userid = 0;
        final int count = profits.size();
        if (step != -1) {
            if (count <= 0) {
                return;
            } else {
                userid = profits.get(count - 1).userid;
            }
        }
        requestId = GameApi.getRecentActions(this, String.valueOf(userid), String.valueOf(step), this);
    }

}
