/*
 * Callback through which the comment list reports a tap on a comment's like area.
 */
package com.dallerio.app.adapter;

import android.view.View;

/**
 * 评论点赞监听接口
 */
public interface CommentLikeListener {

    void onLikeClick(int comID,int category, View view);
}
