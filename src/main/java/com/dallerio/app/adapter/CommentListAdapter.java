/*
 * Feeds a list of Comment objects to an Android list view, creating or reusing one
 * CommentViewHolder per row and binding each row's comment into it. The holder draws avatars with
 * the imageOptions built in the constructor. A tap on a row's like area comes back to this
 * adapter's onClick, which finds the comment by the row position stored in the tag, then passes
 * its id and the adapter's category to the CommentLikeListener.
 */
package com.dallerio.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;

import com.dallerio.app.R;
import com.dallerio.app.model.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表适配器
 */
public class CommentListAdapter extends BaseAdapter implements View.OnClickListener {

    private static String TAG = "GameCommentListAdapter";

    private Context context;

    private List<Comment> comments;

    private String sortKey = "0";

    private int category;

    DisplayImageOptions imageOptions = null;

	@Override
	public Object getItem(int position) {
		// 获取一条评论
		return getComment(position);
	}

	private CommentLikeListener likeListener;

    public CommentListAdapter(final List<Comment> comments, String sortKey, int category, CommentLikeListener likeListener) {
        this.sortKey = sortKey;
        // A null list becomes an empty one, so getCount and getComment never dereference null.
        this.comments = (comments != null) ? comments : new ArrayList<Comment>();
        this.category = category;
        // Avatars show the gray head while loading and on failure, are cached in memory and on
        // disk, and are drawn as circles. RGB_565 uses two bytes per pixel instead of four. The
        // field is package-visible because CommentViewHolder reads it.
        this.imageOptions = new Builder().showImageOnLoading(R.drawable.ic_mine_head_gray)
                .showImageOnFail(R.drawable.ic_mine_head_gray)
                .cacheInMemory(true).cacheOnDisk(true).displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer()).imageScaleType(
                        com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        this.likeListener = likeListener;

    }

    @Override
    public int getCount() {
        return comments.size();
    }

	@Override
	public long getItemId(int position) {
		// 获取视图ID
		return 0;
	}

	public Comment getComment(int index) {
        // An out-of-range index yields null, which the holder's bind ignores.
        return (index >= 0 && index < getCount()) ? comments.get(index) : null;
    }

    /**
     * Whole rows never react to item clicks; only the like area handles taps.
     */
    @Override
    public boolean isEnabled(int position) {
        // 所有子项不可点击
        return false;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The context is taken from the first parent seen, because LayoutInflater needs it.
		if (this.context == null) {
			this.context = parent.getContext();
		}

		CommentViewHolder holder;
		if (convertView == null) {
			// 创建新视图
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_game_comments,
					parent, false);
			holder = new CommentViewHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			// 重复利用已有视图（必须重置已有视图的全部UI，不然会导致显示错乱）
			holder = (CommentViewHolder) convertView.getTag();
		}
		Comment comment = getComment(position);
		holder.bind(comment);

        // The listener and tag are reset on every call because a recycled view may still carry an
        // earlier row's position. For example, a view moved from row 2 to row 7 is retagged 7.
        holder.likeLayout.setOnClickListener(this);
        holder.likeLayout.setTag(position);

		return convertView;
	}

    @Override
    public void onClick(View v) {

        if(this.likeListener != null) {
            // The tag is the boxed position set in getView, so the cast unboxes it back to an
            // index.
            this.likeListener.onLikeClick(this.comments.get((Integer) v.getTag()).getComId(), this.category, v);
        }
    }

}
