/*
 * Checks the related page of the playback screen. After the first track plays, the second tab
 * lists related videos that leave out the playing one. A click on one of them plays it and returns
 * the pager to its first page.
 */
package com.lorsanor.mazideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorsanor.mazideo.controller.MediaController;
import com.lorsanor.mazideo.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommendationTest {

    @Test
    public void relatedPageListsAndPlaysTheRelatedVideos() {
        MainActivity activity = Phone.open();
        MediaController player = MediaController.getInstance(activity);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvTracks);
        Phone.runUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.layoutRoot).performClick();
        Phone.runUntil(() -> player.getPlayerState() == MediaController.MEDIA_PLAYER_STATE.PLAYING);

        View frame = activity.findViewById(R.id.playbackFrame);
        ViewPager pages = (ViewPager) frame.findViewById(R.id.viewPager);
        // The tab strip's first child holds one view per tab, and child 1 opens the related page.
        View tabs = ((ViewGroup) frame.findViewById(R.id.tabs)).getChildAt(0);
        ((ViewGroup) tabs).getChildAt(1).performClick();
        RecyclerView related = (RecyclerView) pages.getChildAt(1).findViewById(R.id.rvTracks);
        Phone.runUntil(() -> related.getChildCount() > 0);
        String rows = Phone.texts(related);
        assertTrue(rows.startsWith("Midnight Drive (Live at Riverside Hall)\n"));
        assertTrue(rows.contains("Guitar Lesson: Midnight Drive Riff\n"));
        assertFalse(rows.contains("Midnight Drive (Official Video)"));

        related.getChildAt(0).findViewById(R.id.layoutRoot).performClick();
        Phone.runUntil(() -> player.getPlayerState() == MediaController.MEDIA_PLAYER_STATE.PLAYING);
        assertEquals("Midnight Drive (Live at Riverside Hall)", player.getCurrentTrack().getTitle());
        // Playing a related video moves the pager back to page 0.
        assertEquals(0, pages.getCurrentItem());
        // The page follows the new video, also when the app went home while that loaded.
        ((ViewGroup) tabs).getChildAt(1).performClick();
        // The related tab is open when the app goes home; after the return, switching tabs away
        // and back must show the list for the newly playing video, headed by the first track.
        Phone.home();
        Phone.run(2000);
        Phone.recents();
        ((ViewGroup) tabs).getChildAt(0).performClick();
        ((ViewGroup) tabs).getChildAt(1).performClick();
        Phone.runUntil(() -> Phone.texts(related).startsWith("Midnight Drive (Official Video)\n"));
    }
}
