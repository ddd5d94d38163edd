/*
 * Drives the settings tab of MainActivity under Robolectric. Each row is tapped, then the test
 * checks both the value stored in PreferenceManager and what the screen shows. The private helpers
 * share the activity field: tab switches the bottom tabs, fragment and find look up views inside a
 * fragment, tap clicks a settings row and then lets the looper run, and started and chosen read
 * the intents the activity launched. settings is one long sequence because later steps need
 * earlier ones, such as the playing track that the sleep timer stops. sleepTimerMinutes checks
 * SleepTimerDialog alone, turning arc angles into touch points with touch.
 */
package com.lorsanor.mazideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorsanor.mazideo.controller.MediaController;
import com.lorsanor.mazideo.model.PreferenceManager;
import com.lorsanor.mazideo.view.activities.MainActivity;
import com.lorsanor.mazideo.view.activities.TranslationActivity;
import com.lorsanor.mazideo.view.dialog.SleepTimerDialog;
import com.lorsanor.mazideo.view.fragments.SearchFragment;
import com.lorsanor.mazideo.view.fragments.SettingFragment;
import com.lorsanor.mazideo.view.fragments.TrendingFragment;

import billing.BillingClient;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings, each through its row of the settings tab: mobile data, popup size, sleep timer, theme
 * colour, search history, the outside pages, remove ads and language; then the sleep timer's minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The activity every helper acts on; settings assigns it again after the language change makes
     * a new MainActivity, so later taps reach the new screen.
     */
    private MainActivity activity;

    @Test
    public void settings() {
        Phone.boot();
        // The key is stored before the activity opens, so the search tab lists it at start; the
        // clear-history step further down checks that it disappears.
        PreferenceManager.getInstance().updateSearchedKeys("live");
        activity = Phone.open();
        PreferenceManager preferences = PreferenceManager.getInstance();
        // The same controller instance is read throughout to see whether a track is set and
        // whether it plays.
        final MediaController controller = MediaController.getInstance(activity);
        // Waiting for the search tab to show the key makes sure the stored history has been loaded
        // before anything else is tapped.
        Phone.runUntil(() -> Phone.texts(fragment(SearchFragment.class)).contains("live"));

        // On mobile data a video plays only once the setting allows it.
        Phone.network(ConnectivityManager.TYPE_MOBILE);
        final RecyclerView trending = (RecyclerView) fragment(TrendingFragment.class).findViewById(R.id.rvTracks);
        Phone.runUntil(() -> trending.getChildCount() > 0);
        // The first click on mobile data is refused: the assertions expect the mobile-network
        // toast and no current track.
        trending.getChildAt(0).performClick();
        Phone.run(500);
        assertEquals(activity.getString(R.string.mobile_network_download_des), ShadowToast.getTextOfLatestToast());
        assertNull(controller.getCurrentTrack());
        // Positions count from zero, so 4 is the fifth tab, the settings one (the German labels at
        // the end list it fifth).
        tab(4);
        // A tap anywhere on the row toggles its checkbox, and the preference follows the box.
        tap(R.id.layoutEnable3g);
        assertTrue(((CompoundButton) find(R.id.cbEnable3g)).isChecked());
        assertTrue(preferences.isDownloadMobileNetwork());
        tab(0);
        trending.getChildAt(0).performClick();
        // With the setting on, the same row now starts playback; the track keeps playing so the
        // sleep timer step below has something to stop.
        Phone.runUntil(() -> controller.getPlayerState() == MediaController.MEDIA_PLAYER_STATE.PLAYING);
        // Back leaves the expanded player before the tabs are used again.
        activity.onBackPressed();
        tab(4);

        tap(R.id.layoutPopupSize);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing the big size and confirming stores 2 as the default popup size.
        dialog.findViewById(R.id.rbBig).performClick();
        dialog.findViewById(R.id.tvGotIt).performClick();
        assertEquals(2, preferences.getDefaultPopupSize());
        // Got It with the size untouched keeps it.
        tap(R.id.layoutPopupSize);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGotIt).performClick();
        assertEquals(2, preferences.getDefaultPopupSize());

        // A one minute sleep timer, set on the arc, counts down and then stops the playback.
        tap(R.id.layoutSleepTimer);
        dialog = ShadowDialog.getLatestDialog();
        TextView time = (TextView) dialog.findViewById(R.id.etTime);
        // Two degrees on the arc give one minute, so a tap at 2 degrees sets 1 minute, shown as
        // "1:00" and stored as 60000 ms.
        touch(dialog.findViewById(R.id.timeSeek), 2, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals("1:00", time.getText().toString());
        assertEquals(60000, preferences.getTimeSleep());
        // Turning the switch on starts the countdown; 10 s later the label reads 0:50.
        dialog.findViewById(R.id.switchEnableAlarm).performClick();
        Phone.run(10000);
        assertEquals("0:50", time.getText().toString());
        // Cancelling the dialog does not stop the timer; the next steps see it fire.
        dialog.cancel();
        // The phone lies untouched until the timer is nearly done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(49));
        assertEquals("Midnight Drive (Official Video)", controller.getCurrentTrack().getTitle());
        // Two more seconds pass the 60 s mark and the current track is cleared.
        Phone.run(2000);
        assertNull(controller.getCurrentTrack());

        tap(R.id.layoutTheme);
        // The colour picker is a DialogFragment added under the tag "SettingFragment".
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SettingFragment");
        // The first child of the dialog's custom frame holds the swatch rows; below, the fourth
        // swatch of the first row is clicked, matching index 3 of R.array.colors.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) picker.getDialog().findViewById(android.R.id.custom)).getChildAt(0);
        ((ViewGroup) swatches.getChildAt(0)).getChildAt(3).performClick();
        int color = activity.getResources().getIntArray(R.array.colors)[3];
        assertEquals(color, preferences.getThemeColor());
        // The colour is applied to the status bar at once, not only stored.
        assertEquals(color, activity.getWindow().getStatusBarColor());

        tap(R.id.layoutClearSearch);
        // Confirming the dialog empties the stored keys, and the search tab no longer shows
        // "live".
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGotIt).performClick();
        assertEquals(0, preferences.getSearchedKeys().length);
        tab(1);
        assertFalse(Phone.texts(fragment(SearchFragment.class)).contains("live"));
        tab(4);

        // Each of these rows starts an activity; started takes the next intent from Robolectric's
        // queue, so each check reads the intent of the tap just made.
        tap(R.id.layoutRating);
        assertEquals("market://details?id=com.lorsanor.mazideo", started().getDataString());
        // Share and feedback go through a chooser, so chosen unwraps the inner intent before the
        // check.
        tap(R.id.layoutShare);
        assertEquals("https://play.google.com/store/apps/details?id=com.lorsanor.mazideo",
                chosen().getStringExtra(Intent.EXTRA_TEXT));
        tap(R.id.layoutFeedBack);
        assertEquals("mailto:", chosen().getDataString());
        tap(R.id.layoutAbout);
        assertEquals("https://developer-site.example/about/", started().getDataString());
        tap(R.id.layoutMoreApp);
        assertEquals("https://play.google.com/store/apps/developer?id=SampleDeveloper", started().getDataString());
        tap(R.id.layoutTranslation);
        assertEquals(TranslationActivity.class.getName(), started().getComponent().getClassName());

        // The store answers unpaid: nothing is stored and the row stays.
        tap(R.id.layoutRemoveAds);
        assertFalse(preferences.isAdRemoved());
        assertNull(preferences.getString("AD_INFO", null));
        assertTrue(find(R.id.layoutRemoveAds).isShown());

        // The screen is made again in German, in the chosen colour.
        tap(R.id.layoutLanguage);
        // Picking German and confirming makes a new activity; the test waits until
        // Phone.activity() is no longer the old one.
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rbGerman).performClick();
        dialog.findViewById(R.id.tvGotIt).performClick();
        Phone.runUntil(() -> Phone.activity() != activity);
        // The reference is swapped so tab, find and tap act on the new screen.
        activity = (MainActivity) Phone.activity();
        Phone.run(1000);
        assertEquals("de", preferences.getLanguage());
        // The tab labels come back in German, joined with a newline after each.
        assertEquals("Trends\nSuche\nPlaylists\nLokal\nEinstellungen\n", Phone.texts(activity.findViewById(R.id.mainTabs)));
        // The theme colour picked earlier survives the new activity.
        assertEquals(color, activity.getWindow().getStatusBarColor());
    }

    /** A paid purchase reaches the open settings tab, and its Remove ads row hides. */
    @Test
    public void paidPurchaseHidesRemoveAds() {
        activity = Phone.open();
        tab(4);
        // The billing switch is reset in finally, so later tests see an unpaid store even if the
        // tap throws.
        BillingClient.setPaidForTest(true);
        try {
            tap(R.id.layoutRemoveAds);
        } finally {
            BillingClient.setPaidForTest(false);
        }
        assertTrue(PreferenceManager.getInstance().isAdRemoved());
        assertFalse(find(R.id.layoutRemoveAds).isShown());
    }

    /** The arc gives minutes by the angle from the top; the stored time follows and comes back. */
    @Test
    public void sleepTimerMinutes() {
        Phone.boot();
        // 135 minutes is 8,100,000 ms; past an hour the label uses hours, so it reads "2:15:00".
        PreferenceManager.getInstance().updateTimeSleep(135 * 60000);
        // The dialog is built on its own, with a context that carries the app theme.
        SleepTimerDialog dialog = new SleepTimerDialog(new ContextThemeWrapper(Phone.context(), R.style.AppTheme));
        dialog.show();
        Phone.run(200);
        TextView time = (TextView) dialog.findViewById(R.id.etTime);
        View arc = dialog.findViewById(R.id.timeSeek);
        assertEquals("2:15:00", time.getText().toString());

        // The shortcuts set 45, 90, 135 and 180 minutes; for i = 2 the stored time is 3 * 45 *
        // 60000 = 8,100,000 ms.
        int[] shortcuts = {R.id.tv45, R.id.tv90, R.id.tv135, R.id.tv180};
        String[] texts = {"45:00", "1:30:00", "2:15:00", "3:00:00"};
        for (int i = 0; i < 4; i++) {
            dialog.findViewById(shortcuts[i]).performClick();
            assertEquals(texts[i], time.getText().toString());
            assertEquals((i + 1) * 45 * 60000L, PreferenceManager.getInstance().getTimeSleep());
        }
        // With the switch on, a shortcut counts down from its minutes.
        dialog.findViewById(R.id.switchEnableAlarm).performClick();
        // With the switch on, the 45-minute shortcut starts counting down; 2 s later it shows
        // "44:58".
        dialog.findViewById(R.id.tv45).performClick();
        Phone.run(2000);
        assertEquals("44:58", time.getText().toString());
        // The switch goes off again, so the arc touches below only set the time and nothing counts
        // down.
        dialog.findViewById(R.id.switchEnableAlarm).performClick();
        // Two degrees a minute, rounded; the right is 45, the bottom 90.
        double[] angles = {0.9, 1.1, 90, 180, 359.2};
        String[] minutes = {"0:00", "1:00", "45:00", "1:30:00", "3:00:00"};
        for (int i = 0; i < angles.length; i++) {
            touch(arc, angles[i], MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
            assertEquals(minutes[i], time.getText().toString());
        }
        // A drag over the top stops at the end it came from.
        touch(arc, 350, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE);
        touch(arc, 10, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        assertEquals("3:00:00", time.getText().toString());
        touch(arc, 10, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE);
        touch(arc, 350, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        assertEquals("0:00", time.getText().toString());
        assertEquals(0, PreferenceManager.getInstance().getTimeSleep());
        // Turned off before the arc moved, the timer is still off when the dialog opens again.
        dialog.dismiss();
        // A fresh dialog reads the stored state again, so the switch turned off above shows
        // unchecked.
        dialog = new SleepTimerDialog(new ContextThemeWrapper(Phone.context(), R.style.AppTheme));
        dialog.show();
        Phone.run(200);
        assertFalse(((CompoundButton) dialog.findViewById(R.id.switchEnableAlarm)).isChecked());
    }

    /**
     * The first child of mainTabs is the strip of tab views. The 500 ms run lets the new fragment
     * come up before the next lookup.
     */
    private void tab(int position) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.mainTabs)).getChildAt(0)).getChildAt(position).performClick();
        Phone.run(500);
    }

    /**
     * Returns the view of the first fragment of this class known to the fragment manager, or null
     * when there is none, in which case the caller fails on the null.
     */
    private View fragment(Class<? extends Fragment> cls) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    /**
     * Searches only the settings fragment's view, so every id passed to tap must be a row of that
     * tab.
     */
    private View find(int id) {
        return fragment(SettingFragment.class).findViewById(id);
    }

    /**
     * The 300 ms run lets the work posted by the click (dialogs, toasts, started activities)
     * happen before the caller asserts.
     */
    private void tap(int id) {
        find(id).performClick();
        Phone.run(300);
    }

    /**
     * Each call takes one intent off the queue; it returns null when nothing more was started.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The chooser carries the real intent as its EXTRA_INTENT.
     */
    private Intent chosen() {
        return started().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** A finger on the arc at this angle from the top, clockwise. */
    private static void touch(View arc, double degrees, int... actions) {
        // The point lies on a circle of half the view's width around its centre. At 0 degrees it
        // is (r, 0), the top middle; at 90 degrees it is (2r, r), the right edge; y is subtracted
        // because screen y grows downwards.
        float radius = arc.getWidth() / 2f;
        float x = radius + (float) (radius * Math.sin(Math.toRadians(degrees)));
        float y = radius - (float) (radius * Math.cos(Math.toRadians(degrees)));
        // Every action goes to the same point with a fresh timestamp: DOWN then UP is a tap, DOWN
        // then MOVE starts a drag.
        for (int action : actions) {
            long now = SystemClock.uptimeMillis();
            arc.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
    }
}
