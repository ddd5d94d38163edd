/*
 * Tests importing playlists with Robolectric. Each test opens the app through Phone, taps the
 * Playlists tab and waits for its two built-in rows, then opens the floating menu and picks an
 * import button. importsById first submits an id that fails and expects an error toast, then a
 * known id, and waits for a third row. importsFromAccount grants the accounts permission, answers
 * the account chooser, ticks one of the account's playlists and imports it. Both tests finish by
 * opening the new row and reading its detail screen back as text.
 */
package com.lorsanor.mazideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorsanor.mazideo.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImportTest {
    /**
     * Set from Phone.open at the start of each test; every helper finds its views through it.
     */
    private MainActivity activity;

    @Test
    public void importsById() {
        activity = Phone.open();
        final RecyclerView lists = playlists();
        fab(R.id.fabImportPlaylistId);
        type("PLnope");
        // type reads ShadowDialog's latest dialog, so the second import opens a new dialog that
        // the next type call fills.
        Phone.runUntil(() -> "The playlist could not be imported.".equals(ShadowToast.getTextOfLatestToast()));
        fab(R.id.fabImportPlaylistId);
        type("PLnews0003");
        // Three rows: the two built-in lists, then the imported playlist.
        Phone.runUntil(() -> lists.getChildCount() == 3);
        assertEquals("History\n0 video\nFavourites\n0 video\nNews\n20 videos\n", Phone.texts(lists));
        assertTrue(detail(lists).startsWith("News\n20 videos\n41:20\nTop 40 Hits This Week\nChart Central\n"));
    }

    @Test
    public void importsFromAccount() {
        activity = Phone.open();
        shadowOf(AccountManager.get(activity)).addAccount(new Account("tester@example.com", "com.google"));
        final RecyclerView lists = playlists();
        fab(R.id.fabImportYoutubeAccount);
        // The import button makes the activity ask for GET_ACCOUNTS at run time; the test checks
        // that only this permission was asked for, then grants it both in the shadow application
        // and through the activity's result callback.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.GET_ACCOUNTS}, asked.requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Once the permission is granted, the activity starts the account chooser for a result;
        // answering RESULT_OK with the account name plays the part of the user's pick.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "tester@example.com"));
        Phone.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        final RecyclerView options = (RecyclerView) dialog.findViewById(R.id.rvOptions);
        Phone.runUntil(() -> options.getChildCount() > 0);
        // Both of the account's playlists are listed, each with its video count.
        assertEquals("Road Trip\n5 videos\nMatch Replays\n4 videos\n", Phone.texts(options));
        // Ticks only the second option, Match Replays, so just that playlist is imported.
        options.getChildAt(1).findViewById(R.id.cbSelect).performClick();
        dialog.findViewById(R.id.tvImport).performClick();
        Phone.runUntil(() -> lists.getChildCount() == 3);
        assertEquals("Match Replays\n4 videos\nEsports Finals Highlights\nDerby Day Highlights\n"
                + "Tennis Open Final Highlights\nBasketball Playoffs Highlights\n", detail(lists));
    }

    /** Opens the imported playlist and gives what its detail shows. */
    private String detail(RecyclerView lists) {
        // Index 2 is the imported playlist, since the two built-in rows come first; the 600 ms run
        // lets its detail screen open before it is read.
        lists.getChildAt(2).performClick();
        Phone.run(600);
        return Phone.texts(activity.findViewById(R.id.layoutDetail));
    }

    private RecyclerView playlists() {
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.mainTabs)).getChildAt(0)).getChildAt(2).performClick();
        final RecyclerView lists = (RecyclerView) activity.findViewById(R.id.rvPlaylist);
        Phone.runUntil(() -> lists.getChildCount() == 2);
        return lists;
    }

    private void fab(int id) {
        ViewGroup fam = (ViewGroup) activity.findViewById(R.id.fam);
        // FloatingActionMenu adds its menu button last, after the rows of its buttons, so clicking
        // the last child opens the menu and shows the import button before it is clicked.
        fam.getChildAt(fam.getChildCount() - 1).performClick();
        activity.findViewById(id).performClick();
        Phone.run(300);
    }

    /**
     * Puts the given id into the name field of the latest dialog and presses its import button.
     */
    private static void type(String id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etName)).setText(id);
        dialog.findViewById(R.id.tvImport).performClick();
    }
}
