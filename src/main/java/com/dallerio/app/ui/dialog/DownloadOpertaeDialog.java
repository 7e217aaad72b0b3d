/*
 * Shows a full-screen dialog whose text is given to the constructor and is put into its TextView
 * in onCreate. A tap on the content layout hands the dialog to DialogCallback.onAction without
 * dismissing it, and a tap on the outer layout just dismisses it. Back presses also close the
 * dialog because it is cancelable.
 */
package com.dallerio.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dallerio.app.R;

public class DownloadOpertaeDialog extends Dialog implements android.view.View.OnClickListener {
	private TextView contentText;
	private String content;
	private DialogCallback listener;
	
	public DownloadOpertaeDialog(Context context, String c, DialogCallback l) {
		super(context, R.style.AlertDialog);
		content = c;
		listener = l;
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_download_operate);
		
		Window window = this.getWindow();
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		
		initViews();
		
		this.setCancelable(true);
	}

	@Override
	public void onClick(View v) {	
		if (v.getId() == R.id.dialog_download_operate_content_layout) {
			// The dialog stays open here, so closing it after the action is left to the callback,
			// which receives this dialog.
			listener.onAction(this);			
		}else if (v.getId() == R.id.dialog_download_operate_layout) {
			this.dismiss();
		}
	}
	
	private void initViews() {
		findViewById(R.id.dialog_download_operate_layout).setOnClickListener(this);
		findViewById(R.id.dialog_download_operate_content_layout).setOnClickListener(this);
		
		contentText = (TextView) findViewById(R.id.dialog_download_operate_content);
		// The content string reaches the view only here, during onCreate.
		contentText.setText(content);
	}
}
