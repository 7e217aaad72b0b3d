/*
 * Pages through the activity's photoUrls. Each page creates a PhotoView, loads its image with
 * ImageLoader and records it in views so that getPageView can return it. Every page gets a tap
 * listener that reports back to the activity.
 */
package com.dallerio.app.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dallerio.app.view.PhotoView;

class PhotoPagerAdapter extends PagerAdapter {

    /**
     * Indexed by page position. A slot stays null until its page is instantiated, and the whole
     * array is reset on each notifyDataSetChanged.
     */
    private PhotoView[] views;
    final PhotoActivity activity;
    
    public PhotoPagerAdapter(PhotoActivity activity) {
        this.activity = activity;
        // Sizes views to the current URL count before any page is created.
        notifyDataSetChanged();
    };

    @Override
    public int getCount() {
        return activity.photoUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    
    @Override
    public void notifyDataSetChanged() {
        // Reallocates views to the new URL count and drops references to existing pages; e.g.
        // three URLs give three null slots.
        views = new PhotoView[activity.photoUrls.size()];
        super.notifyDataSetChanged();
    }

    /**
     * Get the current view at the specified position.
     */
    public PhotoView getPageView(int position) {
        // Returns null for an out-of-range position or for a page not yet created.
        if (views != null && position >= 0 && position < views.length) {
            return views[position];
        }
        return null;
    }

    public View createPage(ViewGroup container, int position) {
        PhotoView imageView = new PhotoView(container.getContext());
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageLoader.getInstance().displayImage(activity.photoUrls.get(position), imageView, activity.displayOptions);
        // Written without a bounds check, so views must have been sized from this same photoUrls
        // list.
        views[position] = imageView;
        imageView.setOnPhotoTapListener(new PhotoTapListener(this));
        return imageView;
    }
}
