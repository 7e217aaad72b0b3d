package com.dallerio.app.receiver;

import com.dallerio.app.model.Comment;

/**
 * Callback that receives a Comment once it has been updated.
 */
public interface CommentUpdateListener {

	public void onCommentUpdated(Comment comment);

}
