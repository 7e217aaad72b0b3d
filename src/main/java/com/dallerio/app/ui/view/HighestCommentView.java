/*
 * Game-detail module that shows a game's top comment, or a write-a-comment prompt when that
 * comment should not be shown. setRegionCode starts HighestCommentRequest, whose reply sets the
 * title and calls bindComments; that method reads only the first comment, records its review
 * status and picks which state to show. Writing goes through onWriteClick, which sends a
 * logged-out user to login and otherwise opens a CommentDialog depending on auditStatus. The
 * dialog callback calls submitComment, which sends CommentSubmitRequest. The helper classes read
 * and write the package-private fields directly, and submitting blocks both writing and a second
 * submission until the reply arrives.
 */
package com.dallerio.app.ui.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.Comment;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.receiver.CommentUpdateListener;
import com.dallerio.app.ui.GameCommentListActivity;
import com.dallerio.app.ui.LoginActivity;
import com.dallerio.app.ui.dialog.CommentDialog;
import com.dallerio.app.ui.dialog.PayResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighestCommentView extends ModuleView implements View.OnClickListener, CommentUpdateListener {

	/**
	 * Package-private so HighestCommentRequest can set the module title.
	 */
	TextView titleView;
	private RelativeLayout writeLayout, highestLayout;
	private ImageView avatar;
	private TextView nickView, timeView, likeView, contentView;
	private LinearLayout allCommentBtn, writeCommentBtn;

	private GameInfo gameInfo;
	/**
	 * Holds the list from the last bind; index 0 is the comment on display.
	 */
	private List<Comment> comments = new ArrayList<Comment>();
	private DisplayImageOptions avatarOptions = null;
	/**
	 * Region code returned with the last reply, which is passed to LoginActivity. regionCode, by
	 * contrast, goes into requests and the list activity.
	 */
	String replyRegionCode = "0";

	/**
	 * Replaced on each showCommentDialog call. It is closed by CommentDialogCallback or by a
	 * successful submission.
	 */
	CommentDialog commentDialog;
	private PayResultCallback dialogListener = new CommentDialogCallback(this);
	/**
	 * Shown during a submission, then cancelled and nulled by CommentSubmitRequest when the reply
	 * arrives.
	 */
	ProgressDialog progressDialog;

	/**
	 * True from submitComment until CommentSubmitRequest receives a reply; while set, it blocks
	 * both writing and resubmission.
	 */
	boolean submitting = false;
	int auditStatus = -1; // 0=待审核、1=审核通过、2=审核不通过、-1=还没提交过
	/**
	 * User id cached at construction. reloadOnUserChange compares against it to detect a different
	 * login.
	 */
	private String userToken;
	/**
	 * Set when the write button was pressed while logged out, so the next successful load reopens
	 * the write flow.
	 */
	boolean pendingLogin = false;

	public HighestCommentView(Activity activity, ViewGroup parent, int moduleType, int moduleId,
			String title, GameInfo gameInfo) {
		super(activity, parent, moduleType, moduleId, title);
		this.gameInfo = gameInfo;
		view = LayoutInflater.from(activity).inflate(R.layout.view_module_game_highest_comment, null);
		// Avatar options: a gray head image while loading and on failure, a circular crop, memory
		// and disk caching, and RGB_565 decoding with an integer sample size.
		avatarOptions = new Builder().showImageOnLoading(R.drawable.ic_mine_head_gray).showImageOnFail(R.drawable.ic_mine_head_gray).cacheInMemory(true).cacheOnDisk(true).displayer(new CircleBitmapDisplayer())
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
		// initViews looks views up in the layout, so view must be inflated first.
		initViews();
		userToken = GameBoxApplication.getCachedUserId();
	}

	public void setGameInfo(GameInfo gameInfo) {
		this.gameInfo = gameInfo;
	}

	public void reloadOnUserChange() {
		// Reloads only when the cached user id differs from the last one seen, for example after
		// logging in from the prompt onWriteClick opened. The new id is stored afterwards.
		if (!userToken.equals(GameBoxApplication.getCachedUserId())) {
			loadHighestComment();
			userToken = GameBoxApplication.getCachedUserId();
		}
	}

	/**
	 * Final and package-private so HighestCommentRequest can resume writing after a login.
	 */
	final void onWriteClick() {
		if (submitting) {
			return;
		}
		// Cleared first, so a finished login flow is not resumed a second time.
		pendingLogin = false;
		// No cached user id means the user is logged out. The attempt is remembered, a tip is
		// posted and login opens with the reply region code.
		if (StringUtils.isEmpty(GameBoxApplication.getCachedUserId())) {
			pendingLogin = true;
			GameBoxApplication.postIntMessage(R.string.tips_please_login);
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra("regioncode", replyRegionCode);
			activity.startActivity(intent);
			return;
		}
		// auditStatus 0 (awaiting review) only shows a tip. Status 2 (rejected) shows a tip and
		// lets the user write again. Status -1 opens the dialog. Status 1 matches no branch, so
		// nothing happens.
		if (auditStatus == 0) {
			GameBoxApplication.postStringMessage(activity.getString(R.string.module_game_highest_comment_not_audit_tip));
		} else if (auditStatus == 2) {
			GameBoxApplication.postStringMessage(activity.getString(R.string.module_game_highest_comment_not_pass_audit_tip));
			showCommentDialog();
		} else if (auditStatus == -1) {
			showCommentDialog();
		}
	}

	private void showCommentDialog() {
		// A new dialog is built each time, and every one of them shares dialogListener.
		commentDialog = new CommentDialog(activity, dialogListener);
		commentDialog.show();
	}

	@Override
	public void onClick(View v) {
		// The click is dropped when StartGuard.startOnce() returns false.
		if (!StartGuard.startOnce()) {
			return;
		}
		switch (v.getId()) {
		case R.id.all_comment_btn:
			Intent intent = new Intent(activity, GameCommentListActivity.class);
			intent.putExtra("gameinfokey", gameInfo);
			// The list activity gets regionCode, not replyRegionCode.
			intent.putExtra("regioncode", regionCode);
			activity.startActivity(intent);
			break;
		case R.id.i_want_write_comment_btn:
			onWriteClick();
			break;
		}
	}

	private void initViews() {
		// The title view sits inside the module header layout.
		titleView = (TextView) view.findViewById(R.id.module_header).findViewById(R.id.home_module_header_title);
		writeLayout = (RelativeLayout) view.findViewById(R.id.i_want_write_layout);
		highestLayout = (RelativeLayout) view.findViewById(R.id.highest_comment_layout);
		avatar = (ImageView) view.findViewById(R.id.head_icon_id);
		nickView = (TextView) view.findViewById(R.id.user_nick);
		timeView = (TextView) view.findViewById(R.id.comment_time);
		likeView = (TextView) view.findViewById(R.id.comment_like);
		contentView = (TextView) view.findViewById(R.id.game_comment);
		allCommentBtn = (LinearLayout) view.findViewById(R.id.all_comment_btn);
		writeCommentBtn = (LinearLayout) view.findViewById(R.id.i_want_write_comment_btn);
		allCommentBtn.setOnClickListener(this);
		writeCommentBtn.setOnClickListener(this);

		// Registers this view through the static GameCommentListActivity.setCommentCallback.
		// onCommentUpdated is the CommentUpdateListener method it implements.
		GameCommentListActivity.setCommentCallback(this);
	}

	@Override
	public void setRegionCode(String regionCode) {
		// The base class stores the code and marks the module shown before the load begins.
		super.setRegionCode(regionCode);
		loadHighestComment();
	}

	@Override
	public void release() {
		super.release();
	}

	/***
	 * 加载最热评论列表，并根据响应结果决定“最热评论或者我要留言”哪个可以显示
	 */
	private void loadHighestComment() {
		// Reset before each load, so a status left over from an earlier user or region does not
		// survive a reply with no comments.
		auditStatus = -1;
		Map<String, String> params = new HashMap<String, String>();
		params.put("modelid", Integer.toString(moduleId));
		params.put("appid", Integer.toString(gameInfo.getAppId()));
		params.put("regioncode", regionCode);
		// The handler is created but not kept. Its callbacks update this view through
		// package-private members.
		new HighestCommentRequest(this, activity, PacketConfig.code110032, params);
	}

	/***
	 * 绑定最热评论数据
	 * 绑定时，需要在当前用户评论存在状态异常的时候设置对应的显示状态，仅显示正式的评论数据
	 * @param result
	 */
	void bindComments(List<Comment> result) {
		// A null list shows the write prompt. An empty list changes neither the visible state nor
		// auditStatus, which stays at the -1 set by loadHighestComment.
		if (result != null) {
			comments.clear();
			comments.addAll(result);
			if (comments.size() > 0) {
				Comment comment = comments.get(0);
				// auditStatus takes the first comment's status whoever wrote it. For example,
				// another user's approved comment sets 1, and onWriteClick then does nothing.
				auditStatus = comment.getStatus();
				if (!StringUtils.isEmpty(GameBoxApplication.getCachedUserId())) {
					// Only the logged-in user's own comment can be hidden. Status 0 or 2 shows the
					// write prompt instead, 1 shows the comment, and any other status only toasts
					// an error text.
					if (GameBoxApplication.getUserSession().getUserId() == comment.getUserId()) {
						switch (comment.getStatus()) {
						case 0:
							showEmptyState();
							break;
						case 1:
							bindComment(comment);
							showCommentState();
							break;
						case 2:
							showEmptyState();
							break;
						default:
							GameBoxApplication.postStringMessage("数据异常");
							break;
						}
					} else {
						bindComment(comment);
						showCommentState();
					}
				} else {
					bindComment(comment);
					showCommentState();
				}
			}
		} else {
			showEmptyState();
		}
		// HighestCommentRequest calls finish again after this returns.
		finish();
	}

	private void bindComment(Comment comment) {
		if (comment != null) {
			// A missing icon falls back to the gray head image, and a missing nickname falls back
			// to the not-set nickname text.
			if (!StringUtils.isEmpty(comment.getIcon())) {
				ImageLoader.getInstance().displayImage(comment.getIcon(), avatar, avatarOptions);
			} else {
				avatar.setImageResource(R.drawable.ic_mine_head_gray);
			}
			if (!StringUtils.isEmpty(comment.getNickname())) {
				nickView.setText(comment.getNickname());
			} else {
				nickView.setText(activity.getString(R.string.module_game_highest_comment_nickname_not_set_string));
			}
			timeView.setText(comment.getComTime());
			likeView.setText(comment.getGoods() + "赞");
			contentView.setText(comment.getContent());
		}
	}

	/***
	 * 提交评论
	 *
	 * @param level   评分
	 * @param message 评论内容
	 */
	final void submitComment(int level, String message) {
		// Content must be 1 to 100 characters. Anything else is dropped silently, before any
		// progress dialog appears.
		if (StringUtils.isEmpty(message) || message.length() > 100) {
			return;
		}
		if (submitting) {
			return;
		}
		// Set before sending; restoreSubmitState in CommentSubmitRequest clears it on success or
		// failure.
		submitting = true;
		// Any leftover dialog is cancelled first, so only one is on screen.
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
		// The dialog cannot be cancelled by the user, so it stays until the reply arrives.
		progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.tips_processing), false, false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", Integer.toString(gameInfo.getAppId()));
		// The level is doubled before sending; for example, level 4 sends score 8.
		params.put("score", Integer.toString(level * 2));
		params.put("content", message.toString());
		params.put("regioncode", regionCode);
		new CommentSubmitRequest(this, activity, PacketConfig.code110041, params);
	}

	@Override
	public void onCommentUpdated(Comment comment) {
		// Only an update to the displayed comment (same comId as index 0) is applied, replacing
		// that entry and its views. All other updates are ignored.
		if (comment != null && comments != null && comments.size() > 0) {
			Comment highest = comments.get(0);
			if (comment.getComId() == highest.getComId()) {
				comments.remove(0);
				comments.add(0, comment);
				bindComment(comment);
			}
		}
	}

	/****
	 * 正常状态为显示最热评论，隐藏我要留言
	 * 异常状态为隐藏最热评论，显示我要留言
	 */
	private void showEmptyState() {
		// If any of the three views is missing, the visibility is left unchanged.
		if (writeLayout != null && titleView != null && highestLayout != null) {
			writeLayout.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.GONE);
			highestLayout.setVisibility(View.GONE);
		}
	}

	private void showCommentState() {
		if (writeLayout != null && titleView != null && highestLayout != null) {
			writeLayout.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
			highestLayout.setVisibility(View.VISIBLE);
		}
	}

}
