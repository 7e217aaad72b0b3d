/*
 * Shows a swipeable gallery of the photo URLs passed in the "photo" extra. It starts at the
 * "position" extra and titles the top bar with the current page number out of the total. A
 * PhotoPagerAdapter built from this activity supplies the pages, and selecting a page resets that
 * page's view when the adapter returns one.
 */
package com.dallerio.app.ui;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.dallerio.app.R;
import com.dallerio.app.common.StatusBarHelper;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager pager;
    private PhotoPagerAdapter pagerAdapter;
    private TextView titleView;
    List<String> photoUrls = new ArrayList<String>();
    private int position = -1;
    private boolean showTopbar = true;

    /**
     * Static, so a caller sets it with setPageSource before starting the activity, and onCreate
     * uses it as the page tag; the value stays set for later launches until it is changed.
     */
    static private String pageSource = "0";

    public static void setPageSource(String src) {
        pageSource = src;
    }

    /**
     * Images show a loading drawable until they are ready, are cached in memory and on disk, are
     * decoded with power-of-two sampling and are stored as RGB_565.
     */
    DisplayImageOptions displayOptions = new Builder().showImageOnLoading(R.drawable.bg_image_on_loading)
            .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            this.setTranslucentStatus(true);
            StatusBarHelper tintManager = new StatusBarHelper(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.public_topbar_backround_color);
        }
        setContentView(R.layout.activity_photo);
        setPageTag(pageSource);

        ArrayList<String> ls = getIntent().getStringArrayListExtra("photo");
        // Position and showTopbar are read only when a photo list is present. Without one,
        // position stays -1 and no page is selected at start.
        if (ls != null) {
            photoUrls.addAll(ls);
            position = getIntent().getIntExtra("position", 0);
            showTopbar = getIntent().getBooleanExtra("showTopbar", true);
        }

        titleView = (TextView) findViewById(R.id.topbar_title);
        pager = (ViewPager) findViewById(R.id.picture_viewpager);
        pagerAdapter = new PhotoPagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        // onPageSelected is called directly so the title and page reset also apply to the start
        // page. A position at or past the page count is skipped.
        if (position != -1 && position < pagerAdapter.getCount()) {
            pager.setCurrentItem(position);
            onPageSelected(position);
        }

        if (!showTopbar) {
            findViewById(R.id.main_topbar_layout).setVisibility(View.GONE);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int currentPageindex, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        // The index is zero-based, so the third of five pages shows "3/5".
        String title = "" + (index + 1) + "/" + pagerAdapter.getCount();

        titleView.setText(title);

        if (pagerAdapter.getPageView(index) != null)
            pagerAdapter.getPageView(index).reset();
    }

    @Override
    public void onClick(View v) {
        // Only the back button and the title are handled; other clicks do nothing.
        int id = v.getId();
        if (id == R.id.btn_public_topbar_back || id == R.id.topbar_title) {
            ActivityNavigator.sendBroadcast(this, getClass().getName() + createdTime);
        }
    }
}
