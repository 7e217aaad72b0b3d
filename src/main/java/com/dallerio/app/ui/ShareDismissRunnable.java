/*
 * Cancels the share board's progress dialog when run, and does nothing once the activity is marked
 * destroyed or the dialog is already gone.
 */
package com.dallerio.app.ui;

class ShareDismissRunnable implements Runnable {
    final ShareBoardActivity activity;

    ShareDismissRunnable(ShareBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!this.activity.destroyed && this.activity.progressDialog != null) {
            this.activity.progressDialog.cancel();
            this.activity.progressDialog = null;
        }
    }
}
