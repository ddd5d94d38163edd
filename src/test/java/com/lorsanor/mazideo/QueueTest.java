/*
 * Checks the queue page inside the playback screen. Two tracks are played in turn from the main
 * list so both are queued, then the test checks the page's rows, its details of the playing track,
 * its description toggle, its favourite button and its row actions. The page is found by scanning
 * the child fragments of the fragment in the playback frame for the queue fragment.
 */
package com.lorsanor.mazideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsanor.mazideo.controller.MediaController;
import com.lorsanor.mazideo.model.ModelManager;
import com.lorsanor.mazideo.view.activities.MainActivity;
import com.lorsanor.mazideo.view.fragments.QueueFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueueTest {

    @Test
    public void queuePageListsPlaysRemovesAndShowsTheTrack() {
        MainActivity activity = Phone.open();
        MediaController player = MediaController.getInstance(activity);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvTracks);
        Phone.runUntil(() -> list.getChildCount() > 1);
        list.getChildAt(0).findViewById(R.id.layoutRoot).performClick();
        Phone.runUntil(() -> player.getPlayerState() == MediaController.MEDIA_PLAYER_STATE.PLAYING);
        // Pressing back collapses the playback panel so the main list can be tapped for the second
        // track.
        activity.onBackPressed();
        Phone.run(1000);
        list.getChildAt(1).findViewById(R.id.layoutRoot).performClick();
        Phone.runUntil(() -> player.getPlayerState() == MediaController.MEDIA_PLAYER_STATE.PLAYING);
        Phone.run(1000);

        // Stays null if no queue fragment is found, and then the lookup below fails.
        View page = null;
        for (Fragment fragment : activity.getSupportFragmentManager().findFragmentById(R.id.playbackFrame)
                .getChildFragmentManager().getFragments()) {
            if (fragment instanceof QueueFragment) {
                page = fragment.getView();
            }
        }
        RecyclerView rows = (RecyclerView) page.findViewById(R.id.rvTracks);
        // Each row lists duration, title and uploader in queue order, with the first played track
        // first.
        assertEquals("3:34\nMidnight Drive (Official Video)\nNeon Harbor\n"
                + "4:07\nMidnight Drive (Live at Riverside Hall)\nNeon Harbor\n", Phone.texts(rows));
        // The playing track: its title, uploader and views; the description opens and closes.
        assertEquals("Midnight Drive (Live at Riverside Hall)\nNeon Harbor\n38,266,484 views\n",
                Phone.texts(page.findViewById(R.id.layoutDetail)));
        page.findViewById(R.id.ivMore).performClick();
        Phone.run(300);
        assertEquals("Midnight Drive (Live at Riverside Hall), from Neon Harbor. More music every week on the channel.",
                text(page, R.id.tvDescription));
        assertTrue(page.findViewById(R.id.tvDescription).isShown());
        page.findViewById(R.id.ivMore).performClick();
        Phone.run(300);
        assertFalse(page.findViewById(R.id.tvDescription).isShown());

        // The favourite button toggles the stored favourite state of the playing track's id and
        // swaps its icon between the full and the empty drawable.
        String id = player.getCurrentTrack().getYtId();
        page.findViewById(R.id.ivFavourite).performClick();
        Phone.run(300);
        assertTrue(ModelManager.isFavouriteTrack(id));
        assertEquals(R.mipmap.ic_favourite_full_small, icon(page));
        page.findViewById(R.id.ivFavourite).performClick();
        Phone.run(300);
        assertFalse(ModelManager.isFavouriteTrack(id));
        assertEquals(R.mipmap.ic_favourite, icon(page));

        // A row plays; a row that is not playing can be removed.
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.ivMore).getVisibility());
        rows.getChildAt(0).findViewById(R.id.layoutRoot).performClick();
        Phone.runUntil(() -> player.getPlayerState() == MediaController.MEDIA_PLAYER_STATE.PLAYING);
        Phone.run(1000);
        assertEquals("Midnight Drive (Official Video)", text(page, R.id.tvTitle));
        // After row 0 plays, row 1 is no longer playing, and its control removes it from the
        // queue.
        rows.getChildAt(1).findViewById(R.id.ivMore).performClick();
        Phone.run(1000);
        assertEquals(1, player.getQueue().size());
        assertEquals("3:34\nMidnight Drive (Official Video)\nNeon Harbor\n", Phone.texts(rows));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads which resource the favourite icon's drawable was built from through its Robolectric
     * shadow, so the icon can be compared by resource id.
     */
    private static int icon(View page) {
        return shadowOf(((ImageView) page.findViewById(R.id.ivFavourite)).getDrawable()).getCreatedFromResId();
    }
}
