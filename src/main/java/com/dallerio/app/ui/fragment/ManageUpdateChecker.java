/*
 * Redraws ManageFragment's update banner and download sections whenever BaseRedPointTask reports
 * that the installed games changed. It reaches the fragment through the InitRunnable that
 * registered it.
 */
package com.dallerio.app.ui.fragment;

import android.app.Activity;

import com.dallerio.app.receiver.BaseRedPointTask;

class ManageUpdateChecker extends BaseRedPointTask {

    final InitRunnable initTask;

    ManageUpdateChecker(InitRunnable task, Activity activity){
        super(activity);
        initTask = task;
    }

    @Override
    public void onInstalledGameChanged() {
        initTask.fragment.refreshUpdateView();
    }

}
