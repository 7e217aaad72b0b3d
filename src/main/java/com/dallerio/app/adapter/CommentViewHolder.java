/*
 * Looks up the views of one comment row once from the inflated layout and refills them from a
 * Comment on each bind. The avatar uses the owning adapter's imageOptions. likeLayout is
 * package-visible so the adapter can attach its listener and row tag.
 */
package com.dallerio.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.dallerio.app.R;
import com.dallerio.app.model.Comment;

/**
 * 评论列表项View Holder
 */
class CommentViewHolder {
	final CommentListAdapter adapter;

	// 用户头像
	private ImageView avatar;
	// 用户昵称
	private TextView username;

    private ImageView likeIcon;
	// 点赞数量
	private TextView likeCount;

	// 评论时间
	private TextView time;

    // 评论内容
	private TextView content;

    // 点赞按钮
    LinearLayout likeLayout;

	public CommentViewHolder(CommentListAdapter adapter, View convertView) {
		this.adapter = adapter;

		// UI
		avatar = (ImageView) convertView.findViewById(R.id.item_icon);
		username = (TextView) convertView.findViewById(R.id.item_username);
		likeIcon = (ImageView)convertView.findViewById(R.id.item_like_btn);
		likeCount = (TextView) convertView.findViewById(R.id.item_like_num);
		time = (TextView) convertView.findViewById(R.id.comment_time);
		content = (TextView) convertView.findViewById(R.id.item_comment_view);
        likeLayout = (LinearLayout)convertView.findViewById(R.id.item_like_linearlayout) ;
	}

	/**
	 * For a non-null comment every view is rewritten, so a recycled row shows no earlier data. The
	 * like icon turns yellow when isClick is true.
	 */
	public void bind(Comment comment) {
		// A null comment leaves the row's views as they were.
		if (comment != null) {
			// 设置用户头像
			if (!StringUtils.isEmpty(comment.getIcon())) {
				// Only a non-empty icon URL goes to ImageLoader, which applies the adapter's
				// circle and caching options.
				ImageLoader.getInstance().displayImage(comment.getIcon(), avatar,
						adapter.imageOptions);
			} else {
				// Setting the placeholder directly stops a recycled row from keeping an earlier
				// user's avatar.
				avatar.setImageResource(R.drawable.ic_mine_head_gray);
			}

			// 设置用户昵称
			if (!StringUtils.isEmpty(comment.getNickname())) {
				username.setText(comment.getNickname());
			} else {
				// Fallback text meaning "nickname not set".
				username.setText("未设置昵称");
			}

			// 设置点赞数量
			likeCount.setText(comment.getGoods()+"");

            // 设置评论时间
            time.setText(comment.getComTime());

			// 设置评论内容
			content.setText(comment.getContent());

            //是否已经点过赞
            if (comment.isClick())
                likeIcon.setImageResource(R.drawable.btn_public_yellow_comment_like_n);
            else
                likeIcon.setImageResource(R.drawable.btn_public_write_comment_like_n);
		}
	}
}
