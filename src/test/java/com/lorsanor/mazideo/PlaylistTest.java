/*
 * Checks playlists, favourites and history in two ways: through the app's screens, and through
 * ModelManager and Realm directly. The UI test plays trending videos, toggles favourites, creates
 * and renames playlists with name validation, adds and removes tracks through the add-to-playlist
 * dialog, then reads counts and the order of detail rows before and after a restart. The model
 * tests check that tracks are added and removed only once, that the history and favourites flags
 * are kept apart on a stored row, that a playlist keeps its stored track order, and that ids are
 * not reused. The helpers share the activity and lists fields: tab assigns lists, and listMenu and
 * detail read it.
 */
package com.lorsanor.mazideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsanor.mazideo.controller.MediaController;
import com.lorsanor.mazideo.model.ModelManager;
import com.lorsanor.mazideo.model.vo.PlaylistVo;
import com.lorsanor.mazideo.model.vo.TrackVo;
import com.lorsanor.mazideo.view.activities.MainActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    /**
     * Detail rows as the tests expect them: duration, title and artist, each followed by a
     * newline.
     */
    private static final String T0 = "3:34\nMidnight Drive (Official Video)\nNeon Harbor\n";
    private static final String T1 = "4:07\nMidnight Drive (Live at Riverside Hall)\nNeon Harbor\n";
    /**
     * Change listener that does nothing, for model calls whose callback is not checked.
     */
    private static final RealmChangeListener NONE = o -> { };
    /**
     * Activity under test, opened in playlists and used by every UI helper.
     */
    private MainActivity activity;
    /**
     * Playlist list from the playlists tab, assigned by tab and read by listMenu and detail.
     */
    private RecyclerView lists;

    @Test
    public void playlists() {
        activity = Phone.open();
        Phone.runUntil(() -> trending().getChildCount() > 1);
        play(0);
        // The same menu entry flips between add and remove, so the track ends up a favourite after
        // the third call.
        trackMenu(0, "Add to favourites");
        trackMenu(0, "Remove from favourites");
        assertFalse(ModelManager.isFavouriteTrack(MediaController.getInstance(activity).getCurrentTrack().getYtId()));
        trackMenu(0, "Add to favourites");
        lists = tab(2);
        assertEquals("History\n1 video\nFavourites\n1 video\n", Phone.texts(lists));
        // Names are checked for duplicates, surrounding spaces and blanks: a second "Chill", the
        // same name with spaces, and a name of only spaces are all refused.
        create();
        name("Chill", true);
        create();
        name("Chill", false);
        name(" Chill ", false);
        name("  ", false);
        name("Road", true);
        // Renaming obeys the same rules, refusing an empty name and an existing one.
        listMenu(3, "Rename");
        name("", false);
        name("Chill", false);
        name("Road Trip", true);
        tab(0);
        // In the dialog, rows 0 and 1 here are Chill and Road Trip, as the counts asserted below
        // require: track 0 is ticked into both, track 1 into Road Trip, and track 0 is then
        // unticked from Chill.
        trackMenu(0, "Add to playlist");
        tick(0, 1);
        play(1);
        trackMenu(1, "Add to playlist");
        tick(1);
        trackMenu(0, "Add to playlist");
        tick(0);
        tab(2);
        assertEquals("History\n2 videos\nFavourites\n1 video\nChill\n0 video\nRoad Trip\n2 videos\n", Phone.texts(lists));

        // History lists the latest watched track first, so T1 comes before T0.
        assertEquals("History\n2 videos\n" + T1 + T0, detail(0));
        back();
        // Road Trip lists tracks in the order they were added, so T0 comes before T1.
        assertEquals("Road Trip\n2 videos\n" + T0 + T1, detail(3));
        // A playlist opened after history offers its play button.
        assertEquals(View.VISIBLE, ((View) lists.getParent()).findViewById(R.id.fabPlay).getVisibility());
        ((RecyclerView) activity.findViewById(R.id.rvPlaylistDetail)).getChildAt(0).findViewById(R.id.ivMore).performClick();
        Phone.run(300);
        // The more button on the detail's first row removes T0 from Road Trip, leaving one video.
        assertEquals("Road Trip\n1 video\n" + T1, Phone.texts(activity.findViewById(R.id.layoutDetail)));
        back();
        // Play all on Favourites must open T0, the only favourite.
        listMenu(1, "Play all");
        collapse("Midnight Drive (Official Video)");
        // Deleting Chill and clearing history each need the confirm button in a dialog.
        listMenu(2, "Delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGotIt).performClick();
        Phone.run(300);
        listMenu(0, "Clear history");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGotIt).performClick();
        Phone.run(300);
        assertEquals("History\n0 video\nFavourites\n1 video\nRoad Trip\n1 video\n", Phone.texts(lists));

        // After a restart, the same counts and detail must come back from storage.
        activity = Phone.restart();
        lists = tab(2);
        assertEquals("History\n0 video\nFavourites\n1 video\nRoad Trip\n1 video\n", Phone.texts(lists));
        assertEquals("Road Trip\n1 video\n" + T1, detail(2));
    }

    @Test
    public void addOrDeleteTrackToPlaylistAddsOnceAndRemovesOnce() {
        Phone.boot();
        ModelManager.createOrUpdatePlaylist(null, "Mix", NONE);
        PlaylistVo mix = Realm.getDefaultInstance().where(PlaylistVo.class).findFirst();
        TrackVo a = track("a");
        TrackVo b = track("b");
        // With prepareSelection set, adding a track already in the playlist changes nothing, so b
        // stays once: "b,a" with 2 tracks.
        mix.setPrepareSelection(true);
        ModelManager.addOrDeleteTrackToPlaylist(b, mix, null);
        ModelManager.addOrDeleteTrackToPlaylist(a, mix, null);
        ModelManager.addOrDeleteTrackToPlaylist(b, mix, null);
        assertEquals("b,a 2", mix.getTrackIds() + " " + mix.getNumberTracks());
        // With it cleared, the first call removes b and the second finds nothing to remove,
        // leaving "a" with 1 track.
        mix.setPrepareSelection(false);
        ModelManager.addOrDeleteTrackToPlaylist(b, mix, null);
        ModelManager.addOrDeleteTrackToPlaylist(b, mix, null);
        assertEquals("a 1", mix.getTrackIds() + " " + mix.getNumberTracks());

        // An update saves the given ids; a playlist gone meanwhile takes nothing and blocks no later write.
        PlaylistVo changed = new PlaylistVo(), gone = new PlaylistVo();
        // mix is a live Realm object, so it shows the stored ids after each write.
        changed.setId(mix.getId());
        changed.setName("Mix");
        changed.setTrackIds("b,a");
        ModelManager.updatePlaylist(changed, null);
        assertEquals("b,a", mix.getTrackIds());
        gone.setId(99);
        // Id 99 matches no playlist; the call must not affect the following write on mix, which
        // removes b from "b,a".
        ModelManager.addOrDeleteTrackToPlaylist(a, gone, null);
        ModelManager.addOrDeleteTrackToPlaylist(b, mix, null);
        assertEquals("a", mix.getTrackIds());
    }

    @Test
    public void removingFromHistoryKeepsFavourites() {
        Phone.boot();
        TrackVo liked = track("liked");
        TrackVo seen = track("seen");
        ModelManager.addOrRemoveFavouriteTrack(liked, true, null);
        ModelManager.addOrRemoveHistoryTrack(liked, true, null);
        ModelManager.addOrRemoveHistoryTrack(seen, true, null);
        assertEquals(2, ModelManager.getHistoryTracksCounter());
        // Removing liked from history keeps its row, because it is still a favourite, but clears
        // its history flag; seen has no other role, so its row is deleted.
        ModelManager.addOrRemoveHistoryTrack(stored("liked"), false, null);
        ModelManager.addOrRemoveHistoryTrack(stored("seen"), false, null);
        assertEquals(0, ModelManager.getHistoryTracksCounter());
        assertFalse(stored("liked").isHistory());
        assertEquals(1, ModelManager.getFavouriteTracksCounter());
        assertNull(stored("seen"));
    }

    /** Each list writes a fresh copy of the row, and keeps what the other list stored. */
    @Test
    public void favouritesAndHistoryKeepEachOthersFlag() {
        // Uses fresh TrackVo copies for each call, so only the stored row can carry the other
        // list's flag.
        Phone.boot();
        ModelManager.addOrRemoveFavouriteTrack(track("a"), true, null);
        ModelManager.addOrRemoveHistoryTrack(track("a"), true, null);
        assertEquals(1, ModelManager.getFavouriteTracksCounter());
        long watched = stored("a").getDateWatched();
        ModelManager.addOrRemoveFavouriteTrack(track("a"), false, null);
        assertEquals(0, ModelManager.getFavouriteTracksCounter());
        assertEquals(1, ModelManager.getHistoryTracksCounter());
        // Taking the track out of favourites must leave its watched date unchanged.
        assertEquals(watched, stored("a").getDateWatched());
    }

    /**
     * Tracks are stored first so the import can find them by id.
     */
    @Test
    public void playlistDetailKeepsStoredOrder() {
        Phone.boot();
        for (String id : new String[]{"a", "b", "c"}) {
            ModelManager.copyTrackToRealm(track(id), null);
        }
        ModelManager.importPlaylist("Mix", Arrays.asList("c", "a", "b"), NONE);
        final List<String> ids = new ArrayList<>();
        // Playlist id 1 is the first created; the callback's first argument is the track list,
        // read right after the call returns.
        ModelManager.getPlaylistDetailById(1, args -> {
            for (TrackVo track : (ArrayList<TrackVo>) args[0]) {
                ids.add(track.getYtId());
            }
        });
        assertEquals(Arrays.asList("c", "a", "b"), ids);
    }

    /**
     * Ids count up from 1 and are not reused after a delete, so Four gets 4, not 2; a null id list
     * gives 0 tracks.
     */
    @Test
    public void newPlaylistsTakeTheNextId() {
        Phone.boot();
        ModelManager.createOrUpdatePlaylist(null, "One", NONE);
        ModelManager.importPlaylist("Two", Arrays.asList("a"), NONE);
        ModelManager.createOrUpdatePlaylist(null, "Three", NONE);
        ModelManager.removePlaylist("Two", NONE);
        ModelManager.importPlaylist("Four", null, NONE);
        final List<String> names = new ArrayList<>();
        ModelManager.getAllPlaylist(args -> {
            for (PlaylistVo playlist : (ArrayList<PlaylistVo>) args[0]) {
                names.add(playlist.getName() + " " + playlist.getId() + " " + playlist.getNumberTracks());
            }
        });
        // The expected order is by name, not by id.
        assertEquals(Arrays.asList("Four 4 0", "One 1 0", "Three 3 0"), names);
    }

    /**
     * Also sets the title to the id, giving stored rows a title.
     */
    private static TrackVo track(String id) {
        TrackVo track = new TrackVo();
        track.setYtId(id);
        track.setTitle(id);
        return track;
    }

    /**
     * First stored track with this id, or null if there is none.
     */
    private static TrackVo stored(String id) {
        return Realm.getDefaultInstance().where(TrackVo.class).equalTo("ytId", id).findFirst();
    }

    private RecyclerView trending() {
        return (RecyclerView) activity.findViewById(R.id.rvTracks);
    }

    /**
     * Clicks the tab at this index in the tab strip, the first child of mainTabs, and returns the
     * playlist list shown afterwards.
     */
    private RecyclerView tab(int index) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.mainTabs)).getChildAt(0)).getChildAt(index).performClick();
        Phone.run(600);
        return (RecyclerView) activity.findViewById(R.id.rvPlaylist);
    }

    /** Plays a trending video. */
    private void play(int row) {
        // Reads the row's title first so collapse can wait for that same track.
        String title = ((TextView) trending().getChildAt(row).findViewById(R.id.tvTrackName)).getText().toString();
        trending().getChildAt(row).findViewById(R.id.layoutRoot).performClick();
        collapse(title);
    }

    /** Waits for the player to open on this video, then closes it to the mini bar. */
    private void collapse(final String title) {
        final SlidingUpPanelLayout panel = (SlidingUpPanelLayout) activity.findViewById(R.id.slidingLayout);
        // All three must hold: the panel is expanded, the title matches and the player is playing,
        // so a track still loading does not count.
        Phone.runUntil(() -> panel.getPanelState() == PanelState.EXPANDED
                && MediaController.getInstance(activity).getCurrentTrack().getTitle().equals(title)
                && MediaController.getInstance(activity).getPlayerState() == MediaController.MEDIA_PLAYER_STATE.PLAYING);
        activity.onBackPressed();
        Phone.runUntil(() -> panel.getPanelState() == PanelState.COLLAPSED);
        Phone.run(200);
    }

    /**
     * Presses back and waits for the screen to change.
     */
    private void back() {
        activity.onBackPressed();
        Phone.run(600);
    }

    /**
     * Opens the more menu of a trending row and clicks the entry with this title.
     */
    private void trackMenu(int row, String item) {
        trending().getChildAt(row).findViewById(R.id.ivMore).performClick();
        menu(item);
    }

    /**
     * Same as trackMenu, for a row of the playlist list.
     */
    private void listMenu(int row, String item) {
        lists.getChildAt(row).findViewById(R.id.ivMore).performClick();
        menu(item);
    }

    /** Opens a row of the playlist screen and gives what its detail shows. */
    private String detail(int row) {
        lists.getChildAt(row).performClick();
        Phone.run(600);
        return Phone.texts(activity.findViewById(R.id.layoutDetail));
    }

    /**
     * Clicks the last child of the fam group, then fabCreate, which opens the name dialog.
     */
    private void create() {
        ViewGroup fam = (ViewGroup) activity.findViewById(R.id.fam);
        fam.getChildAt(fam.getChildCount() - 1).performClick();
        activity.findViewById(R.id.fabCreate).performClick();
    }

    /** Types the name into the open name dialog, checks that it is taken or refused, and takes it. */
    private void name(String name, boolean accepted) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etName)).setText(name);
        // The create button's enabled state tells whether the name is allowed; the name is used as
        // the assertion message.
        assertEquals(name, accepted, dialog.findViewById(R.id.tvCreate).isEnabled());
        if (accepted) {
            dialog.findViewById(R.id.tvCreate).performClick();
            Phone.run(300);
        }
    }

    /** Ticks (or unticks) these rows of the add-to-playlist dialog and applies. */
    private void tick(int... rows) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        final RecyclerView options = (RecyclerView) dialog.findViewById(R.id.rvOptions);
        // Waits for the options to load before clicking rows by index.
        Phone.runUntil(() -> options.getChildCount() > 0);
        for (int row : rows) {
            options.getChildAt(row).findViewById(R.id.cbSelect).performClick();
        }
        dialog.findViewById(R.id.tvUpdate).performClick();
        Phone.run(200);
    }

    /** Clicks the item of the open popup menu with this title. */
    private static void menu(String title) {
        // Finds the title in whichever shown PopupWindow root contains it, then climbs from that
        // text to the ListView row holding it, so the list's own item click is fired.
        Phone.run(100);
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        View row = null;
        for (String name : windows.getViewRootNames()) {
            if (name.startsWith("PopupWindow") && windows.getRootView(name).isShown()) {
                row = find(windows.getRootView(name), title);
            }
        }
        // Fails with a null pointer if no shown popup contains the title.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Phone.run(300);
    }

    /**
     * Depth-first search for the first TextView with exactly this text; returns null if none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
