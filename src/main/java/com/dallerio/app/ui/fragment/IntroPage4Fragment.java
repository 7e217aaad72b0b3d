/*
 * Inflates fragment_introduction_4 and adds no behaviour of its own. What happens when this page
 * is reached is decided by the page change listener.
 */
package com.dallerio.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallerio.app.R;

/**
 * The page past the last intro picture: swiping onto it leaves the introduction (see
 * IntroPageChangeListener).
 */
public class IntroPage4Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_introduction_4, container, false);
    }
}
