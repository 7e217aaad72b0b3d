/*
 * Shows one photo from a URL list full screen, starting with PhotoView.transformIn from the
 * on-screen bounds passed in the extras and leaving with transformOut on back. The page tag comes
 * from a static pageId that launchers set with setPageId before starting the activity.
 */
package com.dallerio.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.dallerio.app.R;
import com.dallerio.app.ui.base.BaseActivity;
import com.dallerio.app.view.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class SmoothPhotoActivity extends BaseActivity {

    /**
     * Static, so the value set by setPageId applies to every later instance until it is changed.
     */
    private static String pageId = "0";

    public static void setPageId(String id){
    	pageId = id;
    }
    private PhotoView photoView;
    private List<String> photoUrls = new ArrayList<String>();
    private int position;
    private int locationX;
    private int locationY;
    private int width;
    private int height;

    private DisplayImageOptions displayOptions = new Builder().showImageOnLoading(R.drawable.bg_image_on_loading).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTag(pageId);
        Intent intent = getIntent();
        List<String> photos = intent.getStringArrayListExtra("photo");
        // Without a "photo" list, the position and all bounds stay 0 and no image is loaded.
        if (photos != null) {
            photoUrls.addAll(photos);
            position = intent.getIntExtra("position", 0);
            locationX = intent.getIntExtra("locationX", 0);
            locationY = intent.getIntExtra("locationY", 0);
            width = intent.getIntExtra("width", 0);
            height = intent.getIntExtra("height", 0);
        }
        photoView = new PhotoView(this);
        // The width, height and location describe where the source thumbnail sits, so the
        // transform-in animation can start from it.
        photoView.setOriginalInfo(width, height, locationX, locationY);
        photoView.transformIn();
        photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(photoView);
        // Guards the index: with three URLs, a position of 3 or more skips loading and leaves the
        // view empty.
        if (photoUrls.size() > position) {
            String url = photoUrls.get(position);
            ImageLoader.getInstance().displayImage(url, photoView, displayOptions);
        }
        photoView.setOnPhotoTapListener(new SmoothPhotoTapListener(this));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; closing is left to SmoothPhotoCloseListener once the
        // transform-out animation reports back.
        photoView.setOnTransformListener(new SmoothPhotoCloseListener(this));
        photoView.transformOut();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            // Zero animations keep the system exit transition from playing on top of the
            // PhotoView's own animation.
            overridePendingTransition(0, 0);
        }
    }
}
