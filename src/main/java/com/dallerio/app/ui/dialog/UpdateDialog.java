/*
 * Shows an app-update prompt that downloads the package through DownloadManager and installs it
 * once finished, tracking progress in the state field. initViews derives the starting state from
 * DownloadManager's running and finished lists. The button handlers act on that state, and
 * onDownloadStateChanged moves it as download events arrive. A receiver is registered in show()
 * and released in dismiss(). With forceUpdate the progress panel is shown at once; otherwise a
 * recommendation panel comes first and the update button switches to progress.
 */
package com.dallerio.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.common.ImageFileUtils;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.http.HttpUtil;
import com.dallerio.app.model.UpdateInfo;
import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.app.db.download.DownloadRepository;
import com.dallerio.app.view.RoundProgressBar;
import com.dallerio.download.manager.DownloadBean;
import com.dallerio.download.manager.DownloadManager;
import com.dallerio.download.manager.DownloadTask;
import com.dallerio.download.manager.StorageUtils;
import cn.mibetia.util.StringUtils;

import java.text.DecimalFormat;
import java.util.Iterator;

public class UpdateDialog extends Dialog implements View.OnClickListener {

	/**
	 * Static, so it reflects the most recent show() or dismiss() of any UpdateDialog.
	 */
	private static boolean showing = false;
	DownloadManager downloadManager;
	private TextView titleView;
	private TextView contentView;
	private LinearLayout recommendedLayout;
	private RelativeLayout progressLayout;
	private RoundProgressBar progressBar;
	private TextView downloadButton;
	private TextView updateButton;
	private LinearLayout cancelLayout;
	private LinearLayout updateButtonLayout;

	public UpdateDialog(Context context, UpdateInfo updateInfo, boolean forceUpdate, View.OnClickListener onClickListener) {
		super(context, R.style.AlertDialog);

		this.context = context;
		this.updateInfo = updateInfo;
		directDownload = forceUpdate;
		cancelListener = onClickListener;
	}

	private Context context;
	View.OnClickListener cancelListener = null;
	public static boolean isDialogShowing() {
		return showing;
	}
	
	private UpdateInfo updateInfo;

	/**
	 * 3 means no matching download was found and 1 means one exists to be continued. 0 means
	 * progress is being reported and 2 means the package finished.
	 */
	private int state;

	private DownloadBean currentTask;

	private boolean directDownload;

	private DownloadReceiver receiver;

    @Override
	public void show() {
		showing = true;
		if (receiver == null) {
			// The cast requires an Activity context. The receiver is registered once per
			// show/dismiss cycle.
			receiver = new UpdateReceiver(this, (Activity) context);
			receiver.registerReceiver();
		}
		super.show();
	}

	@Override
	public void dismiss() {
		showing = false;
		if (receiver != null) {
			receiver.unregisterReceiver();
			receiver = null;
		}
		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update);
		WindowManager.LayoutParams attr = getWindow().getAttributes();
		attr.height = -1;
		attr.width = -1;
		initViews();
		// Back presses never close this dialog; only the cancel control, or a listener passed in,
		// does.
		setCancelable(false);
		downloadManager = new DownloadManager(context);
		// Unless the package is already finished or getNetworkType returns 1, a message is posted.
		// It warns that the network is not Wi-Fi and that downloading will use mobile data.
		if (state == 2
				|| HttpUtil.getNetworkType(context) == 1) {

		} else {
			GameBoxApplication.postStringMessage("当前不是WIFI网络，下载将会产生流量费用");
		}
	}

	@Override
	public void onClick(View v) {
		if (!StartGuard.startOnce()) {
			return;
		}
		
		// Views are matched by identity rather than by id.
		if (v.equals(downloadButton)) {
			onDownloadButtonClick();
		} else if (v.equals(cancelLayout)) {
			dismiss();
		} else if (v.equals(updateButtonLayout)) {
			onUpdateButtonClick();
		}

	}

	  /**
	   * Same state handling as onDownloadButtonClick, but started from the recommendation panel,
	   * so it also switches to the progress panel unless directDownload already shows it.
	   */
	  private void onUpdateButtonClick(){
		  DownloadBean downloadBean = new DownloadBean();
	        downloadBean.setAppId(0);
	        downloadBean.setFinalUrl(updateInfo.getDownloadUrl());
	        downloadBean.setGameVersion(updateInfo.getVersionId() + "");
	        downloadBean.setInterrupted(false);
	        // Already downloading: only reveal the progress panel.
	        if (state == 0) {
				if (!directDownload) {
					progressLayout.setVisibility(View.VISIBLE);
					recommendedLayout.setVisibility(View.GONE);
				}
				return;
			}
			// state is set to 0 before the 500 ms delay, so a second click in that window only
			// reveals the panel. The progress UI is reset to 0, with the text reading 0.00%.
			if (state == 3) {
				state = 0;
				if (!directDownload) {
					progressLayout.setVisibility(View.VISIBLE);
					recommendedLayout.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					downloadButton.setBackgroundColor(0);
				
					progressBar.setProgress(0.0f);
					DecimalFormat decimalformat = new DecimalFormat("0.00");
					downloadButton.setText((new StringBuilder("下载中"))
							.append(decimalformat.format(0L)).append("%")
							.toString());
				}
				new Handler().postDelayed(new ResumeIfIdleTaskAlt(this,
						downloadBean), 500L);
				return;
			}
			if (state == 1) {
				state = 0;
				if (!directDownload) {
					progressLayout.setVisibility(View.VISIBLE);
					recommendedLayout.setVisibility(View.GONE);
				}
				new Handler().postDelayed(new StartIfIdleTask(this,
						downloadBean), 500L);
				return;
			}
			// If the finished file is gone, state falls back to 3 so the next click downloads
			// again.
			if (state == 2
					&& !StringUtils.isEmpty(updateInfo.getDownloadUrl())) {
				if (StringUtils.isEmpty(StorageUtils.getApkPath(updateInfo
						.getDownloadUrl()))
						|| !ImageFileUtils.fileExists(StorageUtils
								.getApkPath(updateInfo.getDownloadUrl()))) {
					GameBoxApplication.postStringMessage("安装包已删除，请重新下载");
					updateButton.setText("立即更新");
					state = 3;
				} else {
					GameBoxApplication.installApk(StorageUtils
							.getApkPath(updateInfo.getDownloadUrl()));
				}
			}
		
	}
	
	/**
	 * state 0 only shows the panel, and states 3 and 1 post a task with the bean after 500 ms.
	 * State 2 installs the package, or, if its file is missing, drops to 3 with the button reading
	 * continue.
	 */
	private void onDownloadButtonClick() {
		DownloadBean downloadBean = new DownloadBean();
        downloadBean.setAppId(0);
        downloadBean.setFinalUrl(updateInfo.getDownloadUrl());
        downloadBean.setGameVersion(updateInfo.getVersionId() + "");
        downloadBean.setInterrupted(false);
        if (state == 0) {
			if (!directDownload) {
				progressLayout.setVisibility(View.VISIBLE);
				recommendedLayout.setVisibility(View.GONE);
			}
			return;
		}
		if (state == 3) {
			state = 0;
			new Handler().postDelayed(new ResumeIfIdleTask(this,
					downloadBean), 500L);
			return;
		}
		if (state == 1) {
			state = 0;
			new Handler().postDelayed(new StartIfIdleTaskAlt(this,
					downloadBean), 500L);
			return;
		}
		if (state == 2
				&& !StringUtils.isEmpty(updateInfo.getDownloadUrl())) {
			if (StringUtils.isEmpty(StorageUtils.getApkPath(updateInfo
					.getDownloadUrl()))
					|| !ImageFileUtils.fileExists(StorageUtils
							.getApkPath(updateInfo.getDownloadUrl()))) {
				state = 3;
				GameBoxApplication.postStringMessage("安装包已删除，请重新下载");
				downloadButton.setText("继续下载");
			} else {
				GameBoxApplication.installApk(StorageUtils
						.getApkPath(updateInfo.getDownloadUrl()));
			}
		}
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.dialog_title_tv);
		contentView = (TextView) findViewById(R.id.dialog_content_tv);
		updateButton = (TextView) findViewById(R.id.dialog_update_btn_tv);
		progressLayout = (RelativeLayout) findViewById(R.id.progress_game_info_download_layout);
		recommendedLayout = (LinearLayout) findViewById(R.id.dialog_recommended_update_layout);
		updateButtonLayout = (LinearLayout) findViewById(R.id.dialog_update_btn_layout);
		cancelLayout = (LinearLayout) findViewById(R.id.dialog_cancle_btn_layout);
		downloadButton = (TextView) findViewById(R.id.btn_game_info_download);
		progressBar = (RoundProgressBar) findViewById(R.id.progress_game_info_download);
		progressBar.setMax(100.0F);
		progressBar.setProgress(100.0F);
		progressBar.setRoundColor(R.color.public_color_progress_backgroup)
				.setProgressColor(R.color.public_main_color_blue);
		// Default: no download for this update is known yet.
		state = 3;
		Iterator<DownloadTask> taskIterator = DownloadManager.runningTasks
				.iterator();
		// Checks only the first running task whose app id is 0 and skips tasks with other app ids.
		// A matching URL makes it continuable (state 1); any other URL is deleted as a stale
		// update download.
		do {
			if (!taskIterator.hasNext())
				break;
			DownloadTask task = taskIterator.next();
			if (task.downloadInfo.getAppId() != 0) {
				continue;
			} else if (task.downloadInfo.getFinalUrl().equals(
					updateInfo.getDownloadUrl())) {
				state = 1;
				currentTask = task.downloadInfo;
			} else {
				new DownloadManager(context)
						.deleteDownload(task.downloadInfo);
			}
			break;
		} while (true);

		// The same check for the first finished bean with app id 0. It runs after the loop above,
		// so a finished package (state 2) overrides a running one. The break right after remove()
		// keeps the for-each from advancing over the changed list.
		for (DownloadBean downloadBean : DownloadManager.finishedBeans) {
			if (downloadBean.getAppId() != 0) {

				continue;
			} else if (downloadBean.getFinalUrl().equals(
					updateInfo.getDownloadUrl())) {
				state = 2;
			} else {
				DownloadRepository.getInstance(context)
						.delete(downloadBean);
				StorageUtils.deleteApk(downloadBean
						.getFinalUrl());
				DownloadManager.finishedBeans.remove(downloadBean);
			}
			break;
		}

		if (state == 2) {
			downloadButton.setText("立即安装");
			updateButton.setText("立即安装");
		} else if (state == 1) {
			// Example: 30 of 120 bytes gives 25.0, drawn as 25; a total of 0 leaves progress at 0.
			long downLoadSize = currentTask.getDownloadingSize();
			long totalSize = currentTask.getTotalSize();
			float progress = 0.0f;
			if (totalSize != 0)
				progress = (100f * downLoadSize) / totalSize;
			progressBar.setVisibility(View.VISIBLE);
			downloadButton.setBackgroundColor(0);
			progressBar.setProgress((int) progress);
			downloadButton.setText("继续下载");
		}

		titleView.setText(updateInfo.getTitle());
		Spanned spanned = Html.fromHtml(updateInfo.getContent());
		contentView.setText(spanned);
		if (directDownload) {
			progressLayout.setVisibility(View.VISIBLE);
			recommendedLayout.setVisibility(View.GONE);
		} else {
			progressLayout.setVisibility(View.GONE);
			recommendedLayout.setVisibility(View.VISIBLE);
		}

		downloadButton.setOnClickListener(this);
		// A listener passed in replaces dismiss(); the tag lets it retrieve this dialog from the
		// clicked view.
		if (cancelListener != null) {
			cancelLayout.setOnClickListener(cancelListener);
			cancelLayout.setTag(this);
		} else {
			cancelLayout.setOnClickListener(this);
		}
		updateButtonLayout.setOnClickListener(this);
	}

	/**
	 * Events 0, 5 and 6 report progress and set state 0, and 3 sets state 1. Events 1 and 7 set
	 * state 2, with 7 also starting the install at once. Event 9 picks 1 or 3 depending on whether
	 * a task is still running, and other codes are ignored.
	 */
	final void onDownloadStateChanged(DownloadBean downloadBean,
			int downloadState) {
		switch (downloadState) {
		default:
			break;
		case 0:
			// fall through

		case 5:
			// fall through

		case 6:
			float progress = 0.0f;
			long totalSize = downloadBean.getTotalSize();
			long downLoadSize = downloadBean.getDownloadingSize();
			if (totalSize != 0)
				progress = (100F * downLoadSize) / totalSize;
			state = 0;
			progressBar.setVisibility(View.VISIBLE);
			downloadButton.setBackgroundColor(0);
			progressBar.setProgress((int) progress);
			// Two decimals: progress 12.5 reads 12.50%, while the bar gets the truncated 12.
			DecimalFormat df = new DecimalFormat("0.00");
			downloadButton
					.setText((new StringBuilder("下载中"))
							.append(df.format(progress)).append("%").toString());
			// A silent update task is surfaced only while the progress panel is visible.
			if (progressLayout.getVisibility() == View.VISIBLE) {
				Iterator<DownloadTask> iterator = DownloadManager.runningTasks
						.iterator();
				DownloadTask downLoadTask;
				do {
					if (!iterator.hasNext())
						return;
					downLoadTask = iterator.next();
				} while (downLoadTask.downloadInfo.getAppId() != 0
						|| !downLoadTask.downloadInfo.isSilent());
				// only the first silent update task is made visible
				downLoadTask.downloadInfo.setSilent(false);
			}
			return;

		case 3:
			state = 1;
			downloadButton.setText("继续下载");
			return;

		case 1:
			state = 2;
			progressBar.setProgress(100.0F);
			downloadButton.setBackgroundResource(R.drawable.bg_update_btn);
			downloadButton.setText("安装");
			return;

		case 7:
			state = 2;
			progressBar.setProgress(100.0F);
			downloadButton.setBackgroundResource(R.drawable.bg_update_btn);
			downloadButton.setText("安装");
			// With state now 2, this installs the package, or drops to state 3 if its file is
			// missing.
			onDownloadButtonClick();
			return;

		case 9:
			downloadButton.setText("继续下载");
			boolean found = false;
			// Compares app ids only, so any running task with the bean's app id counts as still
			// running.
			for (DownloadTask downLoadTask : DownloadManager.runningTasks) {
				if (downLoadTask.downloadInfo.getAppId() == downloadBean
						.getAppId()) {
					found = true;
					break;
				}
			}
			if (found) {
				state = 1;
				return;
			}
			state = 3;
			break;
		}
	}

}
