/*
 * Static helpers that hide the soft keyboard for an activity's focused window and put plain text
 * on the system clipboard.
 */
package com.dallerio.app.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {	
	public static void hideSoftInput(Activity activity) {
		InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no active input method there is nothing to hide.
		if(inputManager.isActive() == false) {
			return ;
		}
		// getCurrentFocus can return null, which would throw here; the catch turns that into a
		// logged stack trace.
		try{
			inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@SuppressLint("NewApi")
	public static boolean copyToClipboard(Context context,String text){
		// Any failure, such as a missing clipboard service, yields false instead of an exception.
		try{
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE) ;
			cmb.setText(text);
			return true;
		}catch(Exception e){
			return false;
		}
	}
}
