/*
 * Shows the user-visible running downloads. The constructor and refresh() both rebuild the list
 * from DownloadManager.runningTasks, converting each kept entry to a GameInfo. getView inflates
 * rows, tags each row view with its app id, and applies index badges and the per-row flags in
 * expandedStates. A long press opens a confirmation dialog whose DeleteTaskDialogListener sends
 * the delete request to the download service. The context field is taken from the first getView
 * parent and is later read by that listener, by the long-press dialog and by deleteTask.
 */
package com.dallerio.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.dallerio.app.R;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.db.download.DownloadRepository;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.ui.dialog.DownloadOpertaeDialog;
import com.dallerio.download.manager.DownloadBean;
import com.dallerio.download.manager.DownloadManager;
import com.dallerio.download.manager.StorageUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadTaskListAdapter extends BaseAdapter implements
		AdapterView.OnItemLongClickListener {
	Context context;
	private List<GameInfo> tasks;
	private List<GameInfo> allTasks;
	
	DisplayImageOptions imageOptions = null;
	ItemActionListener listener;
	boolean expandable = false;
	/**
	 * One expand flag per row, indexed by position; getView reads it only when its length exceeds
	 * the position.
	 */
	boolean[] expandedStates;
	private boolean showIndex = false;

	private DownloadOpertaeDialog operationDialog;
	
	/**
	 * showIndexBadges turns on the index badges; expandableRows makes rows expandable. context
	 * stays null until the first getView.
	 */
	public DownloadTaskListAdapter(ItemActionListener lis, boolean showIndexBadges,
			boolean expandableRows) {
		allTasks = new ArrayList<GameInfo>();
		allTasks.clear();
		// Silent tasks and tasks with app id 0 are skipped; for example, three running tasks with
		// one silent give two rows.
		for (int i = 0; i < DownloadManager.runningTasks.size(); i++) {
			if(!DownloadManager.runningTasks.get(i).downloadInfo.isSilent() 
					&& DownloadManager.runningTasks.get(i).downloadInfo.getAppId() != 0)
				allTasks.add(GameDownloadHelper.toGameInfoWithPackage(DownloadManager.runningTasks.get(i).downloadInfo));
		}
		// tasks and allTasks are the same list object, so clearing allTasks in refresh() also
		// empties what getCount reads until it is refilled.
		tasks = allTasks;

		this.listener = lis;

		showIndex = showIndexBadges;
		this.expandable = expandableRows;
		imageOptions = new Builder().showImageOnLoading(R.drawable.bg_icon_on_loading)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		if (tasks != null) {
			// Starts sized to the initial count with every row collapsed.
			expandedStates = new boolean[tasks.size()];
		}
	}
	
	/**
	 * Hands the task at the position to onGameDelete, or null when the position is out of range.
	 * Returns false only when no listener is set.
	 */
	public boolean onItemSelected(View view, int position) {
		if (listener != null) {
			listener.onGameDelete(getTask(position));
			return true;
		}
		return false;
	}

	/**
	 * Refills the same list in place and, unlike the constructor, also fills in game names before
	 * notifying the view.
	 */
	public void refresh() {
		allTasks.clear();
		for (int i = 0; i < DownloadManager.runningTasks.size(); i++) {
			if(!DownloadManager.runningTasks.get(i).downloadInfo.isSilent()
					&& DownloadManager.runningTasks.get(i).downloadInfo.getAppId() != 0)
				allTasks.add(GameDownloadHelper.toGameInfoWithPackage(DownloadManager.runningTasks.get(i).downloadInfo));
		}
		tasks = allTasks;
		if (tasks != null) {
			GameDownloadHelper.fillGameNames(tasks);
			if (tasks != null && tasks.size() > 0) {
				// Flags are kept when the count is unchanged and reset when it changes: 4 tasks
				// before and after keeps the open row, while 4 then 5 collapses all. An empty list
				// keeps the old array.
				if (expandedStates == null || tasks.size() != expandedStates.length) {
					expandedStates = new boolean[tasks.size()];
				}
			}
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return tasks.size();
	}

	/**
	 * Returns null instead of throwing for any position outside 0..count-1.
	 */
	public GameInfo getTask(int position) {
		GameInfo res = null;
		if (position >= 0 && position < getCount()) {
			res = tasks.get(position);
		}
		return res;
	}

	@Override
	public Object getItem(int position) {
		return getTask(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; the app id is carried on the row view's plain tag set below.
		return 0;
	}

	@Override
	public View getView(int position, View reuseView, ViewGroup parent) {
		// get game info
		if (context == null) {
			context = parent.getContext();
		}

		GameInfo game = getTask(position);
		DownloadingItemHolder holder;
		// The holder goes under R.id.Tag_First so the plain tag stays free for the app id.
		// Settings that do not vary by position are applied only here, once per inflated view.
		if (reuseView == null) {
			reuseView = LayoutInflater.from(context).inflate(
					R.layout.list_item_game2, parent, false);
			holder = new DownloadingItemHolder(this, reuseView);
			reuseView.setTag(R.id.Tag_First, holder);

			holder.deleteButton.setVisibility(View.GONE);

			holder.expandToggle.setVisibility(expandable ? View.VISIBLE : View.GONE);

			if (showIndex) {
				holder.indexText.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.progressBar.getLayoutParams();
				// With badges on, the progress bar is narrowed to the width reserved for rows that
				// carry an index flag.
				lp.width = context.getResources().getDimensionPixelSize(R.dimen.game_list_item_progress_bar_width_has_index_flag);
			} else {
				holder.indexText.setVisibility(View.GONE);
			}
		} else {
			holder = (DownloadingItemHolder) reuseView.getTag(R.id.Tag_First);
		}
		if (game != null) {
			// Plain tag is the row's app id, or -1 when the position has no task.
			reuseView.setTag(Integer.valueOf(game.getAppId()));
		} else {
			reuseView.setTag(-1);
		}

		// bind game
		holder.bind(game);

		if (showIndex) {
			// Positions 0, 1 and 2 get their own badge drawables, and 3 and beyond share one. The
			// text is 1-based, so position 0 shows "1".
			if (position >= 3) {
				holder.indexText.setBackgroundResource(R.drawable.bg_public_list_index_more);
			} else if (position == 0) {
				holder.indexText.setBackgroundResource(R.drawable.bg_public_list_index_1);
			} else if (position == 1) {
				holder.indexText.setBackgroundResource(R.drawable.bg_public_list_index_2);
			} else if (position == 2) {
				holder.indexText.setBackgroundResource(R.drawable.bg_public_list_index_3);
			}
			holder.indexText.setText(Integer.toString(position + 1));
		}

		// set expanded states
		if (expandedStates != null && expandedStates.length > position) {
			// An open row shows the expandable area with the up toggle; a closed row hides it and
			// shows the down toggle.
			holder.expandableLayout.setVisibility(expandedStates[position] ? View.VISIBLE : View.GONE);
			holder.expandToggle.setBackgroundResource(expandedStates[position] ? R.drawable.bg_expandable_toggle_btn_up : R.drawable.bg_expandable_toggle_btn_down);
		}

		// set position tag
		holder.expandToggle.setTag(position);

		return reuseView;
	}
	
	/**
	 * Deletes the bean's repository record, then the finished apk and the temp file named from its
	 * final URL, using the context captured in getView.
	 */
	public void deleteTask(DownloadBean info){
		DownloadRepository.getInstance(context).delete(info);
		StorageUtils.deleteApk(info.getFinalUrl());
		StorageUtils.deleteTemp(info.getFinalUrl());

	}


	/**
	 * Returning true marks the long press as handled.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The task at this position is captured now, so a refresh() before the dialog is
		// confirmed does not change which task is deleted.
		operationDialog = new DownloadOpertaeDialog(context, "删除该任务",new DeleteTaskDialogListener(this,position));
		operationDialog.show();
		return true;
	}
}
