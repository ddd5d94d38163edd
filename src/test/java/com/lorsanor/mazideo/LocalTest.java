/*
 * Tests the Local tab with Robolectric. The test inserts two rows into the shadow media store and
 * writes a silent WAV file of the stated length at each row's DATA path, so that the player can
 * open it. It then opens the fourth tab and checks the rows, newest first, with their durations
 * and dates. Next it plays one row and checks the controller's title and duration, then taps play
 * all and checks the queue. Finally it deletes both rows, goes back, pulls the list to refresh and
 * waits for the not-found panel.
 */
package com.lorsanor.mazideo;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorsanor.mazideo.controller.MediaController;
import com.lorsanor.mazideo.view.activities.MainActivity;
import com.lorsanor.mazideo.view.fragments.LocalFragment;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Local: the phone's videos, rows of its media store with WAV files, are listed with date and
 * duration; one plays offline, play all queues them all, none shows the not-found panel.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalTest {
    /**
     * Base modification time in seconds; each video adds its day number in whole days of 86400
     * seconds.
     */
    private static final long MODIFIED = 1700000000L;

    /** A video saved into the phone's media store; its file is a WAV of this many seconds. */
    private static Uri video(int day, String title, int seconds) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, "video" + day + ".mp4");
        values.put(MediaStore.Video.Media.TITLE, title);
        values.put(MediaStore.Video.Media.ARTIST, "Me");
        // The duration column is in milliseconds, so 95 seconds are stored as 95000.
        values.put(MediaStore.Video.Media.DURATION, seconds * 1000L);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, MODIFIED + day * 86400L);
        ContentResolver resolver = Phone.context().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // The DATA column of the inserted row gives the file path the shadow store assigned; its
        // directory may not exist yet, so mkdirs comes before the write.
        Cursor row = resolver.query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        row.moveToFirst();
        File file = new File(row.getString(0));
        row.close();
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // 1000 samples a second, one channel, 8 bits, so each second is 1000 bytes of data: 95
            // seconds give 95000 bytes.
            int rate = 1000;
            out.writeBytes("RIFF");
            // WAV fields are little-endian and DataOutputStream writes big-endian, so each number
            // is byte-reversed. The RIFF size counts what follows it: 4 for WAVE, 8 + 16 for the
            // fmt chunk and 8 for the data header make 36, plus the data length.
            out.writeInt(Integer.reverseBytes(36 + seconds * rate));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            // Format 1, PCM, then 1 channel.
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            // Sample rate, then byte rate, which is rate × channels × bytes per sample, also 1000.
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate));
            // Block align of 1 byte per frame, then 8 bits per sample.
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 8));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(seconds * rate));
            // Zero-filled samples; only their count decides the length.
            out.write(new byte[seconds * rate]);
        }
        return uri;
    }

    @Test
    public void listPlayPlayAllAndNone() throws Exception {
        Uri harbour = video(1, "Harbour at night", 95);
        Uri cake = video(2, "Birthday cake", 61);
        final MainActivity activity = Phone.open();
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.mainTabs)).getChildAt(0)).getChildAt(3).performClick();
        // Waits both for the LocalFragment to exist and for both rows to be bound; local returns
        // null until the fragment is added.
        Phone.runUntil(() -> local(activity) != null && rows(activity).getChildCount() == 2);

        SimpleDateFormat date = new SimpleDateFormat("dd/MM/yyyy");
        // Newest first: day 2 comes before day 1. Durations are shown as m:ss, so 61 s is 1:01 and
        // 95 s is 1:35. The dates use the same pattern and the default time zone as the app, so
        // the expectation follows the machine that runs the test.
        assertEquals("1:01\nBirthday cake\n" + date.format(new Date((MODIFIED + 2 * 86400L) * 1000)) + "\n"
                + "1:35\nHarbour at night\n" + date.format(new Date((MODIFIED + 86400L) * 1000)) + "\n",
                Phone.texts(rows(activity)));

        // Row 1 is the older video, Harbour at night.
        rows(activity).getChildAt(1).performClick();
        final MediaController controller = MediaController.getInstance(activity);
        Phone.runUntil(() -> controller.getPlayerState() == MediaController.MEDIA_PLAYER_STATE.PLAYING);
        assertEquals("Harbour at night", controller.getCurrentTrack().getTitle());
        // The duration comes back in milliseconds: 95 s is 95000.
        assertEquals(95000, controller.getDuration());

        // Play all queues both rows and starts from the first, Birthday cake.
        local(activity).findViewById(R.id.fabPlay).performClick();
        Phone.run(1000);
        assertEquals(2, controller.getQueue().size());
        assertEquals("Birthday cake", controller.getCurrentTrack().getTitle());

        // The videos are deleted; back on the list, a pull finds none.
        Phone.context().getContentResolver().delete(harbour, null, null);
        Phone.context().getContentResolver().delete(cake, null, null);
        // Leaves the player screen and goes back to the list before the pull.
        activity.onBackPressed();
        Phone.run(1000);
        pull(local(activity).findViewById(R.id.swipeRefresh));
        Phone.runUntil(() -> local(activity).findViewById(R.id.layoutNotFound).isShown());
        assertEquals(activity.getString(R.string.not_found) + "\n", Phone.texts(local(activity)));
    }

    /** The Local tab's screen. */
    private static View local(MainActivity activity) {
        // Looks through the activity's fragments for the LocalFragment and returns its view; null
        // while none has been added.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LocalFragment) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static RecyclerView rows(MainActivity activity) {
        return (RecyclerView) local(activity).findViewById(R.id.rvTracks);
    }

    /** A finger drags the list down from its top. */
    private static void pull(View view) {
        // Starts a drag downward from near the top of the view.
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Nine moves, at y 60, 110 and so on up to 460, each 20 ms after the last, so the finger
        // travels 450 px from the ACTION_DOWN at y 10.
        for (int y = 60; y <= 460; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time += 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, 460, 0));
    }
}
