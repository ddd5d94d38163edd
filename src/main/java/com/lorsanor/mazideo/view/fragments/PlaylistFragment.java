/*
 * Lists the user's playlists behind two fixed rows, history and favourites, and slides a detail
 * panel over the list to show the tracks of the tapped row. Row position 0 is history, position 1
 * is favourites, and position n ≥ 2 is playlists.get(n - 2); every click handler, loadTracks and
 * updateCounter use this same offset, stored in selectedIndex. Tracks are imported in one of two
 * ways. An entered ID goes through PlaylistLoader and comes back through onPlaylistLoaded or
 * onPlaylistFailed. A signed-in account first passes through Play services, account and network
 * checks; FetchPlaylistsTask then lists its playlists, and one ImportTracksTask runs for each
 * playlist the user picks. pendingImports counts the imports still running, so only the last one
 * to finish reloads the list. Otto events keep both adapters current; the fragment registers in
 * setupListeners and unregisters in onDestroy.
 */
package com.lorsanor.mazideo.view.fragments;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.callback.ArgsConsumer;
import com.lorsanor.mazideo.callback.ObjectConsumer;
import com.lorsanor.mazideo.controller.MediaController;
import com.lorsanor.mazideo.controller.manager.EventDispatcher;
import com.lorsanor.mazideo.model.ModelManager;
import com.lorsanor.mazideo.model.PreferenceManager;
import com.lorsanor.mazideo.model.vo.PlaylistImportVo;
import com.lorsanor.mazideo.model.vo.PlaylistVo;
import com.lorsanor.mazideo.model.vo.TrackVo;
import com.lorsanor.mazideo.utils.DisplayUtils;
import com.lorsanor.mazideo.utils.AppLogger;
import com.lorsanor.mazideo.utils.SystemUtils;
import com.lorsanor.mazideo.view.adapter.PlaylistAdapter;
import com.lorsanor.mazideo.view.adapter.OnlineTrackAdapter;
import com.lorsanor.mazideo.view.dialog.ConfirmDialog;
import com.lorsanor.mazideo.view.dialog.NameInputDialog;
import com.lorsanor.mazideo.view.dialog.NewPlaylistDialog;
import com.lorsanor.mazideo.view.dialog.PlaylistImportDialog;
import com.lorsanor.mazideo.view.customview.WrapContentLinearLayoutManager;
import com.lorsanor.mazideo.view.customview.fab.FloatingActionButton;
import com.lorsanor.mazideo.view.customview.fab.FloatingActionMenu;
import com.squareup.otto.Subscribe;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import ytengineer.loader.PlaylistLoader;
import ytengineer.playlist.PlaylistInfo;

public class PlaylistFragment extends BaseFragment implements PlaylistLoader.Callback {

    /**
     * The single read-only YouTube scope requested when the account credential is built in
     * onClickImportFromAccount.
     */
    private static final String[] SCOPES = {com.google.api.services.youtube.YouTubeScopes.YOUTUBE_READONLY};

    @BindView(R.id.tvPlaylistName)
    TextView tvPlaylistName;

    @BindView(R.id.tvCounter)
    TextView tvCounter;

    @BindView(R.id.layoutNotFound)
    LinearLayout layoutNotFound;

    @BindView(R.id.rvPlaylist)
    RecyclerView rvPlaylist;

    @BindView(R.id.rvPlaylistDetail)
    RecyclerView rvTracks;

    @BindView(R.id.layoutDetail)
    RelativeLayout layoutDetail;

    @BindView(R.id.fabPlay)
    FloatingActionButton fabPlay;

    @BindView(R.id.fam)
    FloatingActionMenu fam;

    @BindView(R.id.ivAvatarNormal)
    AppCompatImageView ivAvatarNormal;

    @BindView(R.id.ivAvatarFavourite)
    AppCompatImageView ivAvatarFavourite;

    @BindView(R.id.ivAvatarHistory)
    AppCompatImageView ivAvatarHistory;

    @BindView(R.id.coachmark)
    View coachmark;

    /**
     * Holds only the user's own playlists, not the two fixed rows, so row n maps to index n - 2.
     * loadPlaylists clears and refills this same instance, and the adapter keeps it, so
     * notifyDataSetChanged shows new contents without building a new adapter.
     */
    private ArrayList<PlaylistVo> playlists;
    /**
     * The loadTracks callbacks replace this list outright, and showTracks builds a new adapter
     * around whichever list is current; onMoreClick removes rows from it in place.
     */
    private ArrayList<TrackVo> tracks;
    private PlaylistAdapter playlistAdapter;
    private OnlineTrackAdapter trackAdapter;

    /**
     * True while the detail panel is open; animateDetail reads it to decide whether to slide open
     * or closed, so it must be set before the animation starts.
     */
    private boolean detailVisible;
    /**
     * List position of the row last opened, in the same 0/1/n ≥ 2 scheme as the adapter; fabPlay,
     * setDetailMode, updateCounter and onMoreClick all branch on it.
     */
    private int selectedIndex;
    /**
     * Top of the tapped row, captured on click; it is where the detail panel slides from when
     * opening and where it slides back to when closing.
     */
    private int savedTop;
    /**
     * Tint colours read once from R.array.colors; a playlist row picks colors[position %
     * colors.length].
     */
    private int[] colors;

    /**
     * Rebuilt on each account-import tap and shared by both task constructors and by
     * onActivityResult, which stores the chosen account name on it.
     */
    private GoogleAccountCredential credential;
    /**
     * Only the most recent loader is kept, so startImport can cancel an ID import that is still
     * running before it starts another.
     */
    private PlaylistLoader importer;
    /**
     * Imports still outstanding. It is set to 1 for an ID import, or to the number of playlists
     * picked in the import dialog, and each success or failure callback decrements it.
     */
    private int pendingImports;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_playlist;
    }

    /**
     * The lists are created here so that the adapters and callbacks never see null, even before
     * any views are bound.
     */
    public PlaylistFragment() {
        playlists = new ArrayList<>();
        tracks = new ArrayList<>();
    }

    /**
     * The recyclers get their layout managers before loadPlaylists can attach an adapter, and
     * setDetailMode(false) then puts the list, menu, play button and coachmark into their
     * list-mode visibility.
     */
    @Override
    protected void initViews() {
        super.initViews();

        setupRecyclers();
        loadPlaylists();
        setupListeners();
        setDetailMode(false);
    }

    private void setupRecyclers() {
        rvPlaylist.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        rvPlaylist.setHasFixedSize(false);

        rvTracks.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        rvTracks.setHasFixedSize(false);

        // Entries that are not colours resolve to the default 0. The TypedArray must be recycled
        // once read.
        TypedArray ta = activity.getResources().obtainTypedArray(R.array.colors);
        colors = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            colors[i] = ta.getColor(i, 0);
        }
        ta.recycle();
    }

    /**
     * The list is cleared before querying, so the result replaces the old rows instead of being
     * appended to them; the callback then hands the rows to showPlaylists.
     */
    private void loadPlaylists() {
        isMainActivityActive();

        playlists.clear();
        ModelManager.getAllPlaylist(new ArgsConsumer() {
            @Override
            public void consume(Object... args) {
                playlists.addAll((ArrayList<PlaylistVo>) args[0]);
                showPlaylists();
            }
        });
    }

    private void setupListeners() {
        EventDispatcher.MANAGER.register(this);

        // Favourites are played by passing a null id, and user playlists by their local id.
        // History (position 0) has no branch here, and setDetailMode already hides the button for
        // it.
        fabPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedIndex == 1) {
                    getMainActivity().playPlaylist(null);
                } else if (selectedIndex >= 2) {
                    getMainActivity().playPlaylist(playlists.get(selectedIndex - 2).getId());
                }
            }
        });

        // Tapping the detail panel acts like Back: isBackAllowed closes the panel when it is open.
        layoutDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isBackAllowed();
            }
        });

        // Any toggle, whether opening or closing, dismisses the coachmark for good. The stored
        // flag stops setDetailMode(false) from showing it again.
        fam.setOnMenuToggleListener(new FloatingActionMenu.MenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                coachmark.setVisibility(View.GONE);
                PreferenceManager.getInstance().setCoachmarkPlaylistDisabled(true);
            }
        });
    }

    @OnClick(R.id.fabCreate)
    public void onClickCreate() {
        fam.close(true);
        showPlaylistNameDialog(null);
    }

    /**
     * The entered text serves as both the playlist reference and its name. Only one loader runs,
     * so pendingImports is set to exactly 1 for onPlaylistLoaded or onPlaylistFailed to count
     * down; a null value means the dialog was dismissed and nothing starts.
     */
    @OnClick(R.id.fabImportPlaylistId)
    public void onClickImportFromId() {
        fam.close(true);

        // Ask playlist ID to import
        new NameInputDialog(getMainActivity(), new ObjectConsumer() {
            @Override
            public void consume(Object value) {
                if (value != null) {
                    pendingImports = 1;
                    startImport(String.valueOf(value), String.valueOf(value));
                }
            }
        }).show();
    }

    /**
     * A newly built credential has no account selected yet, so the first pass through
     * fetchPlaylistsFromAccount goes on to pickAccount.
     */
    @OnClick(R.id.fabImportYoutubeAccount)
    public void onClickImportFromAccount() {
        fam.close(true);

        // Initialize credentials.
        credential = GoogleAccountCredential.usingOAuth2(
                getContext(), Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());

        fetchPlaylistsFromAccount();
    }

    /**
     * Runs the checks in order, and the first one that fails ends the call: Play services, then a
     * chosen account, then the network, and only then the fetch task. onActivityResult calls it
     * again after the Play services dialog (1002), the account chooser (1000) or the auth recovery
     * screen (1001), so each retry resumes at the next unmet step.
     */
    private void fetchPlaylistsFromAccount() {
        if (!isPlayServicesAvailable()) {
            checkPlayServices();
        } else if (credential.getSelectedAccountName() == null) {
            pickAccount();
        } else if (!SystemUtils.isNetworkAvailable(getContext())) {
            showToast(getString(R.string.message_network));
        } else {
            new FetchPlaylistsTask(credential).execute();
        }
    }

    /**
     * EasyPermissions calls this method again once request 1003 is granted, because
     * onRequestPermissionsResult forwards the result. The account chooser's result returns as
     * request 1000.
     */
    @AfterPermissionGranted(1003)
    private void pickAccount() {
        // Attempt to get a account which we have permissions for.
        if (EasyPermissions.hasPermissions(getContext(), android.Manifest.permission.GET_ACCOUNTS)) {
            startActivityForResult(credential.newChooseAccountIntent(), 1000);
        } else {
            // Request the GET_ACCOUNTS permission via a user dialog
            EasyPermissions.requestPermissions(
                    this,
                    "This app needs to access your Google account (via Contacts).",
                    1003,
                    android.Manifest.permission.GET_ACCOUNTS);
        }
    }

    /**
     * A null name creates a new playlist. A non-null name is the existing playlist's current name,
     * which createOrUpdatePlaylist uses to find the one to rename. The dialog passes null on
     * cancel, and the list reloads only after the Realm change fires.
     */
    public void showPlaylistNameDialog(final String name) {
        new NewPlaylistDialog(getMainActivity(), name, new ObjectConsumer() {
            @Override
            public void consume(Object value) {
                if (value != null) {
                    ModelManager.createOrUpdatePlaylist(name, String.valueOf(value), new RealmChangeListener() {
                        @Override
                        public void onChange(Object object) {
                            loadPlaylists();
                        }
                    });
                }
            }
        }).show();
    }

    /**
     * Does nothing once the fragment is detached. The view work is posted to the main-thread
     * Handler, so dataLoaded is set before that work actually runs.
     */
    private void showPlaylists() {
        if (isAdded() && getMainActivity() != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // The adapter is built only once. Later reloads refill the shared playlists
                    // list and just notify, which keeps the click listeners and their captured
                    // positions wired to the current data.
                    if (playlistAdapter == null) {
                        playlistAdapter = new PlaylistAdapter(getMainActivity(), playlists, new PlaylistAdapter.PlaylistItemListener() {
                            @Override
                            public void onItemClick(int position, View view) {
                                // Set first, since setDetailMode shows the play button by it.
                                selectedIndex = position;
                                // setDetailMode(true) hides the list and shows the panel;
                                // animateDetail then slides the panel from the row's top to its
                                // own top, and loadTracks runs only when that slide ends.
                                setDetailMode(true);
                                savedTop = view.getTop();
                                updateCounter();
                                animateDetail(position);
                            }

                            @Override
                            public void onOptionsClick(final int position, View view) {
                                final PopupMenu popupMenu = new PopupMenu(getMainActivity(), view);
                                popupMenu.getMenuInflater().inflate(R.menu.popup_playlist, popupMenu.getMenu());

                                // Track count for the tapped row, taken from the history or
                                // favourites counter or from the playlist itself; for example,
                                // position 3 reads playlists.get(1).getNumberTracks().
                                int numberTracks = (position == 0 ? ModelManager.getHistoryTracksCounter() :
                                        position == 1 ? ModelManager.getFavouriteTracksCounter() : playlists.get(position - 2).getNumberTracks());

                                // Menu entries are toggled by index. Index 0 shows only for a
                                // non-history row that has tracks; indexes 1 and 2 show only for
                                // user playlists (position ≥ 2); index 3 shows only for history.
                                popupMenu.getMenu().getItem(0).setVisible((numberTracks == 0 ? false : (position == 0 ? false : true)));
                                popupMenu.getMenu().getItem(1).setVisible((position == 0 ? false : (position == 1 ? false : true)));
                                popupMenu.getMenu().getItem(2).setVisible((position == 0 ? false : (position == 1 ? false : true)));
                                popupMenu.getMenu().getItem(3).setVisible(position == 0);

                                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        switch (item.getItemId()) {
                                            case R.id.popup_option_play_all:
                                                // History never plays from here, and favourites pass
                                                // a null id, the same way fabPlay does.
                                                if (position > 0) {
                                                    getMainActivity().playPlaylist(position == 1 ? null : playlists.get(position - 2).getId());
                                                }
                                                break;

                                            case R.id.popup_option_rename:
                                                // Passing the current name makes the dialog update
                                                // that playlist rather than create a new one.
                                                showPlaylistNameDialog(playlists.get(position - 2).getName());
                                                break;

                                            case R.id.popup_option_delete:
                                                new ConfirmDialog(getMainActivity(), R.string.delete_playlist, new ConfirmDialog.OnConfirmListener() {
                                                    @Override
                                                    public void onConfirmed(int which) {
                                                        // Removal is by name, and the list reloads once
                                                        // Realm reports the change.
                                                        ModelManager.removePlaylist(playlists.get(position - 2).getName(), new RealmChangeListener() {
                                                            @Override
                                                            public void onChange(Object object) {
                                                                loadPlaylists();
                                                            }
                                                        });
                                                    }
                                                }).show();
                                                break;

                                            case R.id.popup_option_clear:
                                                new ConfirmDialog(getContext(), R.string.clear_history_confirm, new ConfirmDialog.OnConfirmListener() {
                                                    @Override
                                                    public void onConfirmed(int which) {
                                                        // Instead of reloading, this posts a playlist event;
                                                        // onPlaylistChanged then refreshes the adapter, the
                                                        // counter and any open track list.
                                                        ModelManager.clearHistoryTracks(new RealmChangeListener() {
                                                            @Override
                                                            public void onChange(Object object) {
                                                                EventDispatcher.MANAGER.postOnNotifyPlaylistEvent(true);
                                                            }
                                                        });
                                                    }
                                                }).show();
                                                break;
                                        }
                                        return true;
                                    }
                                });

                                popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                                    @Override
                                    public void onDismiss(PopupMenu popupMenu) {

                                    }
                                });

                                DisplayUtils.forceShowIcons(popupMenu);
                            }
                        });
                        rvPlaylist.setAdapter(playlistAdapter);
                    } else if (playlistAdapter != null) {
                        playlistAdapter.notifyDataSetChanged();
                    }

                    // Once rows arrive, the empty-state view is hidden and the list shown,
                    // whatever the row count.
                    layoutNotFound.setVisibility(View.GONE);
                    rvPlaylist.setVisibility(View.VISIBLE);
                }
            });
            dataLoaded = true;
        }
    }

    /**
     * Slides layoutDetail vertically between savedTop and its own top. The offsets are absolute,
     * relative to the view's laid-out position, and X stays at left at both ends. Opening runs
     * savedTop → top and closing runs top → savedTop; for example, a row at 480 with the panel at
     * 0 opens from 480 to 0.
     */
    private void animateDetail(final int position) {
        final int left = layoutDetail.getLeft();
        int topfrom = detailVisible ? savedTop : layoutDetail.getTop();
        int topto = detailVisible ? layoutDetail.getTop() : savedTop;

        // When closing, the track list and panel are hidden right away; setDetailMode(false) in
        // onAnimationEnd then restores list mode.
        if (!detailVisible) {

            rvTracks.setVisibility(View.GONE);
            layoutDetail.setVisibility(View.GONE);
        }

        TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE, left, Animation.ABSOLUTE, left, Animation.ABSOLUTE, topfrom, Animation.ABSOLUTE, topto);
        ta.setDuration(300);
        ta.setFillAfter(true);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // When opening, exactly one avatar is shown for the row type. A playlist row tints
                // the normal avatar; for example, position 7 with 5 colours uses colors[2].
                if (detailVisible) {
                    ivAvatarHistory.setVisibility(View.GONE);
                    ivAvatarNormal.setVisibility(View.GONE);
                    ivAvatarFavourite.setVisibility(View.GONE);

                    switch (position) {
                        case 0:
                            ivAvatarHistory.setVisibility(View.VISIBLE);
                            break;

                        case 1:
                            ivAvatarFavourite.setVisibility(View.VISIBLE);
                            break;

                        default:
                            ivAvatarNormal.setColorFilter(colors[position % colors.length]);
                            ivAvatarNormal.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!detailVisible) {
                    setDetailMode(false);
                } else {
                    ivAvatarHistory.setVisibility(View.GONE);
                    ivAvatarNormal.setVisibility(View.GONE);
                    ivAvatarFavourite.setVisibility(View.GONE);

                    switch (position) {
                        case 0:
                            ivAvatarHistory.setVisibility(View.VISIBLE);
                            break;

                        case 1:
                            ivAvatarFavourite.setVisibility(View.VISIBLE);
                            break;

                        default:
                            ivAvatarNormal.setVisibility(View.VISIBLE);
                            break;
                    }

                    loadTracks(position);
                }
                // Clearing the animation drops the fillAfter transform, so the panel is drawn at
                // its own layout position again.
                layoutDetail.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        layoutDetail.startAnimation(ta);
    }

    /**
     * Switches between the two modes purely by visibility and records the mode in detailVisible.
     * selectedIndex must already be set, because the play button is shown only for favourites and
     * playlists (selectedIndex > 0).
     */
    private void setDetailMode(boolean isDetail) {
        detailVisible = isDetail;
        if (detailVisible) {
            rvPlaylist.setVisibility(View.GONE);
            layoutDetail.setVisibility(View.VISIBLE);
            fam.setVisibility(View.GONE);
            fabPlay.setVisibility(selectedIndex <= 0 ? View.GONE : View.VISIBLE);
            coachmark.setVisibility(View.GONE);
        } else {
            rvPlaylist.setVisibility(View.VISIBLE);
            rvTracks.setVisibility(View.GONE);
            layoutDetail.setVisibility(View.GONE);
            fam.setVisibility(View.VISIBLE);
            fabPlay.setVisibility(View.GONE);
            coachmark.setVisibility(!preferences.getCoachmarkPlaylistDisabled() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Each branch swaps in the fetched list and calls showTracks. A playlist row looks up its
     * local id at position - 2, so the playlists list must still hold that row.
     */
    private void loadTracks(int position) {
        if (position == 0) {
            ModelManager.getHistoryTracks(new ArgsConsumer() {
                @Override
                public void consume(Object... args) {
                    tracks = (ArrayList<TrackVo>) args[0];
                    showTracks();
                }
            });
        } else if (position == 1) {
            ModelManager.getFavouriteTracks(new ArgsConsumer() {
                @Override
                public void consume(Object... args) {
                    tracks = (ArrayList<TrackVo>) args[0];
                    showTracks();
                }
            });
        } else {
            long playlistId = playlists.get(position - 2).getId();
            ModelManager.getPlaylistDetailById(playlistId, new ArgsConsumer() {
                @Override
                public void consume(Object... args) {
                    tracks = (ArrayList<TrackVo>) args[0];
                    showTracks();
                }
            });
        }
    }

    /**
     * Runs on the next main-thread pass and only while the fragment is attached. The old adapter
     * is detached and a new one is built around the current tracks; loading more is turned off
     * because the whole collection has already been fetched.
     */
    private void showTracks() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && getMainActivity() != null) {
                    rvTracks.setAdapter(null);
                    trackAdapter = new OnlineTrackAdapter(getMainActivity(), true, tracks, new OnlineTrackAdapter.OnlineTrackClickListener() {
                        @Override
                        public void onItemClick(int index) {
                            // The index comes from the adapter and may be stale after a removal,
                            // so it is checked against tracks before use.
                            if (index >= 0 && index < tracks.size()) {
                                getMainActivity().playTrack(tracks.get(index), true);
                            }
                        }

                        @Override
                        public void onMoreClick(int index, View view) {
                            if (index >= 0 && index < tracks.size()) {
                                if (selectedIndex == 0) {
                                    if (mediaController.getCurrentTrack() != null &&
                                            tracks.get(index).getYtId().equals(mediaController.getCurrentTrack().getYtId())) {
                                        mediaController.destroy();
                                    }
                                    ModelManager.addOrRemoveHistoryTrack(tracks.get(index), false, null);
                                } else if (selectedIndex == 1) {
                                    if (mediaController.getCurrentTrack() != null &&
                                            tracks.get(index).getYtId().equals(mediaController.getCurrentTrack().getYtId())) {
                                        mediaController.destroy();
                                    }
                                    ModelManager.addOrRemoveFavouriteTrack(tracks.get(index), false, null);
                                } else {
                                    // Unmarked, the playlist makes the toggle remove the track.
                                    Realm.getDefaultInstance().beginTransaction();
                                    playlists.get(selectedIndex - 2).setPrepareSelection(false);
                                    Realm.getDefaultInstance().commitTransaction();
                                    ModelManager.addOrDeleteTrackToPlaylist(tracks.get(index), playlists.get(selectedIndex - 2), null);
                                }

                                // The local row is removed and the counter refreshed at once; the
                                // posted event then makes onPlaylistChanged reload the tracks and
                                // refresh other views.
                                try {
                                    tracks.remove(index);
                                } catch (Exception ignored) {
                                }
                                trackAdapter.notifyDataSetChanged();
                                updateCounter();

                                EventDispatcher.MANAGER.postOnNotifyPlaylistEvent(true);
                            }
                        }
                    });
                    trackAdapter.setLoadMoreEnabled(false);
                    rvTracks.setAdapter(trackAdapter);
                    rvTracks.setVisibility(View.VISIBLE);

                    if (tracks.size() == 0) {
                        layoutNotFound.setVisibility(View.VISIBLE);
                    } else {
                        layoutNotFound.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Chooses the title and the stored count from selectedIndex. An index past the end of
     * playlists leaves the count at 0 and the title unchanged.
     */
    private void updateCounter() {
        if (isAdded()) {
            int counter = 0;

            if (selectedIndex == 0) {
                counter = ModelManager.getHistoryTracksCounter();
                tvPlaylistName.setText(getString(R.string.history));
            } else if (selectedIndex == 1) {
                counter = ModelManager.getFavouriteTracksCounter();
                tvPlaylistName.setText(getString(R.string.favourite));
            } else {
                if (selectedIndex - 2 < playlists.size()) {
                    counter = playlists.get(selectedIndex - 2).getNumberTracks();
                    tvPlaylistName.setText(playlists.get(selectedIndex - 2).getName());
                }
            }

            // Counts of 0 and 1 share the track_counter_1 format, and counts of 2 or more use
            // track_counter; for example, 3 becomes track_counter.
            tvCounter.setText(counter <= 1 ? String.format(getString(R.string.track_counter_1), counter) : String.format(getString(R.string.track_counter), counter));
        }
    }

    /**
     * Returning false means the fragment handled Back by closing the panel. detailVisible is
     * cleared before animateDetail so the slide runs in the closing direction; the position
     * argument is not read on that path.
     */
    @Override
    public boolean isBackAllowed() {
        if (detailVisible) {
            layoutNotFound.setVisibility(View.GONE);
            detailVisible = false;
            animateDetail(0);
            return false;
        }
        return true;
    }

    /**
     * An Otto subscriber, delivered only between register in setupListeners and unregister in
     * onDestroy. It refreshes the list and, when the panel is open, reloads the open entry's
     * tracks.
     */
    @Subscribe
    public void onPlaylistChanged(EventDispatcher.PlaylistEvent event) {
        if (isAdded()) {
            playlistAdapter.notifyDataSetChanged();

            if (detailVisible) {
                loadTracks(selectedIndex);
            }

            updateCounter();
        }
    }

    /**
     * Refreshes the track rows when playback has stopped or been destroyed, when the playing track
     * differs from lastYtId, or when the event flag asks for it. Repeated state events for the
     * same track are skipped.
     */
    @Subscribe
    public void onState(EventDispatcher.MediaPlayerStateEvent event) {
        if (isAdded()) {
            if (mediaController.getCurrentTrack() == null ||
                    event.getState() == MediaController.MEDIA_PLAYER_STATE.DESTROY) {
                if (trackAdapter != null) {
                    trackAdapter.notifyDataSetChanged();
                }
            } else if (lastYtId == null || !lastYtId.equals(mediaController.getCurrentTrack().getYtId()) || event.getFlag()) {
                lastYtId = mediaController.getCurrentTrack().getYtId();
                if (trackAdapter != null) {
                    trackAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Pairs with the register call in setupListeners, so the bus stops sending events to this
     * fragment once it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventDispatcher.MANAGER.unregister(this);
    }

    /**
     * Lists the signed-in account's own playlists, fetching one page of at most 50. The client is
     * built on the calling thread, and the root URL comes from a system property with the
     * googleapis address as default.
     */
    private class FetchPlaylistsTask extends AsyncTask<Void, Void, ArrayList<PlaylistImportVo>> {
        private com.google.api.services.youtube.YouTube youtube = null;
        private Exception error = null;

        FetchPlaylistsTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            com.google.api.client.json.jackson2.JacksonFactory jsonFactory = com.google.api.client.json.jackson2.JacksonFactory.getDefaultInstance();
            youtube = new com.google.api.services.youtube.YouTube.Builder(transport, jsonFactory, credential)
                    .setApplicationName(getString(R.string.app_name))
                    .setRootUrl(System.getProperty("mazideo.youtube.url", "https://www.googleapis.com/"))
                    .build();
        }

        @Override
        protected ArrayList<PlaylistImportVo> doInBackground(Void... params) {
            return fetchPlaylistsSafely(params);
        }

        @Override
        protected void onPostExecute(ArrayList<PlaylistImportVo> list) {
            showPlaylistChoices(list);
        }

        @Override
        protected void onPreExecute() {
            setActivityEnabled(true);
        }

        /**
         * Any failure is stored in error and the task is cancelled. AsyncTask then calls
         * onCancelled instead of onPostExecute, so showPlaylistChoices only ever receives a
         * successful result.
         */
        protected ArrayList<PlaylistImportVo> fetchPlaylistsSafely(Void... params) {
            try {
                return requestPlaylists();
            } catch (Exception e) {
                error = e;
                cancel(true);
                return null;
            }
        }

        /**
         * Maps each returned playlist to its remote id, title and item count; an empty or null
         * item list yields an empty result. setFields trims the response to the listed fields.
         */
        private ArrayList<PlaylistImportVo> requestPlaylists() throws IOException {
            ArrayList<PlaylistImportVo> list = new ArrayList<>();
            com.google.api.services.youtube.YouTube.Playlists.List request = youtube.playlists()
                    .list("id,snippet,contentDetails");
            request.setFields("etag,eventId,items(contentDetails,etag,id,kind,player,snippet,status),kind,nextPageToken,pageInfo,prevPageToken,tokenPagination");
            request.set("part", "id,snippet,contentDetails");
            request.setMine(true);
            request.setMaxResults(50L);

            PlaylistListResponse response = request.execute();
            List<Playlist> items = response.getItems();
            if (items != null) {
                if (items.isEmpty()) {
                    AppLogger.logError(" There aren't any results for your query.");
                }

                Playlist item;
                for (Iterator iterator = items.iterator(); ; ) {
                    if (!iterator.hasNext()) {
                        break;
                    }

                    item = (Playlist) iterator.next();
                    PlaylistImportVo vo = new PlaylistImportVo();
                    vo.setNumberTracks(item.getContentDetails().getItemCount().intValue());
                    vo.setName(item.getSnippet().getTitle());
                    vo.setId(item.getId());
                    list.add(vo);
                }
            }
            return list;
        }

        /**
         * An empty result ends in a toast. Otherwise the dialog passes back the same list with
         * selection flags set, and one ImportTracksTask starts for each selected playlist.
         */
        protected void showPlaylistChoices(ArrayList<PlaylistImportVo> list) {
            isMainActivityActive();
            if (list == null || list.size() == 0) {
                showToast(getString(R.string.no_playlist));
                return;
            }

            new PlaylistImportDialog(getMainActivity(), list, new ArgsConsumer() {
                @Override
                public void consume(Object... args) {
                    ArrayList<PlaylistImportVo> list = (ArrayList<PlaylistImportVo>) args[0];
                    // Counting happens on the main thread before any task's onPostExecute can run,
                    // so picking 3 playlists brings pendingImports to 3 first, and only the third
                    // completion reloads. Picking none starts nothing and reloads nothing.
                    pendingImports = 0;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isPrepareSelection()) {
                            pendingImports++;
                            new ImportTracksTask(credential, list.get(i).getId(), list.get(i).getName()).execute();
                        }
                    }
                }
            }).show();
        }

        /**
         * Play services problems open the error dialog (1002), and recoverable auth errors open
         * the consent screen (1001); both results re-run fetchPlaylistsFromAccount. A 404 reports
         * that no playlist exists, and everything else asks the user to try again.
         */
        @Override
        protected void onCancelled() {
            isMainActivityActive();
            if (error != null) {
                if (error instanceof GooglePlayServicesAvailabilityIOException) {
                    showPlayServicesError(
                            ((GooglePlayServicesAvailabilityIOException) error).getConnectionStatusCode());
                } else if (error instanceof UserRecoverableAuthIOException) {
                    startActivityForResult(
                            ((UserRecoverableAuthIOException) error).getIntent(),
                            1001);
                } else if (error instanceof GoogleJsonResponseException) {
                    if (((GoogleJsonResponseException) error).getStatusCode() == 404) {
                        showToast(getString(R.string.no_playlist));
                    } else {
                        showToast(getString(R.string.try_again));
                    }
                } else {
                    showToast(getString(R.string.try_again));
                    AppLogger.logError("The following error occurred:\n" + error.getMessage());
                }
            } else {
                AppLogger.logError("Request cancelled.");
                showToast(getString(R.string.try_again));
            }
        }
    }

    /**
     * Imports one chosen playlist: it fetches one page of up to 50 items for the remote id, stores
     * any tracks not yet saved locally, and then creates the local playlist under the remote name.
     */
    private class ImportTracksTask extends AsyncTask<Void, Void, ArrayList<TrackVo>> {
        private com.google.api.services.youtube.YouTube youtube = null;
        private Exception error = null;
        private String playlistId;
        private String playlistName;

        ImportTracksTask(GoogleAccountCredential credential, String playlistId, String playlistName) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            com.google.api.client.json.jackson2.JacksonFactory jsonFactory = com.google.api.client.json.jackson2.JacksonFactory.getDefaultInstance();
            youtube = new com.google.api.services.youtube.YouTube.Builder(transport, jsonFactory, credential)
                    .setApplicationName(getString(R.string.app_name))
                    .setRootUrl(System.getProperty("mazideo.youtube.url", "https://www.googleapis.com/"))
                    .build();
            this.playlistId = playlistId;
            this.playlistName = playlistName;
        }

        @Override
        protected ArrayList<TrackVo> doInBackground(Void... params) {
            return fetchTracksSafely(params);
        }

        @Override
        protected void onPostExecute(ArrayList<TrackVo> list) {
            importTracks(list);
        }

        @Override
        protected void onPreExecute() {
            setActivityEnabled(true);
        }

        /**
         * As in FetchPlaylistsTask, a failure cancels the task, so importTracks never receives
         * null.
         */
        protected ArrayList<TrackVo> fetchTracksSafely(Void... params) {
            try {
                return requestTracks();
            } catch (Exception e) {
                error = e;
                cancel(true);
                return null;
            }
        }

        /**
         * Each kept item becomes a TrackVo holding its video id, title and default thumbnail URL.
         */
        private ArrayList<TrackVo> requestTracks() throws IOException {
            ArrayList<TrackVo> list = new ArrayList<>();
            com.google.api.services.youtube.YouTube.PlaylistItems.List request = youtube.playlistItems()
                    .list("id,snippet,contentDetails");
            request.setFields("items(snippet/resourceId/videoId,snippet/title,snippet/description,snippet/thumbnails/default/url),nextPageToken,pageInfo");
            request.set("part", "id,snippet,contentDetails");
            request.setPlaylistId(playlistId);
            request.setMaxResults(50L);

            PlaylistItemListResponse response = request.execute();
            List<PlaylistItem> items = response.getItems();
            if (items != null) {
                if (items.isEmpty()) {
                    AppLogger.logError(" There aren't any results for your query.");
                }

                PlaylistItem item;
                for (Iterator iterator = items.iterator(); ; ) {
                    if (!iterator.hasNext()) {
                        break;
                    }

                    item = (PlaylistItem) iterator.next();

                    // Add to list
                    if (item.getSnippet().getThumbnails() != null && item.getSnippet().getThumbnails().getDefault() != null) {
                        TrackVo trackVo = new TrackVo();
                        trackVo.setYtId(item.getSnippet().getResourceId().getVideoId());
                        trackVo.setTitle(item.getSnippet().getTitle());
                        trackVo.setThumb(item.getSnippet().getThumbnails().getDefault().getUrl());
                        list.add(trackVo);
                    }
                }
            }
            return list;
        }

        /**
         * The count is decremented before importPlaylist, so its change callback sees the updated
         * value and only the last import reloads. Track ids keep the playlist's order, and tracks
         * already stored are not copied again.
         */
        protected void importTracks(ArrayList<TrackVo> list) {
            pendingImports--;
            List<String> trackIds = new ArrayList<>();
            for (TrackVo trackVo : list) {
                trackIds.add(trackVo.getYtId());
                if (!ModelManager.isTrackExisted(trackVo.getYtId())) {
                    ModelManager.copyTrackToRealm(trackVo, null);
                }
            }

            ModelManager.importPlaylist(playlistName, trackIds, new RealmChangeListener() {
                @Override
                public void onChange(Object object) {
                    if (pendingImports <= 0) {
                        loadPlaylists();
                    }
                }
            });
        }

        @Override
        protected void onCancelled() {
            // A failed import still counts as finished, so one failure does not keep the others
            // from reloading the list.
            pendingImports--;
            // The last import to finish reloads the list while the app shows, also when it failed.
            if (pendingImports <= 0 && isMainActivityActive()) {
                loadPlaylists();
            }

            if (error != null) {
                if (error instanceof GooglePlayServicesAvailabilityIOException) {
                    showPlayServicesError(
                            ((GooglePlayServicesAvailabilityIOException) error).getConnectionStatusCode());
                } else if (error instanceof UserRecoverableAuthIOException) {
                    startActivityForResult(
                            ((UserRecoverableAuthIOException) error).getIntent(),
                            1001);
                } else {
                    showToast(getString(R.string.try_again));
                    AppLogger.logError("The following error occurred:\n" + error.getMessage());
                }
            } else {
                AppLogger.logError("Request cancelled.");
                showToast(getString(R.string.try_again));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The request codes match the calls above: 1000 is the account chooser, 1001 the auth recovery
     * screen and 1002 the Play services dialog. Each OK result retries fetchPlaylistsFromAccount.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getExtras() != null) {
                        // The chosen account name is stored on the shared credential, so the retry
                        // passes the account check and goes on to the network check.
                        String emailAccount = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                        if (emailAccount != null) {
                            credential.setSelectedAccountName(emailAccount);
                            fetchPlaylistsFromAccount();
                        }
                    }
                }
                break;

            case 1001:
                // Receiving a result from the authorization request
                if (resultCode == Activity.RESULT_OK) {
                    fetchPlaylistsFromAccount();
                }
                break;

            case 1002:
                // Receiving a result from the Google Play Services error dialog
                if (resultCode == Activity.RESULT_OK) {
                    fetchPlaylistsFromAccount();
                } else {
                    showToast("This app requires Google Play Services. Please install Google Play Services on your device and relaunch this app.");
                }
                break;
        }
    }

    private boolean isPlayServicesAvailable() {
        return GoogleApiAvailability
                .getInstance()
                .isGooglePlayServicesAvailable(getContext())
                == ConnectionResult.SUCCESS;
    }

    /**
     * The dialog is shown only for errors the user can resolve; otherwise the import simply stops
     * here.
     */
    private void checkPlayServices() {
        GoogleApiAvailability gaa = GoogleApiAvailability.getInstance();
        int status = gaa.isGooglePlayServicesAvailable(getContext());
        if (gaa.isUserResolvableError(status)) {
            showPlayServicesError(status);
        }
    }

    /**
     * Uses request code 1002 so the dialog's outcome arrives in onActivityResult.
     */
    void showPlayServicesError(int connectionStatusCode) {
        GoogleApiAvailability.getInstance().getErrorDialog(getMainActivity(),
                connectionStatusCode,
                1002).show();
    }

    /**
     * PlaylistLoader callback for an ID import. It follows the same path as importTracks, but the
     * tracks come from the loaded streams and the local playlist is named after playlistInfo.name
     * rather than the name argument.
     */
    @Override
    public void onPlaylistLoaded(PlaylistInfo playlistInfo, String playlistId, String playlistName) {
        pendingImports--;
        List<String> trackIds = new ArrayList<>();
        for (TrackVo trackVo : ModelManager.convertStreamObjToTrackVo(playlistInfo.streams)) {
            trackIds.add(trackVo.getYtId());
            if (!ModelManager.isTrackExisted(trackVo.getYtId())) {
                ModelManager.copyTrackToRealm(trackVo, null);
            }
        }

        ModelManager.importPlaylist(playlistInfo.name, trackIds, new RealmChangeListener() {
            @Override
            public void onChange(Object object) {
                if (pendingImports <= 0) {
                    loadPlaylists();
                }
            }
        });
    }

    /**
     * The failed import is counted down like a successful one, and the error is always shown in a
     * toast.
     */
    @Override
    public void onPlaylistFailed() {
        pendingImports--;
        if (pendingImports <= 0) {
            isMainActivityActive();
        }

        showToast(R.string.playlist_import_error);
    }

    /**
     * Only one loader is kept at a time, so a running one is cancelled before the new one starts;
     * this fragment receives its callbacks.
     */
    private void startImport(String playlistUrl, String name) {
        setActivityEnabled(true);

        if (importer != null && importer.isRunning()) {
            importer.cancel();
        }

        importer = PlaylistLoader.start(getContext(),
                ModelManager.youtubeService,
                playlistUrl,
                name,
                0,
                this);
    }
}
