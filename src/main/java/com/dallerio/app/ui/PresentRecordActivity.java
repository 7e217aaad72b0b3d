/*
 * Displays a paged list of records fetched with GameApi.getOrderActions, with pull-to-refresh and
 * a scroll listener. The records list is shared with the adapter. loadRecords takes an ordernum
 * from one end of that list and a step value, then stores the returned request id. onResult
 * accepts only the reply whose callback id matches that stored id. It inserts the page at the
 * front for step -1 or appends it otherwise, then shows or hides the empty-tips view.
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
import com.dallerio.app.adapter.WithdrawalsAdapter;
import com.dallerio.app.api.GameApi;
import com.dallerio.app.common.StatusBarHelper;
import com.dallerio.app.device.ResultCallback;
import com.dallerio.app.model.GsonUtil;
import com.dallerio.app.model.entity.PresentRecordBean;
import com.dallerio.app.model.entity.ReciveListData;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.view.beta.RefreshListener;
import com.dallerio.app.view.beta.SwipeRefreshLayout;

import java.util.ArrayList;

public class PresentRecordActivity extends BaseActivity implements ResultCallback, RefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private WithdrawalsAdapter adapter;
    private View emptyView;
    /**
     * Sent to the server as a string with every page request.
     */
    private final String pageSize = "20";
    /**
     * Handed to the adapter and changed in place, so adapter.notifyDataSetChanged() is enough to
     * redraw after a page is merged.
     */
    private ArrayList<PresentRecordBean> records = new ArrayList<>();
    /**
     * Overwritten by each loadRecords call, so a reply to any earlier request fails the id check
     * in onResult.
     */
    private int requestId;
    /**
     * -1 means load newer records and put them at the top; any other value makes onResult append
     * the page at the bottom.
     */
    int refreshFlag = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS and the tinted status bar need API 19 (KitKat), so older devices
        // keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            StatusBarHelper tintManager = new StatusBarHelper(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.public_topbar_backround_color);
        }
        setContentView(R.layout.activity_order_list);
        initViews();
        // Must follow initViews, which assigns listView; the adapter wraps the same records list
        // that onResult fills.
        adapter = new WithdrawalsAdapter(this, records);
        listView.setAdapter(adapter);
        refreshFlag = -1;
        // The list is still empty here, so the first request goes out with an empty milestone.
        loadRecords(refreshFlag);
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR-ing sets only the translucent-status bit and AND-ing with its complement clears
            // only that bit, so other window flags are kept.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    void initViews() {
        TitleOneTextView titleView = (TitleOneTextView) findViewById(R.id.title);

        titleView.setTitle(getResources().getString(R.string.profit_points_to_cash_history_record));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        listView = (ListView) findViewById(R.id.order_list);
        emptyView = findViewById(R.id.emty_tips);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * Built during field initialisation, before onCreate runs; initViews attaches it to the list.
     */
    AbsListView.OnScrollListener scrollListener = new PresentRecordScrollListener(this);

    @Override
    public void onRefresh() {
        refreshFlag = -1;
        loadRecords(refreshFlag);
    }

    @Override
    public void onResult(String transId, String content, int callbackId) {
        // The spinner is stopped for every reply, including one whose id no longer matches.
        refreshLayout.setRefreshing(false);
        if (callbackId == requestId) {
            // The JSON body is read from the transId argument, not from content.
            ReciveListData.ProtolPresentRecordBean response = GsonUtil.getInstance().fromJson(transId, ReciveListData.ProtolPresentRecordBean.class);
            if (response != null && response.list != null && response.list.data != null && response.list.data.size() > 0) {
                // A refresh does not clear the list. For example, records [A, B] and a page [X, Y]
                // give [X, Y, A, B].
                if (refreshFlag == -1) {
                    records.addAll(0, response.list.data);
                } else {
                    records.addAll(response.list.data);
                }
                adapter.notifyDataSetChanged();
            }
            if (records.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onError(boolean doToast, String transId, int callbackId) {
        // Errors are not filtered by request id; transId carries the message text shown when
        // doToast is set.
        refreshLayout.setRefreshing(false);
        if (doToast) {
            GameBoxApplication.postStringMessage(transId);
        }
    }


    /**
     * With step -1 the milestone is the first record's ordernum; otherwise it is the last one's.
     * For example, with 3 records and step 1 it is records.get(2).ordernum. An empty list sends
     * "".
     */
    void loadRecords(int step) {
        String milestone = "";
        final int count = records.size();
        if (step == -1) {
            if (count > 0) {
                milestone = records.get(0).ordernum;
            }
        } else {
            if (count > 0) {
                milestone = records.get(count - 1).ordernum;
            }
        }
        requestId = GameApi.getOrderActions(this, milestone,
                pageSize, String.valueOf(step), this);
    }
}
