/*
 * Second introduction page. It works like the first page but uses its own layout and background:
 * it decodes the bitmap once the activity exists, shows it, and recycles it in onDestroy.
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

public class IntroPage2Fragment extends Fragment {

    private Bitmap bitmap;
    private ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_introduction_2, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ImageView must be looked up before the decoded bitmap is set, and getView() is
        // available only after onCreateView.
        initViews();

        bitmap = IntroductionActivity.decodeRawBitmap(getActivity(), R.drawable.bg_introduction_pager_2);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onDestroy() {
        // Recycling frees the pixel memory. Setting the field to null keeps a repeated destroy
        // from recycling the same bitmap twice.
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
