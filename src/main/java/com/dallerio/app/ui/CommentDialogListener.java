package com.dallerio.app.ui;

import com.dallerio.app.ui.dialog.PayResultCallback;

class CommentDialogListener implements PayResultCallback {
    final GameCommentListActivity activity;

    CommentDialogListener(GameCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, String value) {
        // Any result closes the submit dialog if it is showing. The result code and value are
        // ignored.
        if (activity.submitDialog != null && activity.submitDialog.isShowing()) {
            activity.submitDialog.dismiss();
        }
    }

    @Override
    public void onError(int code, String message) {
        // Error display is passed on to the activity's static helper.
        GameCommentListActivity.showPayError(activity, code, message);
    }
}
