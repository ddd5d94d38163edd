/*
 * Drives the floating popup player end to end under Robolectric. Each test first plays the top
 * track and collapses the panel so the popup service starts, then acts on the overlay windows
 * through touches, clicks and broadcasts. Overlay windows are found by searching the shadow window
 * manager's views for a view id, and their positions are read from their WindowManager layout
 * params. The header window and the video window move together, with the video one dragger height
 * below the header, so most checks compare both.
 */
package com.lorsanor.mazideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lorsanor.mazideo.controller.MediaController;
import com.lorsanor.mazideo.model.PreferenceManager;
import com.lorsanor.mazideo.services.HeadPlayerService;
import com.lorsanor.mazideo.view.activities.MainActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Job 11: the popup player that takes over when the panel collapses on a playing track. */
@RunWith(RobolectricTestRunner.class)
public class PopupTest {
    /**
     * Set by playAndCollapse, which each test calls first; width and height are the display size
     * in pixels, and the expected popup sizes and clamped positions are computed from them.
     */
    private MainActivity activity;
    private MediaController player;
    private int width, height;

    @Test
    public void popupPlayer() {
        playAndCollapse();
        View header = window(R.id.layoutDragger), video = window(R.id.playerContainer);
        assertEquals("Midnight Drive (Official Video)", ((TextView) header.findViewById(R.id.tvMediaName)).getText().toString());
        assertNotNull(window(R.id.layoutDestroy));
        // The default popup is the middle size, 60 % of the width cast down to int; if the width
        // is 480, that is 288.
        assertEquals((int) (width * 0.6f), video.getWidth());

        // Settings, popup size, big: the popup follows at once and the size is kept.
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.mainTabs)).getChildAt(0)).getChildAt(4).performClick();
        Phone.run(500);
        activity.findViewById(R.id.layoutPopupSize).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rbBig).performClick();
        dialog.findViewById(R.id.tvGotIt).performClick();
        Phone.run(300);
        // Size 2 is 85 % of the width, so a 480 wide display gives 408, and header and video both
        // take it.
        int big = (int) (width * 0.85f);
        assertEquals(big, header.getWidth());
        assertEquals(big, video.getWidth());
        assertEquals(2, PreferenceManager.getInstance().getDefaultPopupSize());

        View dragger = header.findViewById(R.id.layoutDragger);
        // Dragging 1000 to the right goes far past the edge, so x stops at width minus popup width
        // (480 − 408 = 72) while y moves by the full 50; the video window keeps the header's x and
        // sits one dragger height lower.
        drag(dragger, 1000, 50);
        assertEquals(width - big, params(header).x);
        assertEquals(50, params(header).y);
        assertEquals(width - big, params(video).x);
        assertEquals(50 + dragger.getHeight(), params(video).y);

        // A double tap opens the app, which shows the player and ends the popup.
        for (int tap = 0; tap < 2; tap++) {
            touch(dragger, MotionEvent.ACTION_DOWN, 100, 10);
            touch(dragger, MotionEvent.ACTION_UP, 100, 10);
        }
        // Robolectric records the started activity instead of showing it, so the test hands the
        // intent to the running activity itself through onNewIntent.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("LAUNCHER_FROM_HEAD", false));
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, intent);
        Phone.run(1000);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED,
                ((SlidingUpPanelLayout) activity.findViewById(R.id.slidingLayout)).getPanelState());
        // Returning to the app stops the popup service and removes its header window.
        assertNull(Phone.service(HeadPlayerService.class));
        assertNull(window(R.id.layoutDragger));

        // Collapsing again while playing brings the popup back at the saved big size.
        activity.onBackPressed();
        Phone.run(1000);
        assertEquals(big, window(R.id.playerContainer).getWidth());
        // The close control lives in its own overlay window; tapping it destroys the player,
        // clears the current track and stops the service.
        window(R.id.ivClose).findViewById(R.id.ivClose).performClick();
        Phone.run(1000);
        assertEquals(MediaController.MEDIA_PLAYER_STATE.DESTROY, player.getPlayerState());
        assertNull(player.getCurrentTrack());
        assertNull(Phone.service(HeadPlayerService.class));
        assertNull(window(R.id.layoutDragger));
    }

    /** Sizes 0 to 2 are 35, 60 and 85 % of the width at 16:9; drags stay on the screen; the bottom closes. */
    @Test
    public void sizeAndDragClamping() {
        playAndCollapse();
        // A repeated start of the popup adds no windows.
        int windows = windows().size();
        Phone.context().startService(new Intent(Phone.context(), HeadPlayerService.class).setAction("com.lorsanor.mazideo.media.service.head"));
        Phone.run(300);
        assertEquals(windows, windows().size());
        View header = window(R.id.layoutDragger), video = window(R.id.playerContainer);
        float[] shares = {0.35f, 0.6f, 0.85f};
        for (int size = 0; size < 3; size++) {
            Phone.context().sendBroadcast(new Intent("com.lorsanor.mazideo.media.ui.size").putExtra("MEDIA_PLAYER_POPUP_SIZE", size));
            Phone.run(300);
            assertEquals((int) (width * shares[size]), header.getWidth());
            assertEquals((int) (width * shares[size]), video.getWidth());
            // The video's height is its width divided by 16/9 and truncated, so a 288 wide video
            // gives 162.
            assertEquals((int) (video.getWidth() / (16 / 9.0)), video.getHeight());
        }
        View dragger = header.findViewById(R.id.layoutDragger);
        int top = dragger.getHeight();
        // The second drag goes far up and to the left, so the header ends clamped at the top left
        // corner and the video one dragger height below it; neither move stops playback.
        drag(dragger, 50, 100);
        drag(dragger, -500, -500);
        assertEquals(0, params(header).x);
        assertEquals(0, params(header).y);
        assertEquals(top, params(video).y);
        assertEquals(MediaController.MEDIA_PLAYER_STATE.PLAYING, player.getPlayerState());

        touch(dragger, MotionEvent.ACTION_DOWN, 0, 0);
        // With the finger held far past the bottom right, the destroy target shows while the popup
        // stays clamped: the video's bottom meets the screen's bottom and its right edge meets the
        // screen's right edge.
        touch(dragger, MotionEvent.ACTION_MOVE, 2 * width, 2 * height);
        Phone.run(200);
        assertTrue(window(R.id.layoutDestroy).isShown());
        assertEquals(width - video.getWidth(), params(header).x);
        assertEquals(height - top - video.getHeight(), params(header).y);
        assertEquals(height - video.getHeight(), params(video).y);
        touch(dragger, MotionEvent.ACTION_UP, 2 * width, 2 * height);
        Phone.run(1000);
        assertEquals(MediaController.MEDIA_PLAYER_STATE.DESTROY, player.getPlayerState());
        assertNull(window(R.id.layoutDragger));
    }

    /**
     * Shared setup that allows overlays, opens the main screen, records the display size, plays
     * the first listed track and presses back once it plays, which must leave the popup service
     * running.
     */
    private void playAndCollapse() {
        // The user lets the app draw over other apps.
        ShadowSettings.setCanDrawOverlays(true);
        activity = Phone.open();
        width = activity.getResources().getDisplayMetrics().widthPixels;
        height = activity.getResources().getDisplayMetrics().heightPixels;
        player = MediaController.getInstance(activity);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvTracks);
        Phone.runUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.layoutRoot).performClick();
        Phone.runUntil(() -> player.getPlayerState() == MediaController.MEDIA_PLAYER_STATE.PLAYING);
        activity.onBackPressed();
        Phone.run(1000);
        assertNotNull(Phone.service(HeadPlayerService.class));
    }

    /**
     * Presses at (100, 10) inside the view, moves by dx and dy and lifts there, so the popup
     * should move by the same offset unless clamped.
     */
    private static void drag(View view, int dx, int dy) {
        touch(view, MotionEvent.ACTION_DOWN, 100, 10);
        touch(view, MotionEvent.ACTION_MOVE, 100 + dx, 10 + dy);
        touch(view, MotionEvent.ACTION_UP, 100 + dx, 10 + dy);
        Phone.run(200);
    }

    /**
     * Builds an event with down and event time 0 in the view's own coordinates, sends it straight
     * to the view without hit testing, and recycles it afterwards.
     */
    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    /** The overlay window holding this view, or null. */
    private static View window(int id) {
        for (View window : windows()) {
            if (window.findViewById(id) != null) {
                return window;
            }
        }
        return null;
    }

    /**
     * Lists every view added through the window manager, as read from Robolectric's shadow; this
     * is how the popup's overlay windows are reached.
     */
    private static List<View> windows() {
        WindowManager manager = (WindowManager) Phone.context().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews();
    }
}
