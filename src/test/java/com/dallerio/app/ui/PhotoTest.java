/*
 * Opens PhotoActivity and SmoothPhotoActivity with intents that list image URLs from the stub
 * server and a start position. The tests check the page counter in the title and that a touch, or
 * a back during the opening zoom, finishes the screen. TestHost.server() is called before any URL
 * is built.
 */
package com.dallerio.app.ui;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallerio.app.R;
import com.dallerio.app.TestHost;
import com.dallerio.app.view.PhotoView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The photo viewer pages through screenshots and closes on a tap; the avatar viewer closes on a tap. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    @Test
    public void viewerPagesThroughAndATapCloses() {
        TestHost.server();
        // With two shots and position 1, the viewer opens on the second one, so the title reads
        // 2/2, that is position + 1 over the count.
        ArrayList<String> shots = new ArrayList<>(List.of(StubServer.get().fileUrl("shot_1001_1.png"),
                StubServer.get().fileUrl("shot_1001_2.png")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)
                .putStringArrayListExtra("photo", shots).putExtra("position", 1);
        PhotoActivity a = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        TextView title = a.findViewById(R.id.topbar_title);
        assertEquals("2/2", title.getText().toString());
        ViewPager pager = a.findViewById(R.id.picture_viewpager);
        // The title is checked right after the page change, with no idling, so it must update at
        // once.
        pager.setCurrentItem(0);
        assertEquals("1/2", title.getText().toString());

        // A touch on the first page's view is enough to close the viewer; finishing may come
        // later, so it is waited for.
        TestHost.touch(pager.getChildAt(0));
        assertTrue(TestHost.idleUntil(a::isFinishing, 10000));
    }

    /** The avatar viewer, opened from a 60x60 thumbnail. */
    private static SmoothPhotoActivity openAvatar() {
        TestHost.server();
        // Width and height give the thumbnail's size, 60 by 60, from which the viewer opens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmoothPhotoActivity.class)
                .putStringArrayListExtra("photo", new ArrayList<>(List.of(StubServer.get().fileUrl("icon_1001.png"))))
                .putExtra("position", 0).putExtra("width", 60).putExtra("height", 60);
        SmoothPhotoActivity a = Robolectric.buildActivity(SmoothPhotoActivity.class, intent).setup().get();
        return a;
    }

    @Test
    public void avatarViewerClosesOnATap() {
        SmoothPhotoActivity a = openAvatar();
        TestHost.touch(a.getWindow().getDecorView().findViewById(android.R.id.content));
        assertTrue(TestHost.idleUntil(a::isFinishing, 10000));
    }

    @Test
    public void backWhileTheAvatarStillZoomsInClosesIt() {
        SmoothPhotoActivity a = openAvatar();
        // The opening zoom-in is played again, and back is pressed while it runs.
        PhotoView photo = (PhotoView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        photo.transformIn();
        // Back comes with no idle after transformIn, so it arrives while the zoom-in is still
        // running.
        a.onBackPressed();
        assertTrue(TestHost.idleUntil(a::isFinishing, 10000));
    }
}
