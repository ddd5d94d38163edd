/*
 * Sends data messages to MyFirebaseMessagingService by starting it with intent extras, then checks
 * which dialog MainActivity shows: an UpdateDialog for a version code above the installed one, and
 * a RatingDialog after enough plays. shown returns the latest dialog only while it is showing, so
 * a dismissed one reads as null. play starts tracks by tapping rows, and rate presses a
 * RatingDialog button and checks the stored rating state. Phone.open is called again whenever a
 * check depends on what happens when the app starts.
 */
package com.lorsanor.mazideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorsanor.mazideo.gcm.MyFirebaseMessagingService;
import com.lorsanor.mazideo.model.PreferenceManager;
import com.lorsanor.mazideo.view.activities.MainActivity;
import com.lorsanor.mazideo.view.dialog.RatingDialog;
import com.lorsanor.mazideo.view.dialog.UpdateDialog;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 13: the update message from Firebase and the rating dialog. The installed version code is 1. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Test
    public void updateMessage() {
        Phone.open();
        // Version code 3 is above the installed one, so the dialog appears at once.
        message("3");
        Dialog dialog = shown();
        assertTrue(dialog instanceof UpdateDialog);
        assertEquals("Version 3.0 is available", text(dialog, R.id.tvAppName));
        assertEquals("Released on 2024-05-01", text(dialog, R.id.tvUpdateTime));
        // The bold tag in the release note is rendered, so only the text remains.
        assertEquals("Faster search", text(dialog, R.id.tvReleaseNote));
        dialog.findViewById(R.id.tvCancel).performClick();

        // A lower code shows nothing, and the dialog last seen is still the cancelled one.
        message("0");
        assertNull(shown());
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // The stored update info keeps version 3; the lower message does not replace it.
        assertEquals(3, PreferenceManager.getInstance().getUpdateInfo().getVersionCode());
    }

    @Test
    public void rating() {
        // 9 plays and a new start show no rating dialog; one more play (10 in all) makes the next
        // start show it.
        play(Phone.open(), 9);
        MainActivity activity = Phone.open();
        assertNull(shown());
        play(activity, 1);
        activity = Phone.open();
        // Later stores 0 and sets the play counter back to 0, so 10 more plays are needed before
        // it shows again.
        rate(R.id.tvLater, 0);
        assertEquals(0, PreferenceManager.getInstance().getPlayerCounter());
        play(activity, 10);
        Phone.open();
        rate(R.id.tvCancel, 1);
        // The user clears the app's data.
        Phone.context().getSharedPreferences("com.lorsanor.mazideo.model", 0).edit().clear().commit();
        play(Phone.open(), 10);
        Phone.open();
        rate(R.id.tvRate, 2);
        // The store page is started from the application context, so the intent is read from the
        // application's shadow.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.lorsanor.mazideo", store.getDataString());
    }

    /** Only a higher version code than the installed one is stored and announced, at once and at start. */
    @Test
    public void versionCompare() throws Exception {
        Phone.open();
        // A version code that is no number is dropped.
        message("x");
        message("1");
        assertNull(shown());
        assertNull(PreferenceManager.getInstance().getUpdateInfo());
        message("2");
        assertTrue(shown() instanceof UpdateDialog);
        shown().findViewById(R.id.tvCancel).performClick();

        // A new start shows the stored update again.
        Phone.open();
        assertTrue(shown() instanceof UpdateDialog);
        shown().findViewById(R.id.tvCancel).performClick();
        // The app is updated to the announced version: the stored message no longer shows.
        shadowOf(Phone.context().getPackageManager()).getInternalMutablePackageInfo(Phone.context().getPackageName()).versionCode = 2;
        Phone.open();
        assertNull(shown());
    }

    /** A Firebase data message with this version code; the intent's extras are its data. */
    private static void message(String versionCode) {
        Phone.context().startService(new Intent(Phone.context(), MyFirebaseMessagingService.class)
                .putExtra("requireUpdate", "0").putExtra("versionCode", versionCode)
                .putExtra("versionName", versionCode + ".0").putExtra("releaseNote", "Faster <b>search</b>")
                .putExtra("updateTime", "2024-05-01"));
        // The 500 ms run lets the service handle the message and the dialog appear.
        Phone.run(500);
    }

    /** Plays this many tracks: the first two from the trending list, then from the player's queue. */
    private static void play(MainActivity activity, int times) {
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) activity.findViewById(R.id.slidingLayout);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvTracks);
        RecyclerView queue = (RecyclerView) activity.findViewById(R.id.playbackFrame).findViewById(R.id.rvTracks);
        Phone.runUntil(() -> list.getChildCount() > 1);
        for (int i = 0; i < times; i++) {
            // After the first play the player panel is expanded; back collapses it so the list can
            // be tapped again.
            if (i == 1) {
                activity.onBackPressed();
                Phone.runUntil(() -> panel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
            // The first two plays come from the trending list; later ones come from the player's
            // queue. i % 2 switches between the first two rows, so each play picks a different
            // track from the one before.
            RecyclerView rows = i < 2 ? list : queue;
            // The rows are read only after the adapter has no pending updates, so the children
            // match the data.
            Phone.runUntil(() -> !rows.hasPendingAdapterUpdates());
            rows.getChildAt(i % 2).findViewById(R.id.layoutRoot).performClick();
            // The panel expanding shows that the tap started playback.
            Phone.runUntil(() -> panel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    private static void rate(int button, int stored) {
        Dialog dialog = shown();
        assertTrue(dialog instanceof RatingDialog);
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(stored, PreferenceManager.getInstance().getRatedApp());
    }

    private static Dialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
