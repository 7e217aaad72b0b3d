/*
 * Base activity that registers itself with ActivityStack, listens for close requests under a key
 * unique to the instance, and schedules foreground and background reports tagged with its page tag
 * from its lifecycle callbacks.
 */
package com.dallerio.app.ui.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.dallerio.app.receiver.ActivityNavigator;

/**
 * 基础的Activity
 * 登记到 ActivityStack，并在 onStart/onStop 时上报页面状态
 */
public class BaseActivity extends Activity {
	protected ActivityNavigator backHandler;
	protected String pageTag = "0";//游戏盒子的页面标签，默认 0
	// 创建时的时间
	public long createdTime;
	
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
		backHandler = new BaseActivityBackHandler(this, this);
		// createdTime must be set before startListening, because the key is class name plus this
		// time, the same string ActivityStack.finishAll broadcasts.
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
		// pageTag is read when the task is created, so setPageTag must run before onStart to
		// affect this report.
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
		// Cleared once the activity resumes, so the back handler goes back to calling
		// onBackPressed.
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
