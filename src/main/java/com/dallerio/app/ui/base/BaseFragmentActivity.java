/*
 * FragmentActivity counterpart of BaseActivity with the same lifecycle wiring: registration with
 * ActivityStack, a close listener for each instance, and delayed foreground and background reports
 * tagged with pageTag.
 */
package com.dallerio.app.ui.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dallerio.app.receiver.ActivityNavigator;

/**
 * 基础的Activity
 * 登记到 ActivityStack，并在 onStart/onStop 时上报页面状态
 */
public class BaseFragmentActivity extends FragmentActivity {
	protected ActivityNavigator backHandler;
	protected String pageTag = "0";//游戏盒子的页面标签，默认 0
	protected long createdTime;
	
	public long getCreatedTime() {
		return createdTime;
	}
	
	/**
	 *设置游戏盒子页面tag 
	 **/
	public void setPageTag(String tag) {
		pageTag = tag;
	}
	
	// 标记这个Activity有没有onSaved过。
		boolean stateSaved = false;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		stateSaved = true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.addActivity(this);
		backHandler = new BaseFragmentActivityBackHandler(this, this);
		// Set before startListening, since the listening key is class name plus this time and
		// finishAll broadcasts that same string.
		createdTime = System.currentTimeMillis();
		backHandler.startListening(getClass().getName() + createdTime);
	}

	@Override
	protected void onDestroy() {
		backHandler.stopListening();
		super.onDestroy();
		ActivityStack.removeActivity(this);
	}

	protected void onStart() {
		// The tag is captured when the task is created, so change it with setPageTag before
		// onStart.
		ActivityStack.scheduleScreenOn(pageTag);
		super.onStart();
	}

	protected void onStop() {
		ActivityStack.scheduleScreenOff(pageTag);
		super.onStop();
	}
	
	protected void onResume() {
		if (Build.VERSION.SDK_INT < 14) {
			ActivityStack.scheduleScreenOn(pageTag);
		}
		// Reset on resume so that close requests return to onBackPressed.
		stateSaved = false;
		super.onResume();
	}
	
	protected void onPause() {
		if (Build.VERSION.SDK_INT < 14) {
			ActivityStack.scheduleScreenOff(pageTag);
		}
		super.onPause();
	}
	
}
