/*
 * Shows finished downloads, deciding from the apk on disk and the installed packages whether each
 * DownloadManager.finishedBeans entry is hidden (silent), and pruning stale records. The
 * constructor and refresh() run the same pass. Each bean is classified, finished entries whose app
 * id is also pending are removed, and the non-silent ones are collected into the static
 * downloadedGames list, which games aliases. Rows are bound through GameItemViewHolder, which
 * reads expandable, expandedStates, listener, imageOptions and context directly and calls
 * openOrInstall from its action button.
 */
package com.dallerio.app.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.mibetia.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.common.ApkInfo;
import com.dallerio.app.common.GameDownloadHelper;
import com.dallerio.app.common.Logger;
import com.dallerio.app.common.PackageUtil;
import com.dallerio.app.db.download.DownloadRepository;
import com.dallerio.app.ui.dialog.DownloadOpertaeDialog;
import com.dallerio.download.manager.DownloadBean;
import com.dallerio.download.manager.DownloadManager;
import com.dallerio.download.manager.StorageUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadedGameListAdapter extends BaseAdapter implements
		AdapterView.OnItemLongClickListener {

	/**
	 * Shared by all instances: each constructor or refresh clears and refills it, and every
	 * instance's games points at it, so building a second adapter changes what the first one
	 * shows.
	 */
	public static List<DownloadBean> downloadedGames = new ArrayList<DownloadBean>();

	Context context;
	private List<DownloadBean> games;
	DisplayImageOptions imageOptions = null;
	GameSelectListener listener;
	boolean expandable = false;
	boolean[] expandedStates;
	private boolean showIndex = false;
	private DownloadOpertaeDialog operationDialog;

	public DownloadedGameListAdapter(Context ctx, GameSelectListener lis,
			boolean showGameIndex, boolean expandable) {
		// On a new object the field is still null, so ctx is always stored; getView inflates with
		// this context.
		if (context == null) {
			context = ctx;
		}

		downloadedGames.clear();
		List<DownloadBean> info = DownloadManager.finishedBeans;
		for (int i = 0; i < info.size(); i++) {
			DownloadBean bean = info.get(i);
			// With no final URL or no apk on disk, the bean stays visible.
			if (StringUtils.isEmpty(bean.getFinalUrl())
					|| !StorageUtils.hasApk(bean.getFinalUrl())) {
				bean.setSilent(false);
			} else {
				PackageInfo packageInfo = PackageUtil.getArchivePackageInfo(
						context,
						StorageUtils.getApkPath(bean.getFinalUrl()),
						PackageManager.GET_ACTIVITIES);
				// When the apk parses and its package is installed, the bean is hidden if its app
				// id is 0 or if isVersionInstalled is false for the apk's versionName. It is shown
				// only otherwise.
				if (packageInfo != null) {
					if (PackageUtil.isPackageInstalled(context,
							packageInfo.packageName)) {
						if (bean.getAppId() == 0
								|| !PackageUtil.isVersionInstalled(context,
										packageInfo.packageName,
										packageInfo.versionName)) {
							bean.setSilent(true);
						} else {
							bean.setSilent(false);
						}
					} else {

						// When the package is not installed, a bean that has a game version stays
						// visible. A bean without one is hidden and its record and apk are
						// deleted.
						if (!StringUtils.isEmpty(bean.getGameVersion())) {
							bean.setSilent(false);
						} else {
							// It has uninstalled this apk from android
							// system,delete those caches.
							bean.setSilent(true);
							DownloadRepository.getInstance(context).delete(bean);
							StorageUtils.deleteApk(bean.getFinalUrl());

						}
					}
				} else {
					// An apk that cannot be parsed follows the same rule: a game version keeps the
					// bean, otherwise its record and apk are deleted.
					if (!StringUtils.isEmpty(bean.getGameVersion())) {
						bean.setSilent(false);
					} else {
						bean.setSilent(true);
						DownloadRepository.getInstance(context).delete(bean);
						StorageUtils.deleteApk(bean.getFinalUrl());
					}
				}
			}
		}

		// drop finished entries whose app is also pending
		for (int i = 0; i < DownloadManager.pendingBeans.size(); i++) {
			// Removes from DownloadManager.finishedBeans itself, so the pruning is seen by every
			// other reader of that list.
			for (int j = 0; j < DownloadManager.finishedBeans.size(); j++) {
				if (DownloadManager.pendingBeans.get(i).getAppId() == DownloadManager.finishedBeans
						.get(j).getAppId()) {
					DownloadManager.finishedBeans.remove(j);
				}
			}
		}
		// Example: finished A (silent), B and C, with C's app id pending, gives rows [B]. C is
		// pruned above and A is skipped here.
		List<DownloadBean> finished = DownloadManager.finishedBeans;
		for (int i = 0; i < finished.size(); i++) {
			if (!finished.get(i).isSilent()) {
				Logger.debug("DownloadedGameListAdapter",
						"add ===" + finished.get(i).getName());
				downloadedGames.add(finished.get(i));
			}
		}
		games = downloadedGames;

		this.listener = lis;

		showIndex = showGameIndex;
		this.expandable = expandable;
		imageOptions = new Builder().showImageOnLoading(R.drawable.bg_icon_on_loading)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		if (games != null) {
			// All rows start collapsed.
			expandedStates = new boolean[games.size()];
		}

	}

	/**
	 * Converts the bean at the position to a GameInfo before calling onGameSelected. Returns false
	 * only when no listener is set.
	 */
	public boolean onItemSelected(View view, int position) {
		if (listener != null) {
			listener.onGameSelected(GameDownloadHelper
					.toGameInfoWithPackage(getGame(position)));
			return true;
		}
		return false;
	}

	/**
	 * Repeats the constructor's classification and pruning without the debug log, so record and
	 * apk deletion can also happen on any refresh. The flags are then reallocated only when the
	 * count is non-zero and has changed.
	 */
	public void refresh() {
		downloadedGames.clear();
		List<DownloadBean> info = DownloadManager.finishedBeans;
		for (int i = 0; i < info.size(); i++) {
			DownloadBean bean = info.get(i);
			if (StringUtils.isEmpty(bean.getFinalUrl())
					|| !StorageUtils.hasApk(bean.getFinalUrl())) {
				bean.setSilent(false);
			} else {
				PackageInfo packageInfo = PackageUtil.getArchivePackageInfo(
						context,
						StorageUtils.getApkPath(bean.getFinalUrl()),
						PackageManager.GET_ACTIVITIES);
				if (packageInfo != null) {
					if (PackageUtil.isPackageInstalled(context,
							packageInfo.packageName)) {
						if (bean.getAppId() == 0
								|| !PackageUtil.isVersionInstalled(context,
										packageInfo.packageName,
										packageInfo.versionName)) {
							bean.setSilent(true);
						} else {
							bean.setSilent(false);
						}
					} else {

						if (!StringUtils.isEmpty(bean.getGameVersion())) {
							bean.setSilent(false);
						} else {
							// It has uninstalled this apk from android
							// system,delete those caches.
							bean.setSilent(true);
							DownloadRepository.getInstance(context).delete(bean);
							StorageUtils.deleteApk(bean.getFinalUrl());

						}
					}
				} else {
					if (!StringUtils.isEmpty(bean.getGameVersion())) {
						bean.setSilent(false);
					} else {
						bean.setSilent(true);
						DownloadRepository.getInstance(context).delete(bean);
						StorageUtils.deleteApk(bean.getFinalUrl());
					}
				}
			}
		}

		// drop finished entries whose app is also pending
		for (int i = 0; i < DownloadManager.pendingBeans.size(); i++) {
			for (int j = 0; j < DownloadManager.finishedBeans.size(); j++) {
				if (DownloadManager.pendingBeans.get(i).getAppId() == DownloadManager.finishedBeans
						.get(j).getAppId()) {
					DownloadManager.finishedBeans.remove(j);
				}
			}
		}
		List<DownloadBean> finished = DownloadManager.finishedBeans;
		for (int i = 0; i < finished.size(); i++) {
			if (!finished.get(i).isSilent()) {
				downloadedGames.add(finished.get(i));
			}
		}
		games = downloadedGames;

		if (games != null && games != null && games.size() > 0) {
			if (expandedStates == null || games.size() != expandedStates.length) {
				expandedStates = new boolean[games.size()];
			}
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return games.size();
	}

	public DownloadBean getGame(int position) {
		DownloadBean res = null;
		if (position >= 0 && position < getCount()) {
			res = games.get(position);
		}

		return res;
	}

	@Override
	public Object getItem(int position) {
		return getGame(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; the app id goes on the row view's plain tag.
		return 0;
	}

	@Override
	public View getView(int position, View reuseView, ViewGroup parent) {
		// get game info

		DownloadBean game = getGame(position);
		GameItemViewHolder holder;
		// A new row stores its holder under R.id.Tag_First. Toggle visibility and badge width are
		// applied only once per inflated view.
		if (reuseView == null) {
			reuseView = LayoutInflater.from(context).inflate(
					R.layout.list_item_game2, parent, false);
			holder = new GameItemViewHolder(this, reuseView);
			reuseView.setTag(R.id.Tag_First, holder);
			holder.expandToggle.setVisibility(expandable ? View.VISIBLE : View.GONE);

			if (showIndex) {
				holder.index.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.progressBar
						.getLayoutParams();
				lp.width = context
						.getResources()
						.getDimensionPixelSize(
								R.dimen.game_list_item_progress_bar_width_has_index_flag);
			} else {
				holder.index.setVisibility(View.GONE);
			}
		} else {
			holder = (GameItemViewHolder) reuseView.getTag(R.id.Tag_First);
		}

		if (game != null) {
			// Plain tag is the app id, or -1 for a position without a bean.
			reuseView.setTag(Integer.valueOf(game.getAppId()));
		} else {
			reuseView.setTag(-1);
		}

		// bind game
		holder.bind(game);

		if (showIndex) {
			// Positions 0–2 get distinct badge backgrounds and later positions share one. The
			// number shown is position + 1.
			if (position >= 3) {
				holder.index
						.setBackgroundResource(R.drawable.bg_public_list_index_more);
			} else if (position == 0) {
				holder.index
						.setBackgroundResource(R.drawable.bg_public_list_index_1);
			} else if (position == 1) {
				holder.index
						.setBackgroundResource(R.drawable.bg_public_list_index_2);
			} else if (position == 2) {
				holder.index
						.setBackgroundResource(R.drawable.bg_public_list_index_3);
			}
			holder.index.setText(Integer.toString(position + 1));
		}

		// set expanded state
		if (expandedStates != null && expandedStates.length > position) {
			// The expandable area and the toggle arrow follow the row's flag.
			holder.expandableLayout
					.setVisibility(expandedStates[position] ? View.VISIBLE
							: View.GONE);
			holder.expandToggle
					.setBackgroundResource(expandedStates[position] ? R.drawable.bg_expandable_toggle_btn_up
							: R.drawable.bg_expandable_toggle_btn_down);
		}

		// set position tag
		holder.expandToggle.setTag(position);

		return reuseView;
	}

	/**
	 * Requires a non-null bean. With no apk on disk, it launches the app by package name if
	 * installed, else asks GameDownloadHelper for a refresh. With an apk, it launches the apk's
	 * package when isInstalledVersionAtLeast is true, otherwise it hands the apk path to the
	 * installer.
	 */
	void openOrInstall(DownloadBean game) {
		if (StringUtils.isEmpty(game.getFinalUrl())
				|| !StorageUtils.hasApk(game.getFinalUrl())) {

			if (!StringUtils.isEmpty(game.getPackName())
					&& PackageUtil.isPackageInstalled(context,
							game.getPackName())) {
				PackageUtil.launchApp(context, game.getPackName());
			} else {
				GameDownloadHelper.requestGameRefresh(context);
			}

		} else {
			if (PackageUtil.isInstalledVersionAtLeast(context,
					StorageUtils.getApkPath(game.getFinalUrl()))) {
				ApkInfo apkInfo = PackageUtil.getApkInfo(
						GameBoxApplication.getInstance(),
						StorageUtils.getApkPath(game.getFinalUrl()));
				// If the apk's info cannot be read, nothing is launched.
				if (apkInfo != null) {
					PackageUtil.launchApp(context, apkInfo.packageName);
				}
			} else {
				GameBoxApplication.installApk(StorageUtils
						.getApkPath(game.getFinalUrl()));
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The pressed position is not passed, so confirming opens the same RemoveGamePackActivity
		// whichever row was held.
		operationDialog = new DownloadOpertaeDialog(context, "去清除安装包",new RemoveGamePackDialogListener(this));
		operationDialog.show();
		// A touch outside closes the dialog without acting.
		operationDialog.setCanceledOnTouchOutside(true);
		return true;
	}

}
