/*
 * Lists the comments for one game, received as a serialized GameInfo extra, with pull-to-refresh,
 * load-more paging keyed on the last comment id, liking and writing comments. All list requests go
 * through loadComments, which is guarded by isLoadingComments and passes a parameter map to a
 * callback object. Results come back through bindCommentList and the two refresh helpers.
 * isLoadingComments, isRefreshing and isSubmitting are set to true here but never set back to
 * false in this class. onResume reloads the list when the cached user id has changed since the
 * last check.
 */
package com.dallerio.app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.adapter.CommentListAdapter;
import com.dallerio.app.adapter.CommentLikeListener;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.Comment;
import com.dallerio.app.model.CommentListResult;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.LoadType;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.receiver.CommentUpdateListener;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.ui.dialog.CommentDialog;
import com.dallerio.app.ui.dialog.PayResultCallback;
import com.dallerio.app.view.beta.RefreshListener;
import com.dallerio.app.view.beta.SwipeRefreshLayout;

import cn.mibetia.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameCommentListActivity extends BaseActivity implements View.OnClickListener, CommentLikeListener, RefreshListener {

    private TextView titleView;
    SwipeRefreshLayout refreshLayout;
    private ListView commentListView;
    private View footerView;
    TextView footerLoadingText;
    CommentListAdapter commentAdapter;
    /**
     * The adapter is built over this same list object. The list is always changed in place and
     * followed by notifyDataSetChanged, and is never reassigned.
     */
    List<Comment> comments = new ArrayList<>();
    private GameInfo gameInfo;

    boolean isRefreshing = false;
    boolean isLoadingMore = false;
    /**
     * Holds the comId of the last comment shown. The value 0 means no page has been bound, and
     * onLoadMore then only stops the spinner.
     */
    private int lastCommentId = 0;
    /**
     * Sent as the region code when the write-comment path opens LoginActivity. The like path sends
     * regionCode instead.
     */
    String defaultRegionCode = "0";
    private String regionCode = "0";
    boolean hasNoMore = false;
    /**
     * Snapshot of the login identity, compared in onResume to detect a login or logout made while
     * away.
     */
    private String lastUserId;
    private String defaultTitle = "全部评论";
    boolean loginRequested = false;

    boolean isSubmitting = false;
    boolean isLoadingComments = false;
    CommentDialog commentDialog;
    ProgressDialog progressDialog;
    private ImageView writeCommentButton;
    /**
     * Static, so a callback set through setCommentCallback stays in place across instances until
     * it is replaced.
     */
    static CommentUpdateListener commentCallback;
    private PayResultCallback commentDialogListener = new CommentDialogListener(this);

    public static void setCommentCallback(CommentUpdateListener callback) {
        GameCommentListActivity.commentCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_game_comment_list);
        this.setPageTag("43");

        this.bindViews();
        // Taken before any load, so onResume does not reload on the first resume.
        this.lastUserId = GameBoxApplication.getCachedUserId();

        Bundle extrasData = this.getIntent().getExtras();
        if (null != extrasData) {
            if (extrasData.containsKey("regioncode")
                    && extrasData.getString("regioncode") != null) {
                this.regionCode = extrasData.getString("regioncode");
            }
            if (extrasData.containsKey("gameinfokey")) {
                // Precondition: the intent must carry a GameInfo under "gameinfokey". The adapter
                // below and every request read its app id.
                this.gameInfo = (GameInfo) extrasData.getSerializable("gameinfokey");
            }
        }

        this.titleView.setText(this.defaultTitle);
        // The footer is added before setAdapter, because older ListView versions reject
        // addFooterView after an adapter is set.
        this.commentListView.addFooterView(this.footerView);
        this.commentAdapter = new CommentListAdapter(this.comments, this.regionCode, this.gameInfo.getAppId(), this);
        this.commentListView.setAdapter(this.commentAdapter);
        this.commentListView.setOnScrollListener(new CommentScrollListener(this));
        // Both the centre progress view and the swipe spinner are shown until hideRefreshProgress
        // runs.
        this.findViewById(R.id.refresh_progress).setVisibility(View.VISIBLE);
        this.refreshLayout.setRefreshing(true);
        this.reloadComments();
    }

    @Override
    protected void onResume() {
        // For example, after the user signs in through LoginActivity and comes back, the ids
        // differ and the list is reloaded from scratch.
        if (!this.lastUserId.equals(GameBoxApplication.getCachedUserId())) {
            this.refreshLayout.setRefreshing(true);
            this.reloadComments();
            this.lastUserId = GameBoxApplication.getCachedUserId();
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void bindViews() {
        this.writeCommentButton = (ImageView) this.findViewById(R.id.btn_public_topbar_write_comment);
        this.titleView = (TextView) this.findViewById(R.id.topbar_title);

        this.refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.refresh_layout);
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.setProgressBackgroundColorSchemeResource(R.color.public_refresh_scheme_backgroup_color);
        this.commentListView = (ListView) this.findViewById(R.id.game_comment_list);
        this.footerView = LayoutInflater.from(this).inflate(R.layout.footer_public_list_loading, null);
        this.footerLoadingText = (TextView) this.footerView.findViewById(R.id.footer_loading_txt);
    }

    /**
     * Does nothing while a request is in flight. Otherwise it empties the list and notifies the
     * adapter at once, so old comments disappear before the new page arrives, then requests from
     * comid 0 with a REFRESH action.
     */
    final void reloadComments() {
        if (this.isLoadingComments) {
            return;
        }
        // Hides the footer text while a fresh first page is pending; bindCommentList shows the
        // footer again.
        this.footerLoadingText.setVisibility(View.INVISIBLE);
        this.isRefreshing = true;
        this.comments.clear();
        this.commentAdapter.notifyDataSetChanged();
        this.loadComments(0, LoadType.REFRESH);
    }

    private void loadMoreComments(int lastId) {
        this.isLoadingMore = true;
        this.loadComments(lastId, LoadType.LOADMORE);
    }

    /**
     * Stops the swipe spinner, unless a load-more request still has it in use.
     */
    final void finishRefreshIfIdle() {
        if (!this.isLoadingMore) {
            this.refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Acts only once isRefreshing is false. It also stops the swipe spinner and, if the centre
     * progress view is showing, shrinks it to zero about its own centre over 100 ms before marking
     * it GONE.
     */
    final void hideRefreshProgress() {
        if (!this.isRefreshing) {
            this.refreshLayout.setRefreshing(false);
            View progressLoading = this.findViewById(R.id.refresh_progress);
            if (progressLoading.getVisibility() == View.VISIBLE) {
                ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnim.setDuration(100);
                progressLoading.setAnimation(scaleAnim);
                scaleAnim.startNow();
                progressLoading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null result changes nothing. LOADMORE appends and sets hasNoMore when the page holds fewer
     * items than pageSize; for example, 7 items with pageSize 10 means no more pages. For REFRESH,
     * a short page with an empty list sets hasNoMore, while a full page clears the list and resets
     * hasNoMore. In both refresh cases the new items are then inserted at the front.
     */
    void bindCommentList(CommentListResult commentListResult) {
        if (null != commentListResult) {
            this.footerView.setVisibility(View.VISIBLE);
            List<Comment> list = commentListResult.getPage().getItems();
            if (commentListResult.getPage().getActionType().equals(LoadType.LOADMORE)) {
                this.hasNoMore = list.size() < commentListResult.getPage().getPageSize();
                this.comments.addAll(list);
            } else if (commentListResult.getPage().getActionType().equals(LoadType.REFRESH)) {
                if (list.size() < commentListResult.getPage().getPageSize()) {
                    if (this.comments.size() == 0) {
                        this.hasNoMore = true;
                    }
                } else {
                    this.comments.clear();
                    if (this.comments.size() == 0) {
                        this.hasNoMore = false;
                    }
                }

                this.comments.addAll(0, list);
            }

            // The footer text follows hasNoMore, unless the list is empty, in which case the
            // no-data text below replaces it.
            this.footerLoadingText.setText(this.hasNoMore ? R.string.string_footer_no_more : R.string.string_footer_loading);
            if (this.comments.size() > 0) {
                // The next load-more request sends this comId, so paging continues after the last
                // comment shown.
                this.lastCommentId = this.comments.get(this.comments.size() - 1).getComId();
            } else {
                this.footerLoadingText.setText(R.string.string_footer_no_date);
            }

            this.commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends request code110043 with the region, app id, the comId to page from and the action
     * type. The action type is also passed to the callback, so the response can be bound as a
     * refresh or as an append.
     */
    private void loadComments(int commentId, LoadType actionType) {
        if (this.isLoadingComments) {
            return;
        }

        this.isLoadingComments = true;
        Map<String, String> paras = new HashMap();
        paras.put("regioncode", this.regionCode);
        paras.put("appid", Integer.toString(this.gameInfo.getAppId()));
        paras.put("comid", Integer.toString(commentId));
        paras.put("actiontype", Integer.toString(actionType.value));
        paras.put("maxcount", "0");
        new CommentListCallback(this, this, PacketConfig.code110043, paras, actionType);
    }

    /**
     * The comId goes both in the request and to the callback, so the result can be tied back to
     * the comment that was liked.
     */
    private void likeComment(int comId, int appId) {
        Map<String, String> jsonProps = new HashMap();
        jsonProps.put("appid", Integer.toString(appId));
        jsonProps.put("comid", Integer.toString(comId));
        jsonProps.put("regioncode", this.regionCode);
        new CommentLikeCallback(this, this, PacketConfig.code110042, jsonProps, comId);
    }

    @Override
    public void onRefresh() {
        this.reloadComments();
    }

    /**
     * Called by the refresh layout; without a known last comment there is nothing to page from.
     */
    public void onLoadMore() {
        if (this.lastCommentId == 0) {
            this.refreshLayout.setRefreshing(false);
        } else {
            this.loadMoreComments(this.lastCommentId);
        }
    }

    /**
     * Ignored while a submission is pending. Without a cached user id, it posts a login tip and
     * opens LoginActivity instead. Only the first comment in the list is compared with the session
     * user's id. If they match, the user is told that one comment per game is allowed; otherwise
     * the comment dialog opens.
     */
    final void showCommentDialog() {
        if (this.isSubmitting) {
            return;
        }

        if (StringUtils.isEmpty(GameBoxApplication.getCachedUserId())) {
            this.loginRequested = true;
            GameBoxApplication.postIntMessage(R.string.tips_please_login);
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.putExtra("regioncode", this.defaultRegionCode);
            this.startActivity(loginIntent);
            return;
        }

        boolean hasComment = false;
        if ((comments != null && comments.size() > 0)
                && (GameBoxApplication.getUserSession().getUserId() == comments.get(0).getUserId())) {
            hasComment = true;
        }

        if (hasComment) {
            GameBoxApplication.postStringMessage("抱歉，每个游戏只可评论一次");
        } else {
            commentDialog = new CommentDialog(this, this.commentDialogListener);
            commentDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped whenever StartGuard.startOnce() returns false.
        if (!StartGuard.startOnce()) {
            return;
        }

        if (view.getId() == R.id.btn_public_topbar_back
                || view.getId() == R.id.topbar_title) {
            // The broadcast action is the class name followed by createdTime, inherited from
            // BaseActivity, which identifies this particular instance.
            ActivityNavigator.sendBroadcast(this, this.getClass().getName() + this.createdTime);
        } else if (view.getId() == R.id.btn_public_topbar_write_comment) {
            this.showCommentDialog();
        }
    }

    @Override
    public void onLikeClick(int index, int appId, View view) {
        if (!StartGuard.startOnce()) {
            return;
        }

        if (GameBoxApplication.getCachedUserId().isEmpty()) {
            GameBoxApplication.postIntMessage(R.string.tips_please_login);
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.putExtra("regioncode", this.regionCode);
            this.startActivity(loginIntent);
        } else if (comments != null && comments.size() > 0) {
            // The clicked comment is found through the Integer position stored as the view's tag.
            // isClick() reports that this comment was already liked, and in that case no request
            // is sent.
            boolean result = this.comments.get((int) view.getTag()).isClick();
            if (result) {
                GameBoxApplication.postStringMessage("您已经赞过");
            } else {
                this.likeComment(comments.get((int) view.getTag()).getComId(), appId);
            }
        }
    }

    /**
     * Returns silently when a submission is pending, or when the content is empty or longer than
     * 100 characters. Any earlier progress dialog is cancelled before a new, non-cancelable one is
     * shown. The score is doubled before it is sent, so 4 becomes "8".
     */
    void submitComment(int score, String content) {
        if (this.isSubmitting) {
            return;
        }
        // 验证内容长度
        if (StringUtils.isEmpty(content)
                || content.length() > 100) {
            return;
        }

        this.isSubmitting = true;
        if (this.progressDialog != null) {
            this.progressDialog.cancel();
            this.progressDialog = null;
        }
        this.progressDialog = ProgressDialog.show(this, null, this.getString(R.string.tips_processing), false, false);
        Map<String, String> paras = new HashMap();
        paras.put("appid", Integer.toString(this.gameInfo.getAppId()));
        paras.put("score", Integer.toString(score * 2));
        paras.put("content", content);
        paras.put("regioncode", this.regionCode);
        new CommentSubmitCallback(this, this, PacketConfig.code110041, paras);
    }
}
