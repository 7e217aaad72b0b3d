/*
 * Shows one page of the introduction pager. After the host activity is created, it decodes that
 * page's full-screen background through IntroductionActivity.decodeRawBitmap and shows it in the
 * page's ImageView. The bitmap is held in a field so it can be recycled when the fragment is
 * destroyed.
 */
package com.dallerio.app.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallerio.app.R;
import com.dallerio.app.ui.IntroductionActivity;

/**
 * 介绍页Fragment
 */
public class IntroPage1Fragment extends Fragment {

    private Bitmap bitmap;
    private ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_introduction_1, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews calls getView(), which is non-null here because onCreateView has already
        // returned the layout.
        initViews();

        bitmap = IntroductionActivity.decodeRawBitmap(getActivity(), R.drawable.bg_introduction_pager_1);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy that comes before onActivityCreated. Clearing the field
        // stops a second recycle.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        imageView = (ImageView) getView().findViewById(R.id.ic_introduction_pager);
    }
}
