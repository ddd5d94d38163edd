/*
 * Tests the media notification with Robolectric. The test plays the first two rows of the home
 * list, leaving the second as the current track. It then sends the notification's action
 * PendingIntents, followed by broadcast media-key events. After each press it waits until the
 * controller's state and track agree with the notification's title and toggle label. The Close
 * action must leave the player destroyed and the notification removed.
 */
package com.lorsanor.mazideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.lorsanor.mazideo.controller.MediaController;
import com.lorsanor.mazideo.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 12: the media notification's buttons and the media buttons drive the player. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Titles of rows 0 and 1; row 1 plays last, so SECOND is current, Previous moves to FIRST and
     * Next moves back.
     */
    private static final String FIRST = "Midnight Drive (Official Video)";
    private static final String SECOND = "Midnight Drive (Live at Riverside Hall)";
    private MediaController player;

    @Test
    public void notificationAndMediaButtons() throws Exception {
        MainActivity activity = Phone.open();
        player = MediaController.getInstance(activity);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvTracks);
        Phone.runUntil(() -> list.getChildCount() > 1);
        // Each pass plays one row and goes back to the list, so the second row ends up playing.
        for (int row = 0; row < 2; row++) {
            // The list redraws its playing row when the player starts.
            Phone.runUntil(() -> !list.hasPendingAdapterUpdates());
            list.getChildAt(row).findViewById(R.id.layoutRoot).performClick();
            Phone.runUntil(() -> player.getPlayerState() == MediaController.MEDIA_PLAYER_STATE.PLAYING);
            activity.onBackPressed();
        }
        Phone.run(1000);
        assertEquals("Neon Harbor", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        shows(MediaController.MEDIA_PLAYER_STATE.PLAYING, SECOND, "Pause");

        // send fires the action's PendingIntent, as a tap on that notification button would.
        button("Pause").send();
        shows(MediaController.MEDIA_PLAYER_STATE.PAUSE, SECOND, "Play");
        button("Play").send();
        shows(MediaController.MEDIA_PLAYER_STATE.PLAYING, SECOND, "Pause");
        button("Previous").send();
        shows(MediaController.MEDIA_PLAYER_STATE.PLAYING, FIRST, "Pause");
        button("Next").send();
        shows(MediaController.MEDIA_PLAYER_STATE.PLAYING, SECOND, "Pause");

        // Media keys, each a down then an up: play/pause and the headset hook both toggle
        // playback, while previous and next change the track.
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        shows(MediaController.MEDIA_PLAYER_STATE.PAUSE, SECOND, "Play");
        key(KeyEvent.KEYCODE_HEADSETHOOK);
        shows(MediaController.MEDIA_PLAYER_STATE.PLAYING, SECOND, "Pause");
        key(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        shows(MediaController.MEDIA_PLAYER_STATE.PLAYING, FIRST, "Pause");
        key(KeyEvent.KEYCODE_MEDIA_NEXT);
        shows(MediaController.MEDIA_PLAYER_STATE.PLAYING, SECOND, "Pause");

        // Close ends playback; the 1000 ms run gives the player and the notification time to go
        // before the two checks.
        button("Close").send();
        Phone.run(1000);
        assertEquals(MediaController.MEDIA_PLAYER_STATE.DESTROY, player.getPlayerState());
        assertNull(notification());
    }

    /** The player reaches the state and the notification shows the title and the button. */
    private void shows(MediaController.MEDIA_PLAYER_STATE state, String title, String toggle) {
        // Polls until all four hold in the same step. The action at index 1 is the toggle,
        // labelled Pause while playing and Play while paused.
        Phone.runUntil(() -> player.getPlayerState() == state && player.getCurrentTrack().getTitle().equals(title)
                && title.equals(notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString())
                && toggle.equals(notification().actions[1].title.toString()));
    }

    private static Notification notification() {
        // Reads the notification posted under id 11111 from the shadow NotificationManager; null
        // once it is cancelled, which the end of the test checks.
        NotificationManager manager = (NotificationManager) Phone.context().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(11111);
    }

    private static PendingIntent button(String title) {
        // Finds a button by its label and returns its PendingIntent; a label not shown at that
        // moment, such as Play while playing, fails the test.
        for (Notification.Action action : notification().actions) {
            if (title.equals(action.title.toString())) {
                return action.actionIntent;
            }
        }
        throw new AssertionError("No button " + title);
    }

    /** A press and release of a headset or Bluetooth media key. */
    private static void key(int code) {
        // Sends ACTION_MEDIA_BUTTON twice with the KeyEvent as its extra, first down and then up,
        // as a full key press would.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            Phone.context().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code)));
        }
    }
}
