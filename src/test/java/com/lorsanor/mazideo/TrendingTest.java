/*
 * Checks the trending list in MainActivity: the size of the first page and where its ads sit,
 * paging by dragging to the end, pulling down to return to page one, and picking another category
 * through CategoryActivity while offline, then retrying online. A second test calls
 * ModelManager.insertTrackAds directly on plain TrackVo lists to pin where ads go across pages.
 * ads collects the adapter positions with view type 4, which the assertions match to the ad
 * positions; dragUntil repeats a drag until a condition holds, at most 30 times.
 */
package com.lorsanor.mazideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsanor.mazideo.model.ModelManager;
import com.lorsanor.mazideo.model.vo.CategoryVo;
import com.lorsanor.mazideo.model.vo.CategoryVo$$Parcelable;
import com.lorsanor.mazideo.model.vo.TrackVo;
import com.lorsanor.mazideo.utils.AesCrypto;
import com.lorsanor.mazideo.view.activities.CategoryActivity;
import com.lorsanor.mazideo.view.activities.MainActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TrendingTest {

    @Test
    public void listsPagesRefreshesAndChangesCategory() throws Exception {
        final MainActivity activity = Phone.open();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvTracks);
        Phone.runUntil(() -> list.getChildCount() > 0);
        // First page: 20 videos, ads at 5 and 18, the load-more footer.
        assertEquals(23, list.getAdapter().getItemCount());
        assertEquals("[5, 18]", ads(list).toString());
        // The category's thumbnail is stored encrypted; decrypting it gives the expected path.
        assertTrue(AesCrypto.decrypt(ModelManager.getCategoryById(0).realmGet$pl_thumb2()).endsWith("/thumb/KEtqK4MbNkr.png"));
        // A category goes through a Parcel whole.
        Parcel parcel = Parcel.obtain();
        Parcels.wrap(ModelManager.getCategoryById(0)).writeToParcel(parcel, 0);
        // The read position is set back to 0 before reading; otherwise reading would start at the
        // end of what was written.
        parcel.setDataPosition(0);
        CategoryVo copy = Parcels.unwrap(CategoryVo$$Parcelable.CREATOR.createFromParcel(parcel));
        assertEquals(ModelManager.getCategoryById(0).realmGet$pl_thumb2(), copy.realmGet$pl_thumb2());
        assertEquals(ModelManager.getCategoryById(0).realmGet$pl_name(), copy.realmGet$pl_name());

        // Slowly to the list's end without a network, then slowly back a little with one, the end
        // still showing: the next page loads, once.
        Phone.network(-1);
        Phone.drags((View) list.getParent(), -10000);
        Phone.network(ConnectivityManager.TYPE_WIFI);
        Phone.drags((View) list.getParent(), 300);
        Phone.run(1000);
        // 20 + 12 videos + 3 ads = 35; the footer is gone, so the count is exactly 35.
        assertEquals(35, list.getAdapter().getItemCount());
        dragUntil(list, -600, () -> list.getAdapter().getItemCount() == 35);
        // 32 videos, the third ad after the next 13, no footer: the playlist has ended.
        assertEquals("[5, 18, 32]", ads(list).toString());

        // Pulled down from the top, the list starts again from the first page.
        dragUntil(list, 600, () -> list.getAdapter().getItemCount() == 23);

        Phone.network(-1);
        activity.findViewById(R.id.layoutCategory).performClick();
        // The category screen is opened for a result; its intent is taken here and used to build
        // CategoryActivity directly.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        CategoryActivity picker = Robolectric.buildActivity(CategoryActivity.class, request.intent).setup().get();
        ListView categories = (ListView) picker.findViewById(R.id.lvCategory);
        // The current category, the first, is checked when the picker opens.
        assertEquals(0, categories.getCheckedItemPosition());
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        assertTrue(picker.isFinishing());
        // The picker's result is handed back to MainActivity by hand, as if the picker had
        // returned.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Phone.run(300);
        // Offline, the new category cannot load, so the no-network layout is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutNoNetwork).getVisibility());

        Phone.network(ConnectivityManager.TYPE_WIFI);
        activity.findViewById(R.id.tvNoNetwork).performClick();
        // Tapping the no-network text retries; once online, the list starts with the new
        // category's first video.
        Phone.runUntil(() -> Phone.texts(list).startsWith("45:10\nEpic Game Soundtrack Orchestra Live\n"));
        assertEquals("Gaming", ((TextView) activity.findViewById(R.id.tvCategoryName)).getText().toString());
    }

    @Test
    public void adsPositionsAndNumbersAcrossPages() {
        Phone.boot();
        // First page: 20 videos get ads at 5 and 18, making 22 items. The second call starts at
        // those 22, adds ads at 32 and 46 to the 30 new videos, and the total is 50 + 4 = 54. Ad
        // titles number them 0 to 3 in order.
        ArrayList<TrackVo> tracks = videos(20);
        ModelManager.insertTrackAds(Phone.context(), tracks, 0);
        int loaded = tracks.size();
        tracks.addAll(videos(30));
        ModelManager.insertTrackAds(Phone.context(), tracks, loaded);
        StringBuilder ads = new StringBuilder();
        for (int i = 0; i < tracks.size(); i++) {
            // Inserted ads carry this id, which marks them apart from the video ids.
            if (tracks.get(i).getYtId().equals("^!@$%")) {
                ads.append(i).append(':').append(tracks.get(i).getTitle()).append(' ');
            }
        }
        assertEquals("5:0 18:1 32:2 46:3 ", ads.toString());
        assertEquals(54, tracks.size());

        // A short list gets one ad at its end, once.
        tracks = videos(3);
        ModelManager.insertTrackAds(Phone.context(), tracks, 0);
        // A second call over the same short list adds nothing: the size stays 4 with the ad last.
        ModelManager.insertTrackAds(Phone.context(), tracks, 0);
        assertEquals(4, tracks.size());
        assertEquals("^!@$%", tracks.get(3).getYtId());

        // None without a network.
        Phone.network(-1);
        tracks = videos(20);
        ModelManager.insertTrackAds(Phone.context(), tracks, 0);
        assertEquals(20, tracks.size());
    }

    /**
     * Ids "v0", "v1", and so on, none equal to the ad id.
     */
    private static ArrayList<TrackVo> videos(int count) {
        ArrayList<TrackVo> tracks = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            TrackVo track = new TrackVo();
            track.setYtId("v" + i);
            tracks.add(track);
        }
        return tracks;
    }

    private static ArrayList<Integer> ads(RecyclerView list) {
        ArrayList<Integer> ads = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == 4) {
                ads.add(i);
            }
        }
        return ads;
    }

    /** A finger drags the list down by dy pixels (negative: up) until the condition holds. */
    private static void dragUntil(RecyclerView list, int dy, Callable<Boolean> condition) throws Exception {
        for (int i = 0; !condition.call(); i++) {
            // Fails after 30 drags instead of looping forever when the condition never holds.
            assertTrue(i < 30);
            Phone.drag((View) list.getParent(), dy);
        }
    }
}
