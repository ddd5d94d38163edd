package com.lorsanor.mazideo;

import android.support.v7.widget.RecyclerView;

import com.lorsanor.mazideo.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README: mvn test -Dtest=StartApp): opens MainActivity with the YouTube
 * stand-in, prints what the home screen shows and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        final MainActivity activity = Phone.open();
        // Waits for the first trending row, so the print and the image show the loaded list, not
        // an empty one.
        Phone.runUntil(() -> ((RecyclerView) activity.findViewById(R.id.rvTracks)).getChildCount() > 0);
        System.out.println(Phone.texts(activity.getWindow().getDecorView()));
        // screenshot returns where it saved the image.
        System.out.println("Screen saved as " + Phone.screenshot(activity.getWindow().getDecorView(), "start"));
    }
}
