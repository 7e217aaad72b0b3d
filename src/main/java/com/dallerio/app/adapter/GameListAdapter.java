/*
 * Supplies GameInfo rows to a list, reusing GameItemHolder instances stored under the Tag_First
 * key. Settings that are the same for every row, such as toggle visibility, rank column and
 * progress-bar width, are applied only when a view is first inflated. Per-row state is reapplied
 * on every call: the plain tag holds the game's app id, the rank badge is drawn for its position,
 * and the expanded array opens or closes each row's extra section.
 */
package com.dallerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.dallerio.app.R;
import com.dallerio.app.model.GameInfo;

import java.util.List;

/**
 * 游戏列表适配器
 */
public class GameListAdapter extends BaseAdapter {
	private List<GameInfo> games;
	Context context;
	DisplayImageOptions imageOptions;
	
	GameListActionListener callback;
	
	private boolean showIndex;
	
	boolean showExpandToggle;
	/**
	 * Indexed by row position; rows past its length keep whatever expand state their recycled view
	 * last showed.
	 */
	boolean[] expanded;

	/**
	 * A null game list counts as zero rows.
	 */
	@Override
	public int getCount() {
		// 获取游戏数量
		return games == null ? 0 : games.size();
	}

	@Override
	public Object getItem(int position) {
		// 获取一条游戏
		return getGame(position);
	}

	@Override
	public long getItemId(int position) {
		// 获取视图ID
		return 0;
	}

	/**
	 * 获取游戏
	 * 
	 * @param index
	 *            索引
	 * @return 索引位置的游戏。如果索引越界，则返回null
	 */
	public GameInfo getGame(int index) {
		return (index >= 0 && index < getCount()) ? games.get(index) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (this.context == null) {
			this.context = parent.getContext();
		}
		
		GameInfo game = getGame(position);
		GameItemHolder holder;
		if (convertView == null) {
			// 创建新视图
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_game2,
					parent, false);
			holder = new GameItemHolder(this, convertView);
			// The holder goes under a keyed tag so the plain tag slot stays free for the app id.
			convertView.setTag(R.id.Tag_First, holder);
			// 展开/折叠按钮
			holder.expandToggle.setVisibility(showExpandToggle ? View.VISIBLE : View.GONE);
			// 显示排名
			if (showIndex) {
				holder.indexText.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.downloadProgressBar.getLayoutParams();
				layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.game_list_item_progress_bar_width_has_index_flag);
			} else {
				holder.indexText.setVisibility(View.GONE);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.downloadProgressBar.getLayoutParams();
				layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.game_list_item_progress_bar_width);
			}
		} else {
			// 重复利用已有视图（必须重置已有视图的全部UI，不然会导致显示错乱）
			holder = (GameItemHolder) convertView.getTag(R.id.Tag_First);
		}
		if (game != null) {
			convertView.setTag(game.getAppId());
		} else {
			// -1 marks a row with no game at that position.
			convertView.setTag(-1);
		}
		holder.bind(game);
		
		if (showIndex) {
			// Positions 0, 1 and 2 get their own badge backgrounds and later ones share one. For
			// example, position 4 shows "5" on the shared background.
			if (position >= 3) {
				holder.indexText.setBackgroundResource(R.drawable.bg_public_list_index_more);
			} else {
				if (position == 0) {
					holder.indexText.setBackgroundResource(R.drawable.bg_public_list_index_1);
				} else if (position == 1) {
					holder.indexText.setBackgroundResource(R.drawable.bg_public_list_index_2);
				} else if (position == 2) {
					holder.indexText.setBackgroundResource(R.drawable.bg_public_list_index_3);
				}
			}
			holder.indexText.setText(Integer.toString(position + 1));
		}
		
		// The length check skips positions past the array. With length 3, position 5 is left
		// untouched.
		if (expanded != null && expanded.length > position) {
			holder.expandableLayout.setVisibility(expanded[position] ? View.VISIBLE : View.GONE);
			holder.expandToggle.setBackgroundResource(expanded[position] ? R.drawable.bg_expandable_toggle_btn_up : R.drawable.bg_expandable_toggle_btn_down);
		}
		// The toggle carries its row position, reset on each bind because the view may be
		// recycled.
		holder.expandToggle.setTag(position);

		return convertView;
	}

}
