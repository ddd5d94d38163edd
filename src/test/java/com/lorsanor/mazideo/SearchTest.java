/*
 * Exercises the search page: suggestions while typing, blank and real searches, the history tags
 * and their fold, loading the next page at the list's end with and without a network, searching
 * from a tag, and retrying after a network error. A second test checks the stored history's order,
 * repeats and limit. History is seeded through PreferenceManager before the screen opens, so the
 * page shows it when it appears.
 */
package com.lorsanor.mazideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorsanor.mazideo.model.PreferenceManager;
import com.lorsanor.mazideo.view.activities.MainActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {

    @Test
    public void suggestsSearchesPagesAndKeepsHistory() {
        Phone.boot();
        // Nineteen older keys plus midnight fill the history to twenty, with midnight newest.
        for (int i = 1; i < 20; i++) {
            PreferenceManager.getInstance().updateSearchedKeys("older search " + i);
        }
        PreferenceManager.getInstance().updateSearchedKeys("midnight");
        final MainActivity activity = Phone.open();
        find(activity.findViewById(R.id.mainTabs), "Search").performClick();
        Phone.front(activity);
        final AutoCompleteTextView field = (AutoCompleteTextView) activity.findViewById(R.id.edSearch);
        final View page = (View) field.getParent().getParent();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.rvTracks);
        final View history = page.findViewById(R.id.layoutHistory);

        field.requestFocus(); // the user taps the field
        // The adapter is captured before each letter so the wait can tell when a new suggestion
        // list has replaced it; after the single m no change is awaited.
        for (String letter : new String[]{"m", "i", "d", "n"}) {
            final ListAdapter shown = field.getAdapter();
            field.append(letter);
            Phone.run(400);
            // From two letters on, each one brings its suggestions.
            Phone.runUntil(() -> letter.equals("m") || field.getAdapter() != shown);
        }
        Phone.runUntil(field::isPopupShowing);
        assertEquals("midnight drive (official video)", field.getAdapter().getItem(0));

        page.findViewById(R.id.ivClear).performClick();
        assertEquals("", field.getText().toString());
        // A search of only spaces starts no loading and does not become the newest history key, so
        // midnight stays first.
        field.setText("  ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Phone.run(500);
        assertEquals(View.GONE, page.findViewById(R.id.layoutLoading).getVisibility());
        assertEquals("midnight", PreferenceManager.getInstance().getSearchedKeys()[0]);

        field.setText("live");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Phone.runUntil(() -> list.getChildCount() > 0);
        Phone.run(500);
        // 20 videos with two ads and the footer; the later tags are folded away.
        assertEquals(23, list.getAdapter().getItemCount());
        // The newest history tags come first, live and then midnight, followed by the highest
        // older key.
        assertTrue(Phone.texts(page).contains("#live\n#midnight\n#older search 19\n"));
        int folded = history.getHeight();
        // The tap goes through the root at the text's centre, since the visible text need not be
        // the view that handles it; the fold then grows and its label becomes Show less.
        tap(find(page, "Show more"));
        Phone.run(300);
        assertTrue(history.getHeight() > folded);
        find(page, "Show less");

        // At the list's end without a network, then twice at it quickly with one: the next page comes, once.
        View scroll = page.findViewById(R.id.scrollView);
        // Reaching the end without a network loads nothing; with wifi back, the two quick drags
        // must leave the count at 24 rather than loading twice.
        Phone.network(-1);
        Phone.drag(scroll, -20000);
        Phone.network(ConnectivityManager.TYPE_WIFI);
        Phone.drags(scroll, 300, -600, 300, -600);
        Phone.run(1000);
        assertEquals(24, list.getAdapter().getItemCount());
        for (int i = 0; list.getAdapter().getItemCount() != 24; i++) {
            assertTrue(i < 30);
            Phone.drag(page.findViewById(R.id.scrollView), -600);
        }
        assertTrue(Phone.texts(list).endsWith("Title Fight Live: Boxing Night\nRing Side\n"));

        // Clicking a history tag puts its key in the field and searches it.
        find(page, "#midnight").performClick();
        Phone.runUntil(() -> Phone.texts(list).startsWith("3:34\nMidnight Drive (Official Video)\n"));
        assertEquals("midnight", field.getText().toString());

        // Without a network a search shows the no network view; tapping its text once the network
        // returns runs the search again.
        Phone.network(-1);
        field.setText("paper");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Phone.run(300);
        assertEquals(View.VISIBLE, page.findViewById(R.id.layoutNoNetwork).getVisibility());
        Phone.network(ConnectivityManager.TYPE_WIFI);
        page.findViewById(R.id.tvNoNetwork).performClick();
        Phone.runUntil(() -> Phone.texts(list).contains("Paper Lanterns (Official Audio)\n"));
    }

    @Test
    public void historyKeepsNewestFirstWithoutRepeatsUpToTwenty() {
        Phone.boot();
        // Trace: 21 keys leave k21 down to k2, twenty in all, with k1 dropped; k5 is already
        // stored, so nothing moves; "a, b" goes first as one key and pushes k2 out, leaving k21
        // second and k3 last.
        PreferenceManager history = PreferenceManager.getInstance();
        for (int i = 1; i <= 21; i++) {
            history.updateSearchedKeys("k" + i);
        }
        history.updateSearchedKeys("k5");
        history.updateSearchedKeys("a, b");
        String[] keys = history.getSearchedKeys();
        assertEquals(20, keys.length);
        assertEquals("a, b", keys[0]);
        assertEquals("k21", keys[1]);
        assertEquals("k3", keys[19]);
    }

    /** The shown text view under root that reads text. */
    private static TextView find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && ((TextView) view).getText().toString().equals(text)) {
                return (TextView) view;
            }
        }
        throw new AssertionError("No " + text);
    }

    /** A finger taps the middle of the view (a text's tap goes to whichever view takes it). */
    private static void tap(View view) {
        // Uses the position in the window so the coordinates fit the root view; both events share
        // the same down time.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long time = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, action,
                    at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2, 0));
        }
    }
}
