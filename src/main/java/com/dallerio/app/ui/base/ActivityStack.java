/*
 * Tracks the app's live activities in creation order and turns page starts and stops into
 * deduplicated foreground/background reports. Base activities add and remove themselves in
 * onCreate and onDestroy. finishAll and finishAllExceptMain close them, either by broadcasting
 * each one's listening key or by calling finish. Lifecycle callbacks post ScreenOnTask or
 * ScreenOffTask half a second later. Each task re-checks isAppInteractive and then calls
 * reportScreenState, which sends a request only when the state differs from the shared static
 * active flag.
 */
package com.dallerio.app.ui.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.Logger;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用窗口的层级管理
 */
public class ActivityStack {
	public static final List<Activity> activities = new ArrayList<Activity>();
	private static boolean active = false;
	/**
	 * Created without a Looper argument, so posted tasks run on the looper of the thread that
	 * initializes this class.
	 */
	private static Handler handler = new Handler();
	public static final void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static final void removeActivity(Activity activity) {
		if (activities.contains(activity)) {
			activities.remove(activity);
		}
	}

	/**
	 * BaseActivity and BaseFragmentActivity instances are closed by a broadcast keyed by class
	 * name plus creation time, the string each one passed to startListening in onCreate; other
	 * activities are finished directly.
	 */
	public static final void finishAll() {
		for (Activity activity : activities) {
			if (activity instanceof BaseActivity) {				
				ActivityNavigator.sendBroadcast(activity,activity.getClass().getName() + ((BaseActivity)activity).getCreatedTime());				
			} else if (activity instanceof BaseFragmentActivity) {
				ActivityNavigator.sendBroadcast(activity,activity.getClass().getName() + ((BaseFragmentActivity)activity).getCreatedTime());
			} else {
				activity.finish();
			}
		}
		// Cleared at once, so the later removeActivity calls from onDestroy find nothing to
		// remove.
		activities.clear();
	}
	
	/**
	 * Works like finishAll but skips MainActivity; if several are listed, only the last one found
	 * is put back into the list.
	 */
	public static final void finishAllExceptMain() {
		Activity mainActivity = null;
		for (Activity activity : activities) {
			if (activity instanceof MainActivity) {
				mainActivity = activity;				
			} else if (activity instanceof BaseActivity) {				
				ActivityNavigator.sendBroadcast(activity,activity.getClass().getName() + ((BaseActivity)activity).getCreatedTime());				
			} else if (activity instanceof BaseFragmentActivity) {
				ActivityNavigator.sendBroadcast(activity,activity.getClass().getName() + ((BaseFragmentActivity)activity).getCreatedTime());
			} else {
				activity.finish();
			}
		}
		activities.clear();
		if (mainActivity != null) {
			activities.add(mainActivity);
		}
	}
	
	/**
	 * For [A, B, C] this returns B, the entry before the newest; with fewer than two entries it
	 * returns null.
	 */
	public static Activity getPreviousActivity() {
		if (activities.size()>1) {
			return activities.get(activities.size()-2);
		}
		return null;
	}
	
	public synchronized static boolean isActive() {
		return active;
	}

	public synchronized static void setActive(boolean tf) {
		active = tf;
		Logger.log("BaseActivity", tf?"打开":"关闭");
	}
	
	public static void scheduleScreenOn(final String details) {
		// The 500 ms delay lets one page's stop and the next page's start both happen before the
		// state is checked.
		handler.postDelayed(new ScreenOnTask(details), 500);
	}
	
	public static void scheduleScreenOff(final String details) {
		handler.postDelayed(new ScreenOffTask(details), 500);
	}
	
	/**
	 * Synchronized so that checking and setting the active flag happen as one step. Example: going
	 * from page A to page B posts an off task and then an on task. The off task sees the app still
	 * interactive and skips. The on task sees active already true and sends nothing.
	 */
	static synchronized void reportScreenState(final Context context, final boolean screenOn, final String screenDetails) {
        // 到了这里时，或许屏幕状态已经又改变了，所以仍需要判断是不是同一个状态                  
        
        if (isActive() != screenOn) {	        
	        // Unless getPrimaryRequestState() returns 1, nothing is sent and the flag is left
	        // unchanged.
	        if(GameBoxApplication.getInstance().getPrimaryRequestState() == 1) {
		    	setActive(screenOn);
		    	Map<String,String> map = new HashMap<String,String>();
		    	// type is "1" when becoming active and "2" when becoming inactive; position
		    	// carries the page tag.
		    	map.put("type", screenOn?"1":"2");
		    	map.put("position", screenDetails);
		    	new ScreenStateRequest(context,PacketConfig.code110025,map);
		    }
        }
    }

    /**
     * 应用程序是否是互动状态（在前台且未锁屏）。
     */
    static boolean isAppInteractive(Context context) {
    	Logger.log("BaseActivity", "isTopAPP"+isTopApp(context));
    	Logger.log("BaseActivity", "isLockScreen"+isScreenLocked(context));
        return isTopApp(context) && (!isScreenLocked(context));
    }

    /**
     * 判断是否锁屏<br>
     */
    public static boolean isScreenLocked(Context context) {
		KeyguardManager km = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// Locked means the keyguard is restricting input or the screen is off.
		boolean isLocked = km.inKeyguardRestrictedInputMode()
				|| (!pm.isScreenOn());
		if (android.os.Build.VERSION.SDK_INT < 14) {
			// 4.0 以下只看屏幕是否点亮
			isLocked = !pm.isScreenOn();
		}
		return isLocked;
    }

    /**
     * app是否在前台。
     */
    public static boolean isTopApp(Context context) {
        if (context == null) {
            return false;
        }

        final String pkgName = context.getPackageName();
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Above API 20 the running processes are scanned instead of the task list. processState is
        // read by reflection, and any reflection failure returns false.
        if (Build.VERSION.SDK_INT > 20) {
            Field processStateField = null;
            try {
                processStateField = RunningAppProcessInfo.class.getDeclaredField("processState");
            } catch (Exception e) {
                return false;
            }
            List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes == null || processes.isEmpty()) {
                return false;
            }
            RunningAppProcessInfo lhp = null;
            // Takes the first non-null process that has foreground importance and processState 2.
            for (RunningAppProcessInfo process : processes) {
                if (process == null) {
                    continue;
                }

                if (process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Integer state = null;
                    try {
                        state = processStateField.getInt(process);
                    } catch (Exception e) {
                        return false;
                    }
                    // 2：processState 为栈顶进程
                    if (state != null && state == 2) {
                        lhp = process;
                        break;
                    }
                }
            }
            if (lhp == null || lhp == null) {
                return false;
            }

            // Returns true only when that process's name equals the package name.
            if (pkgName.equals(lhp.processName)) {
                return true;
            }
        } else {
            // Up to API 20 the result depends on the top activity of the most recent task.
            List<RunningTaskInfo> localList = am.getRunningTasks(1);
            if ((localList != null) && (!localList.isEmpty())) {
                ComponentName localComponentName = localList.get(0).topActivity;
                if (localComponentName != null && pkgName.equals(localComponentName.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
