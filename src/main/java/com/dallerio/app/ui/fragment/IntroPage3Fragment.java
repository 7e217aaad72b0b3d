/*
 * Last introduction page. It loads and recycles its background the same way as the other pages and
 * also wires a begin button. Tapping the button sends a broadcast through ActivityNavigator. The
 * broadcast's action is built from the host activity's class name and its creation time, which
 * ties it to that particular IntroductionActivity instance.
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
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.IntroductionActivity;

public class IntroPage3Fragment extends Fragment implements View.OnClickListener {

    private Bitmap bitmap;
    private ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_introduction_3, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();

        bitmap = IntroductionActivity.decodeRawBitmap(getActivity(), R.drawable.bg_introduction_pager_3);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onDestroy() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        imageView = (ImageView) getView().findViewById(R.id.ic_introduction_pager);
        // The begin button routes to this fragment's onClick, and the fragment acts as its own
        // listener.
        getView().findViewById(R.id.btn_introduction_begin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_introduction_begin) {
            // The tap is ignored once the fragment has no activity. The cast below requires the
            // host to be an IntroductionActivity. The action string is the class name followed by
            // getCreatedTime(): a class name ending in IntroductionActivity plus time 12345 gives
            // an action ending in IntroductionActivity12345.
            if (getActivity() != null) {
                ActivityNavigator
                        .sendBroadcast(getActivity(), getActivity().getClass().getName() +
                                ((IntroductionActivity) getActivity()).getCreatedTime());
            }
        }
    }
}
