/*
 * Opens MainActivity, waits for trending rows, then checks the screen's texts, joined with a
 * newline after each: the five tab labels and the category name first, then two videos, each title
 * followed by its channel.
 */
package com.lorsanor.mazideo;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.lorsanor.mazideo.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void opensTabsAndTrendingList() {
        final MainActivity activity = Phone.open();
        Phone.runUntil(() -> ((RecyclerView) activity.findViewById(R.id.rvTracks)).getChildCount() > 0);
        String screen = Phone.texts(activity.getWindow().getDecorView());
        // The whole screen text is passed as the failure message, so a mismatch shows what was on
        // screen.
        assertTrue(screen, screen.startsWith("Trending\nSearch\nPlaylists\nLocal\nSettings\nMusic\n"));
        assertTrue(screen, screen.contains("Midnight Drive (Official Video)\nNeon Harbor\n"));
        assertTrue(screen, screen.contains("Paper Lanterns (Official Audio)\nClara Vey\n"));
    }
}
