/*
 * Drives the app through Robolectric to check video playback end to end: opening tracks from the
 * list, the full and mini player controls, seeking, quality and speed choices, repeat and shuffle,
 * mute, fullscreen, errors and closing. Further tests exercise the queue controller directly for
 * next, previous, shuffle and track-end behaviour, the stored integer codes of the repeat and
 * shuffle modes, and whether a track may play on the current network. The player and controls
 * fields are set by the first test and read by the helpers playing, click and seekTo, so those
 * helpers only work after both are assigned.
 */
package com.lorsanor.mazideo;

import static com.lorsanor.mazideo.controller.MediaController.MEDIA_PLAYER_STATE.*;
import static com.lorsanor.mazideo.controller.MediaWrapperController.MEDIA_PLAYING_MODE.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsanor.mazideo.controller.MediaController;
import com.lorsanor.mazideo.controller.MediaWrapperController;
import com.lorsanor.mazideo.controller.manager.EventDispatcher;
import com.lorsanor.mazideo.model.ModelManager;
import com.lorsanor.mazideo.model.PreferenceManager;
import com.lorsanor.mazideo.model.vo.TrackVo;
import com.lorsanor.mazideo.services.MediaPlayerService;
import com.lorsanor.mazideo.view.activities.MainActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    /**
     * Titles of the two list videos; the tests match them against the current track's title and
     * the panel's text.
     */
    private static final String LIVE = "Midnight Drive (Live at Riverside Hall)", VIDEO = "Midnight Drive (Official Video)";
    /**
     * Singleton player taken from MediaController.getInstance; playing() polls its state, so it
     * must be set before playing() is called.
     */
    private MediaController player;
    /**
     * Root view of the full player's controls; click and seekTo look up their targets inside it.
     */
    private View controls;

    @Test
    public void playsAndControlsTheVideo() {
        MainActivity activity = Phone.open();
        player = MediaController.getInstance(activity);
        // Collects every player state event posted on the event bus, so the change into PLAYING
        // can be checked afterwards.
        List<EventDispatcher.MediaPlayerStateEvent> states = new ArrayList<>();
        EventDispatcher.MANAGER.register(new Object() {
            @Subscribe
            public void onState(EventDispatcher.MediaPlayerStateEvent event) {
                states.add(event);
            }
        });
        controls = activity.findViewById(R.id.videoController);
        View panel = activity.findViewById(R.id.playbackPanel);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvTracks);
        // Two rows must be laid out before the test clicks rows 0 and 1.
        Phone.runUntil(() -> list.getChildCount() > 1);
        // Two videos of the list, going back to it from the player between them.
        list.getChildAt(0).findViewById(R.id.layoutRoot).performClick();
        playing();
        // The move into playing is told as a change, and the stream's buffering is sent on.
        assertTrue(states.stream().anyMatch(event -> event.getState() == PLAYING && event.getFlag()));
        // Counts the buffer broadcasts sent since the run began; any positive count passes.
        assertTrue(broadcasts("com.lorsanor.mazideo.media.buffer") > 0);
        activity.onBackPressed();
        Phone.run(1000);
        list.getChildAt(1).findViewById(R.id.layoutRoot).performClick();
        playing();
        // Opening a track from the list leaves the sliding panel expanded.
        assertEquals(PanelState.EXPANDED, panelState(activity));
        assertTrue(Phone.texts(panel).contains(LIVE + "\n4:07\nNeon Harbor"));
        assertEquals("4:07", text(controls, R.id.tvDuration));
        // The media URI is expected to end in /stream/, then the track's id, then the 720p file,
        // 720p being the quality in effect here.
        assertTrue(media().endsWith("/stream/" + player.getCurrentTrack().getYtId() + "/720p.wav"));
        assertTrue(ModelManager.isHistoryTrack(player.getCurrentTrack().getYtId()));
        // Times are compared as strings, which orders them correctly while they share one width,
        // e.g. "0:01" sorts before "0:04".
        String time = text(controls, R.id.tvCurrentTime), miniTime = text(panel, R.id.tvCurrentTime);
        Phone.run(3000);
        assertTrue(text(controls, R.id.tvCurrentTime).compareTo(time) > 0);
        assertTrue(text(panel, R.id.tvCurrentTime).compareTo(miniTime) > 0);

        // Pause in the player, play again in the mini player.
        Phone.front(activity);
        click(R.id.ivPauseOrPlay);
        Phone.run(1000);
        assertEquals(PAUSE, player.getPlayerState());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.play_button).getVisibility());
        // The queue's row of the paused video shows a still equalizer.
        RecyclerView queue = (RecyclerView) activity.findViewById(R.id.playbackFrame).findViewById(R.id.rvTracks);
        // Counts queue rows whose equalizer is shown but not animating; only the paused track's
        // row may count.
        int still = 0;
        for (int i = 0; i < queue.getChildCount(); i++) {
            ImageView equalizer = (ImageView) queue.getChildAt(i).findViewById(R.id.ivPlaying);
            still += equalizer.isShown() && !((AnimationDrawable) equalizer.getDrawable()).isRunning() ? 1 : 0;
        }
        assertEquals(1, still);
        // A click on the mini player's circle resumes playback, so its pause button shows again.
        panel.findViewById(R.id.circularprogressbar).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.pause_button).getVisibility());
        playing();
        // Dragging to half the bar should leave the position above 0.4, allowing for the drag's
        // rounding and the second of playback after it.
        seekTo(0.5f);
        assertTrue(MediaPlayerService.getMediaPlayer().getPosition() > 0.4f);
        // A long press on the mini player's circle let go without a drag seeks nowhere.
        View circle = panel.findViewById(R.id.circularprogressbar);
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, one second apart, with no move between them.
        circle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Phone.run(1000);
        circle.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        Phone.run(1000);
        assertTrue(MediaPlayerService.getMediaPlayer().getPosition() > 0.4f);

        // A preferred quality between two of the video's plays the next lower one.
        PreferenceManager.getInstance().updateMediaQuality("540p");
        // The quality preference applies to the next track, so skipping forward plays VIDEO at
        // 480p.
        click(R.id.ivNext);
        playing();
        assertEquals(VIDEO, player.getCurrentTrack().getTitle());
        assertTrue(media().endsWith("/480p.wav"));
        // Restores 720p before going back, so LIVE plays at the default quality again.
        PreferenceManager.getInstance().updateMediaQuality("720p");
        click(R.id.ivPrevious);
        playing();
        assertEquals(LIVE, player.getCurrentTrack().getTitle());

        // Repeat one plays the video again, none stops at its end, all goes on to the next one.
        click(R.id.ivRepeat);
        // One click from the starting mode lands on REPEAT_ONE.
        assertEquals(REPEAT_ONE, PreferenceManager.getInstance().getRepeatMode());
        seekTo(1);
        playing();
        assertEquals(LIVE, player.getCurrentTrack().getTitle());
        // After the seek to the end, the same track restarts, so the position is near zero.
        assertTrue(MediaPlayerService.getMediaPlayer().getPosition() < 0.1f);
        click(R.id.ivRepeat);
        // The second click gives the mode that stops at the end, so the state stays at
        // END_REACHED.
        seekTo(1);
        assertEquals(END_REACHED, player.getPlayerState());
        // The third click gives the mode that goes on to the next track; play is pressed because
        // the player is still stopped at the end.
        click(R.id.ivRepeat);
        click(R.id.ivPauseOrPlay);
        playing();
        // Reaching the end of LIVE moves on to VIDEO, the next track.
        seekTo(1);
        assertEquals(VIDEO, player.getCurrentTrack().getTitle());

        // Shuffle flips between on and off with each click, and every change is written to the
        // preferences.
        click(R.id.ivShuffle);
        assertEquals(SHUFFLE_ON, PreferenceManager.getInstance().getShuffleMode());
        click(R.id.ivShuffle);
        assertEquals(SHUFFLE_OFF, PreferenceManager.getInstance().getShuffleMode());

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The voice toggle mutes and unmutes the system music stream, not just the player.
        click(R.id.ivToggleVoice);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        click(R.id.ivToggleVoice);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));

        // Opens the quality sheet and picks 480p; the stream is reloaded and the label updates.
        click(R.id.tvQuality);
        option("480p");
        playing();
        assertTrue(media().endsWith("/480p.wav"));
        assertEquals("480p", text(controls, R.id.tvQuality));

        // The more button opens a popup list, and the test clicks the entry whose id is the speed
        // option, which opens the speed sheet.
        click(R.id.ivMore);
        ListView menu = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == R.id.popup_option_speed) {
                menu.performItemClick(null, i, 0);
            }
        }
        option("1.5x");
        // The chosen 1.5x is read back from the service's media player rate, with zero tolerance.
        assertEquals(1.5f, MediaPlayerService.getMediaPlayer().getRate(), 0);

        // The first zoom click asks for sensor landscape and sets the fullscreen flag; the second
        // click clears the flag.
        click(R.id.ivToggleZoom);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        click(R.id.ivToggleZoom);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A video the site does not know ends in the error state and message.
        activity.playTrack(track("nopenopenop"), true);
        // Waits until the player gives up on the track.
        Phone.runUntil(() -> player.getPlayerState() == CAN_NOT_PLAY);
        assertEquals(activity.getString(R.string.message_media_error), ShadowToast.getTextOfLatestToast());

        // Closing clears the current track and hides the sliding panel.
        click(R.id.ivClose);
        Phone.run(1000);
        assertNull(player.getCurrentTrack());
        assertEquals(PanelState.HIDDEN, panelState(activity));
    }

    /**
     * Works on a MediaWrapperController built directly, not the app's singleton, with a
     * three-track queue A, B, C.
     */
    @Test
    public void queueOrder() {
        Phone.boot();
        MediaWrapperController queue = new MediaWrapperController(Phone.context());
        queue.replaceQueue(new ArrayList<>(Arrays.asList(track("A"), track("B"), track("C"))));
        // Next goes down the queue and round; previous goes back to what played before.
        for (String id : new String[]{"A", "B", "C", "A"}) {
            assertEquals(id, queue.getCurrentTrack().getYtId());
            queue.skipToNext();
        }
        // The loop ends on B, so stepping back gives A.
        queue.skipToPrevious();
        assertEquals("A", queue.getCurrentTrack().getYtId());
        // Index 2 is C; playing it directly puts C after A in the play trail, so stepping back
        // gives A.
        queue.playTrack(queue.getQueue().get(2));
        queue.skipToPrevious();
        assertEquals("A", queue.getCurrentTrack().getYtId());
        // Stepping back again goes past A to the C played earlier in the trail A, B, C, A.
        queue.skipToPrevious();
        assertEquals("C", queue.getCurrentTrack().getYtId());
        // After the player is closed, next starts the queue again.
        queue.destroy();
        // After destroy, skipping forward starts over at the queue's first track, A.
        queue.skipToNext();
        assertEquals("A", queue.getCurrentTrack().getYtId());

        // Shuffle plays each track of the queue once a round.
        queue.toggleShuffleMode();
        // Three skips with shuffle on must visit A, B and C each once, so the set holds all three.
        Set<String> played = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            queue.skipToNext();
            played.add(queue.getCurrentTrack().getYtId());
        }
        assertEquals(new HashSet<>(Arrays.asList("A", "B", "C")), played);
        queue.toggleShuffleMode();

        // The end of a track follows the repeat mode: again, stop, the next one.
        String id = queue.getCurrentTrack().getYtId();
        // The track that follows the current one in queue order, wrapping after index 2 back to 0.
        String next = queue.getQueue().get((queue.indexOfCurrentTrack() + 1) % 3).getYtId();
        // Baseline count of link broadcasts, so only the broadcasts sent by the track ends below
        // are counted.
        int sent = broadcasts("com.lorsanor.mazideo.media.link");
        queue.toggleRepeatMode();
        assertEquals(REPEAT_ONE, queue.getRepeatMode());
        // With REPEAT_ONE, the track end keeps the same track and sends exactly one new link
        // broadcast.
        queue.onTrackEnded();
        assertEquals(id, queue.getCurrentTrack().getYtId());
        assertEquals(sent + 1, broadcasts("com.lorsanor.mazideo.media.link"));
        queue.toggleRepeatMode();
        assertEquals(REPEAT_NONE, queue.getRepeatMode());
        // With REPEAT_NONE, the track end sends no link broadcast.
        queue.onTrackEnded();
        assertEquals(sent + 1, broadcasts("com.lorsanor.mazideo.media.link"));
        queue.toggleRepeatMode();
        assertEquals(REPEAT_ALL, queue.getRepeatMode());
        // With REPEAT_ALL, the track end moves on to the next track in queue order.
        queue.onTrackEnded();
        assertEquals(next, queue.getCurrentTrack().getYtId());
    }

    /**
     * The modes are stored as integers under REPEAT_MODE and SHUFFLE_MODE: REPEAT_ALL, REPEAT_ONE
     * and REPEAT_NONE as 0, 1 and 2, and SHUFFLE_OFF and SHUFFLE_ON as 0 and 1.
     */
    @Test
    public void storedRepeatAndShuffleCodes() {
        Phone.boot();
        PreferenceManager preferences = PreferenceManager.getInstance();
        SharedPreferences stored = Phone.context().getSharedPreferences("com.lorsanor.mazideo.model", Context.MODE_PRIVATE);
        MediaWrapperController.MEDIA_PLAYING_MODE[] repeats = {REPEAT_ALL, REPEAT_ONE, REPEAT_NONE};
        for (int code = 0; code < 3; code++) {
            preferences.updateRepeatMode(repeats[code]);
            assertEquals(code, stored.getInt("REPEAT_MODE", -1));
            assertEquals(repeats[code], preferences.getRepeatMode());
        }
        MediaWrapperController.MEDIA_PLAYING_MODE[] shuffles = {SHUFFLE_OFF, SHUFFLE_ON};
        // Goes from 1 down to 0 so the last write stores SHUFFLE_OFF, the state the toggle below
        // starts from.
        for (int code = 1; code >= 0; code--) {
            preferences.updateShuffleMode(shuffles[code]);
            assertEquals(code, stored.getInt("SHUFFLE_MODE", -1));
            assertEquals(shuffles[code], preferences.getShuffleMode());
        }
        // The player's modes are stored, and a new process's player starts in them.
        MediaController.getInstance(Phone.context()).toggleRepeatMode();
        // Starting from the stored REPEAT_NONE, two toggles pass through REPEAT_ALL to REPEAT_ONE,
        // and the shuffle toggle turns SHUFFLE_OFF into SHUFFLE_ON; after the reboot, the new
        // player must start in these stored modes.
        MediaController.getInstance(Phone.context()).toggleRepeatMode();
        MediaController.getInstance(Phone.context()).toggleShuffleMode();
        Phone.boot();
        assertEquals(REPEAT_ONE, MediaController.getInstance(Phone.context()).getRepeatMode());
        assertEquals(SHUFFLE_ON, MediaController.getInstance(Phone.context()).getShuffleMode());
    }

    @Test
    public void canPlayByNetwork() {
        Phone.boot();
        MediaController player = MediaController.getInstance(Phone.context());
        TrackVo online = track("Gqu-C6zVn6N");
        TrackVo offline = track("local");
        offline.setOffline(true);
        assertTrue(player.canPlay(online));
        // On a mobile network, online tracks are refused with the mobile-download message, while
        // offline tracks still play.
        Phone.network(ConnectivityManager.TYPE_MOBILE);
        assertFalse(player.canPlay(online));
        assertEquals(Phone.context().getString(R.string.mobile_network_download_des), ShadowToast.getTextOfLatestToast());
        assertTrue(player.canPlay(offline));
        // Allowing downloads on mobile lifts that refusal.
        PreferenceManager.getInstance().updateDownloadMobileNetwork(true);
        assertTrue(player.canPlay(online));
        // With network type -1, online tracks are refused with the network message; offline tracks
        // still play.
        Phone.network(-1);
        assertFalse(player.canPlay(online));
        assertEquals(Phone.context().getString(R.string.message_network), ShadowToast.getTextOfLatestToast());
        assertTrue(player.canPlay(offline));
    }

    /**
     * Waits for PLAYING, then one more second so the views can catch up with the new state.
     */
    private void playing() {
        Phone.runUntil(() -> player.getPlayerState() == PLAYING);
        Phone.run(1000);
    }

    /**
     * Looks only inside the full player's controls.
     */
    private void click(int id) {
        controls.findViewById(id).performClick();
    }

    /**
     * Text of a TextView found by id below root; the cast fails if the view is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the state of the activity's sliding panel.
     */
    private static PanelState panelState(MainActivity activity) {
        return ((com.sothree.slidinguppanel.SlidingUpPanelLayout) activity.findViewById(R.id.slidingLayout)).getPanelState();
    }

    /**
     * URI of the media loaded in the service's player.
     */
    private static String media() {
        return MediaPlayerService.getMediaPlayer().getMedia().getUri().toString();
    }

    /** Drags the player's time bar to this share of its track, and lets the player follow. */
    private void seekTo(float share) {
        View bar = controls.findViewById(R.id.singleProgressBar);
        long now = SystemClock.uptimeMillis();
        // Touches at half the bar's height so every event lands on the bar.
        float y = bar.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // ACTION_DOWN is 0, so the press starts at x 1 and the move and release land at share
            // times the width; for example 0.5 on a 200-pixel bar gives x 100.
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, action == 0 ? 1 : share * bar.getWidth(), y, 0));
        }
        Phone.run(1500);
    }

    /** Taps the row of the open option sheet (quality, speed) that reads this. */
    private static void option(String label) {
        RecyclerView rows = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rvQualities);
        // Waits first so the sheet's rows are laid out before they are counted.
        Phone.run(300);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Clicks every row whose label matches; if none matches, nothing is clicked.
            if (text(rows.getChildAt(i), R.id.tvOption).equals(label)) {
                rows.getChildAt(i).findViewById(R.id.tvOption).performClick();
            }
        }
        Phone.run(1000);
    }

    /**
     * A track with only its id set.
     */
    private static TrackVo track(String id) {
        TrackVo track = new TrackVo();
        track.setYtId(id);
        return track;
    }

    /**
     * Counts the broadcasts with this action recorded since the start of the run, as Robolectric's
     * shadow application reports them.
     */
    private static int broadcasts(String action) {
        int count = 0;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            count += action.equals(intent.getAction()) ? 1 : 0;
        }
        return count;
    }
}
