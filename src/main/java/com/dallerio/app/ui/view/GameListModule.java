/*
 * Shows a titled list of games for one module id and region, and opens the recharge screen for a
 * tapped game. The games list is shared by reference with GameByTagAdapter and
 * GameListDownloadReceiver, so showGames replaces its contents in place and refreshes the adapter
 * rather than swapping the list. Setting the region code starts loadGames, whose GameListCallback
 * stores the replied region code and then calls showGames and finish.
 */
package com.dallerio.app.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.adapter.GameByTagAdapter;
import com.dallerio.app.adapter.GameItemActionListener;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.app.ui.MainActivity;
import com.dallerio.app.ui.RechargeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class GameListModule extends ModuleView implements
		AdapterView.OnItemClickListener, GameItemActionListener {
	/**
	 * Never reassigned, because the adapter and the download receiver both read this same
	 * instance.
	 */
	List<GameInfo> games = new ArrayList<GameInfo>();
	private TextView titleView;
	ListView listView;
	/**
	 * Set by GameListCallback from each successful response and passed on when a game is opened.
	 * It is "0" until then.
	 */
	String replyRegionCode = "0";
	GameByTagAdapter adapter;
	private DownloadReceiver receiver;

	public GameListModule(final Activity activity, ViewGroup container,
			int moduleId, int index, String title) {
		super(activity, container, moduleId, index, title);

		this.view = LayoutInflater.from(this.activity).inflate(
				R.layout.view_module_game_list, null);
		bindViews();
		titleView.setText(title);

		adapter = new GameByTagAdapter(games, this, false, false, false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// Registered at construction and unregistered in release, when the module is torn down.
		this.receiver = new GameListDownloadReceiver(this, activity);
		receiver.registerReceiver();
	}

	@Override
	public void setRegionCode(String regionCode) {
		super.setRegionCode(regionCode);
		loadGames();
	}

	private void bindViews() {
		titleView = (TextView) view.findViewById(R.id.module_header)
				.findViewById(R.id.home_module_header_title);
		listView = (ListView) view.findViewById(R.id.module_list);
	}

	@Override
	public void release() {
		super.release();
		// Nulling the receiver makes a second release skip the unregister.
		if (receiver != null) {
			receiver.unregisterReceiver();
			receiver = null;
		}
	}

	private void loadGames() {
		// Without a primary request state of 1, no request is sent. MainActivity is asked to check
		// initialization and the module finishes at once.
		if (GameBoxApplication.getInstance().getPrimaryRequestState() == 1) {
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("modelid", Integer.toString(moduleId));
			paramsMap.put("regioncode", regionCode);
			new GameListCallback(this, activity, PacketConfig.code110026,
					paramsMap);
		} else {
			((MainActivity) activity).checkInitialized(false);
			finish();
		}
	}

	void showGames(List<GameInfo> gameInfos) {
		// A null list changes nothing. An empty list clears the rows and hides the module below.
		if (gameInfos != null) {
			games.clear();
			games.addAll(gameInfos);

			// Names and download info are filled in on the shared list before the adapter refresh,
			// so the redraw sees them.
			GameDownloadHelper.fillGameNames(games);
			GameDownloadHelper.bindDownloadInfo(games);

			adapter.refresh();
		}

		if (games.size() == 0) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	/*** GameItemActionListener start ***/

	@Override
	public void onGiftClick(GameInfo gameInfo) {
	}

	@Override
	public void onRaidersClick(GameInfo gameInfo) {
	}

	@Override
	public void onBbsClick(GameInfo gameInfo) {
	}

	@Override
	public void onPrefectureClick(GameInfo gameInfo) {
	}

	@Override
	public void onUninstallClick(GameInfo gameInfo) {
	}

	/*** GameItemActionListener end ***/

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps must pass StartGuard and the initialization check before the item is looked up.
		if (!StartGuard.startOnce()) {
			return;
		}
		if (!((MainActivity) activity).checkInitialized(true)) {
			return;
		}

		// The item is read through the adapter, and anything that is not a GameInfo is ignored.
		Object itemObj = parent.getAdapter().getItem(position);
		if (itemObj != null && itemObj instanceof GameInfo) {
			GameInfo game = (GameInfo) itemObj;
			// The region code from the last response, not the requested one, travels with the
			// game.
			Intent intent = new Intent(activity, RechargeActivity.class);
			intent.putExtra("gameinfokey", game);
			intent.putExtra("regioncode", replyRegionCode);
			activity.startActivity(intent);
		}
	}

}
