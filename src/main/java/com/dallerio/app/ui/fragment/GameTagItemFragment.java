/*
 * Lists game tags in a pull-to-refresh ListView and opens GameListActivity when a tag or sub-tag
 * is tapped. The first refresh() call after the view exists schedules a delayed load, and swipe
 * gestures call onRefresh. Both reach requestTags, which sets requesting and builds a
 * GameTagCallback when the application's primary request state is 1. That callback writes back
 * requesting and replyRegionCode, then calls bindTags and stopRefreshing. The fragment's tags list
 * is shared with TagAdapter and is updated in place.
 */
package com.dallerio.app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ListView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.adapter.TagAdapter;
import com.dallerio.app.adapter.TagListener;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.TagListPacket;
import com.dallerio.app.model.TagNode;
import com.dallerio.app.ui.GameListActivity;
import com.dallerio.app.ui.MainActivity;
import com.dallerio.app.view.beta.RefreshListener;
import com.dallerio.app.view.beta.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameTagItemFragment extends BaseFragment implements TagListener, RefreshListener{
	private SwipeRefreshLayout refreshLayout;

	@Override
	public void refresh() {
		// refresh() does nothing until rootView is set, so a call that comes too early schedules
		// nothing.
		if (rootView == null) {
			return;
		}
		super.refresh();
		// loadScheduled is never cleared in this class, so only the first refresh() schedules a
		// load, and later calls just run super.refresh().
		if (!loadScheduled) {
			// Runs refreshTags through GameTagRefreshRunnable after 200 ms.
			new Handler().postDelayed(new GameTagRefreshRunnable(this),200);
			loadScheduled = true;
		}
	}
	
	private ListView listView;
	private List<TagNode> tags = new ArrayList<TagNode>();//存储的所有的类型
	private TagAdapter adapter;
	/**
	 * Package-private so GameTagCallback can clear it. While it is true, stopRefreshing leaves the
	 * spinner running.
	 */
	boolean requesting = false;
	/**
	 * Stays "0" until a successful reply stores the server's region code, and it is passed on as
	 * the "regioncode" extra when a tag is clicked.
	 */
	String replyRegionCode = "0";
	private boolean loadScheduled = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = createView(inflater, container, savedInstanceState, R.layout.fragment_game_item_gametag);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}
	
	public void refreshTags(){
		// The spinner is shown here because this path is not started by a swipe gesture, and then
		// all tags are requested with tag id 0.
		refreshLayout.setRefreshing(true);
		requestTags(0);
	}
	
	@SuppressLint("ResourceAsColor")
	private void initViews() {
		refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.refresh_layout);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setProgressBackgroundColorSchemeResource(R.color.public_refresh_scheme_backgroup_color);
		
		listView = ((ListView) this.getView().findViewById(R.id.gametag_list));
		// The empty ViewStubs act as a blank header and footer, and they are added before
		// setAdapter, which older Android versions require.
		ViewStub header = new ViewStub(this.getActivity());
		listView.addHeaderView(header);
		ViewStub footer = new ViewStub(this.getActivity());
		listView.addFooterView(footer);

		// The adapter holds the same list object that bindTags clears and refills, so
		// notifyDataSetChanged is enough to update the rows.
		adapter = new TagAdapter(tags, this);
		listView.setAdapter(adapter);
	}

	private void requestTags(int tagId) {
		requesting = true;
		this.requestGameTags(tagId);
	}

	/**
	 * Does nothing when the fragment is detached or has no view, or while a request is still
	 * marked in flight. Otherwise it stops the spinner and hides the refresh_progress view if it
	 * is showing.
	 */
	final void stopRefreshing() {
		if (getActivity() == null || getView() == null) {
			return;
		}
		if (requesting==false) {
			refreshLayout.setRefreshing(false);
			View footer = getView().findViewById(R.id.refresh_progress);
			if (footer.getVisibility() == View.VISIBLE) {
				// The scale goes from 1 to 0 on both axes around the view's centre (0.5, 0.5 of
				// its own size) over 100 ms, and then the view is set to GONE.
				ScaleAnimation sa = new ScaleAnimation(1,0,1,0,Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
				sa.setDuration(100);
				footer.setAnimation(sa);
				sa.startNow();
				footer.setVisibility(View.GONE);
			}
		}
	}

	void bindTags(TagListPacket pack) {
		if (getActivity() == null || getView() == null) {
			return;
		}
		// A packet missing its data or tag list leaves the current rows untouched instead of
		// clearing them.
		if (pack.getData() != null && pack.getData().getTags() != null) {
			tags.clear();
			tags.addAll(pack.getData().getTags());
			adapter.notifyDataSetChanged();
		}
	}

	private void requestGameTags(int tagId) {
		// Requests are only sent when the primary request state is 1. For example, tagId 0 gives
		// params tagid="0" plus regioncode taken from the regionCode field.
		if (GameBoxApplication.getInstance().getPrimaryRequestState() == 1) {
		    Map<String,String> params = new HashMap<String, String>();
		    params.put("tagid", Integer.toString(tagId));
		    params.put("regioncode", regionCode);
			new GameTagCallback(this, this.getActivity(), PacketConfig.code110027, params);
		} else {
			((MainActivity)getActivity()).checkInitialized(false);
			requesting = false;
			stopRefreshing();
		}
	}

	@Override
	public void onRefresh() {
		// Unlike refreshTags this does not call setRefreshing(true), and it always requests tag id
		// 0.
		requestTags(0);
	}

	@Override
	public void onTagClick(TagNode tag) {
		if (!StartGuard.startOnce()) {
			return;
		}
		// Nothing opens when StartGuard rejects the tap, when MainActivity reports it is not
		// initialized, or when the tag is null.
		if (!((MainActivity)getActivity()).checkInitialized(true)) {
			return;
		}
		if (tag == null){
			return;
		}
		Intent intent = new Intent(this.getActivity(), GameListActivity.class);
			intent.putExtra("GameFlagID",0);
			intent.putExtra("GameTypeID", 0);
			intent.putExtra("GameTagKey", tag);
			// For a tag tap, the checked key is the tag's own id. Flag and type are 0 and the
			// search words are empty.
			intent.putExtra("GameTagCheckedKey", tag.getTagId());
			intent.putExtra("GameSearchWords", "");
			intent.putExtra("regioncode", replyRegionCode);
			intent.putExtra("TopbarTitle", tag.getTagName());
		getActivity().startActivity(intent);
	}

	@Override
	public void onSubTagClick(TagNode tag, int subTagId) {
		if (!StartGuard.startOnce()) {
			return;
		}
		if (!((MainActivity)getActivity()).checkInitialized(true)) {
			return;
		}
		if (tag == null){
			return;
		}
		Intent intent = new Intent(this.getActivity(), GameListActivity.class);
			intent.putExtra("GameFlagID",0);
			intent.putExtra("GameTypeID", 0);
			intent.putExtra("GameTagKey", tag);
			// For a sub-tag tap, the checked key is the sub-tag id while the parent tag and its
			// name are still passed, so the list opens under the parent's title.
			intent.putExtra("GameTagCheckedKey", subTagId);
			intent.putExtra("GameSearchWords", "");
			intent.putExtra("regioncode", replyRegionCode);
			intent.putExtra("TopbarTitle", tag.getTagName());
		getActivity().startActivity(intent);
	}
}
