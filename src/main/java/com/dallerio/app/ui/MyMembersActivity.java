/*
 * Member list with pull-to-refresh and scroll paging. loadMembers sends a request through
 * GameApi.getUserActions and keeps its id, and onResult or onError applies only the reply whose id
 * matches. A reply for mode -1 replaces the list, any other mode appends, and an empty appended
 * page sets allLoaded. Both reply paths clear loading and post MyMembersRefreshRunnable to the
 * refresh layout.
 */
package com.dallerio.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.adapter.MemberAdapter;
import com.dallerio.app.api.GameApi;
import com.dallerio.app.device.ResultCallback;
import com.dallerio.app.model.GsonUtil;
import com.dallerio.app.model.entity.Member;
import com.dallerio.app.model.entity.ReciveListData;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.view.beta.RefreshListener;
import com.dallerio.app.view.beta.SwipeRefreshLayout;

import java.util.ArrayList;

/**
 * 我的团员: the members the user brought in, with pull-to-refresh and paging by the last
 * member's userid.
 */
public class MyMembersActivity extends BaseActivity implements ResultCallback, RefreshListener {

	SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private View emptyView;
	private MemberAdapter adapter;
	ArrayList<Member> members = new ArrayList<Member>();
	/** -1 reloads the first page, 1 appends the next one. */
	int refreshMode = -1;
	private int requestId;
	private boolean loading = false;
	/** The mode of the request in flight. */
	private int loadingMode = -1;
	/** Set once a page comes back empty, so scrolling to the end stops asking. */
	private boolean allLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		((TitleOneTextView) findViewById(R.id.title)).setTitle("我的团员");
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		listView = (ListView) findViewById(R.id.order_list);
		emptyView = findViewById(R.id.emty_tips);
		adapter = new MemberAdapter(this, members);
		listView.setAdapter(adapter);
		refreshLayout.setOnRefreshListener(this);
		listView.setOnScrollListener(new MyMembersScrollListener(this));
		refreshMode = -1;
		loadMembers(refreshMode);
	}

	@Override
	public void onRefresh() {
		refreshMode = -1;
		loadMembers(refreshMode);
	}

	void loadMembers(int mode) {
		// Only one request runs at a time, so a pull while paging is ignored; once allLoaded is
		// set, only a refresh goes out.
		if (loading || (mode != -1 && allLoaded)) {
			return;
		}
		String userid = "0";
		// Paging sends the last member's userid, so 42 gives userid "42", size "20" and mode "1";
		// a refresh or an empty list sends "0".
		if (mode != -1 && members.size() > 0) {
			userid = String.valueOf(members.get(members.size() - 1).userid);
		}
		loading = true;
		loadingMode = mode;
		requestId = GameApi.getUserActions(this, userid, "20", String.valueOf(mode), this);
	}

	@Override
	public void onResult(String json, String regionCode, int id) {
		// Replies whose id is not the latest requestId are dropped.
		if (id != requestId) {
			return;
		}
		loading = false;
		refreshLayout.post(new MyMembersRefreshRunnable(this));
		ReciveListData.ProtolData result = StringUtils.isEmpty(json) ? null
				: GsonUtil.getInstance().fromJson(json, ReciveListData.ProtolData.class);
		ArrayList<Member> page = (result != null && result.list != null) ? result.list.data : null;
		// The mode comes from loadingMode, set when the request went out, not from refreshMode.
		if (loadingMode == -1) {
			// A refresh clears the list even when the reply is empty or cannot be parsed, which
			// shows the empty view.
			members.clear();
			allLoaded = false;
		}
		if (page != null && page.size() > 0) {
			members.addAll(page);
		} else if (loadingMode != -1) {
			// An empty refresh does not set allLoaded.
			allLoaded = true;
		}
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(members.size() > 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onError(boolean fromServer, String message, int id) {
		if (id != requestId) {
			return;
		}
		loading = false;
		refreshLayout.post(new MyMembersRefreshRunnable(this));
		// On error the list stays as it was, and only server messages are shown.
		if (fromServer) {
			GameBoxApplication.postStringMessage(message);
		}
	}
}
