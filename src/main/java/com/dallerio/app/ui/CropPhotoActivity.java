/*
 * Crops a bitmap handed over through static fields and returns the result to a listener. A caller
 * stores the image and a BitmapResultListener with setPendingImage before this page opens.
 * onCreate applies the requested aspect ratio, gives the bitmap to CropImageLayout and sets an
 * output path in the image directory. Confirming crops the image, passes the bitmap and file name
 * to the listener, then sends the navigator broadcast; onDestroy recycles the pending bitmap.
 */
package com.dallerio.app.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.R;
import com.dallerio.app.common.ImageFileUtils;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.view.CropImageLayout;

import java.io.File;

public class CropPhotoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so the bitmap need not go through the intent. Only one pending image exists at a
     * time, and a later setPendingImage call replaces it.
     */
    private static Bitmap pendingBitmap = null;
    private static BitmapResultListener callback = null;
    public static void setPendingImage(Bitmap bitmap, BitmapResultListener resultCallback) {
        pendingBitmap = bitmap;
        callback = resultCallback;
    }

    private CropImageLayout cropLayout;
    private String outputPath;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crop_photo);
        setPageTag("42");
        bindViews();

        Bundle bundle = getIntent().getExtras();
        // Both extras must be present; a non-positive side sends the navigator broadcast instead
        // of setting the ratio.
        if (null != bundle && bundle.containsKey("outputXkey") && bundle.containsKey("outputYkey")) {
            int outputX = bundle.getInt("outputXkey", 256);
            int outputY = bundle.getInt("outputYkey", 256);
            if (outputX > 0 && outputY > 0) {
                cropLayout.setAspectRatio(outputX, outputY);
            } else {
                ActivityNavigator.sendBroadcast(CropPhotoActivity.this, getClass().getName() + createdTime);
            }
        }

		if(pendingBitmap != null) {
			// The file name comes from this instance's hashCode, giving the directory plus
			// something like "12345.jpg".
			outputPath = ImageFileUtils.getImageDir(this) + String.valueOf(hashCode()) + ".jpg";
			cropLayout.setImageBitmap(pendingBitmap);
			cropLayout.setOutputPath(outputPath);
		}else{
            ActivityNavigator.sendBroadcast(CropPhotoActivity.this, getClass().getName() + createdTime);
        }
    }

    @Override
    protected void onDestroy() {
        // Recycles only a bitmap that is not already recycled, then clears the static reference;
        // callback stays set.
        if (null != pendingBitmap && !pendingBitmap.isRecycled()) {
            pendingBitmap.recycle();
            System.gc();
        }
        pendingBitmap = null;
        
        super.onDestroy();
    }

    private void bindViews() {
        this.cropLayout = (CropImageLayout)findViewById(R.id.crop_photo_layout);
    }

    @Override
    public void onClick(View v) {
        // 屏蔽短时间内的重复触发
        if (!StartGuard.startOnce()) {
            return;
        }
        if (v.getId() == R.id.btn_public_topbar_back || v.getId() == R.id.topbar_title) {
        	ActivityNavigator.sendBroadcast(CropPhotoActivity.this, getClass().getName() + createdTime);
        }
        else if (v.getId() == R.id.btn_topbar_right_txt) {
        	// The listener is called only when the crop produced a bitmap and an output path
        	// exists; the broadcast is sent either way.
        	Bitmap croppedBitmap = cropLayout.crop();
        	if(croppedBitmap != null && !StringUtils.isEmpty(outputPath) && null != callback) {
        		callback.onBitmapLoaded(croppedBitmap, getFileName(outputPath));
        	}
        	ActivityNavigator.sendBroadcast(CropPhotoActivity.this, getClass().getName() + createdTime);
        }
    }

	/**
	 * Returns the part after the last separator, so "/data/img/42.jpg" gives "42.jpg"; a path
	 * without a separator comes back unchanged.
	 */
	public String getFileName(String pathandname){
		int start = pathandname.lastIndexOf(File.separator);
		if (start >= 0) {
			pathandname = pathandname.substring(start + 1, pathandname.length());
		}
		return pathandname;

	}
}
