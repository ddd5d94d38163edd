/*
 * Lets the user pick which playlists a track belongs to and writes that choice when Apply is
 * tapped. show() first asks ModelManager for every playlist's state with this track. It shows the
 * dialog only when that list is non-empty, and otherwise shows a toast. onCreate then fetches the
 * same list again and binds it to a selection adapter whose clicks toggle each entry's prepared
 * flag inside a Realm transaction. Apply hands the track and every playlist to ModelManager and
 * posts a playlist-changed event. The playlists field is shared by both fetch callbacks, the item
 * clicks and the save step.
 */
package com.lorsanor.mazideo.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.callback.ArgsConsumer;
import com.lorsanor.mazideo.controller.manager.EventDispatcher;
import com.lorsanor.mazideo.model.ModelManager;
import com.lorsanor.mazideo.model.vo.PlaylistVo;
import com.lorsanor.mazideo.model.vo.TrackVo;
import com.lorsanor.mazideo.utils.LocaleHelper;
import com.lorsanor.mazideo.view.adapter.PlaylistSelectionAdapter;
import com.lorsanor.mazideo.view.customview.NoScrollLinearLayoutManager;

import io.realm.Realm;

import java.util.ArrayList;

public class AddToPlaylistDialog extends BaseDialog implements View.OnClickListener {
    private TextView applyButton;
    private TextView cancelButton;
    private RecyclerView playlistList;

    /**
     * Set by each fetch callback. The one run from onCreate replaces the list fetched in show(),
     * and both the adapter and saveSelections read that later instance.
     */
    private ArrayList<PlaylistVo> playlists;
    private PlaylistSelectionAdapter adapter;
    private TrackVo track;

    /**
     * Only keeps the track; nothing is queried until show() is called.
     */
    public AddToPlaylistDialog(Context context, TrackVo track) {
        super(context, 0);
        this.track = track;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before loadPlaylists, because its callback sets the adapter on
        // playlistList.
        initViews();
        loadPlaylists();
        bindListeners();
    }

    private void initViews() {
        setContentView(R.layout.dialog_add_to_playlist);

        cancelButton = (TextView) findViewById(R.id.tvCancel);
        applyButton = (TextView) findViewById(R.id.tvUpdate);
        playlistList = (RecyclerView) findViewById(R.id.rvOptions);
        playlistList.setHasFixedSize(false);
        playlistList.setNestedScrollingEnabled(false);
        playlistList.setLayoutManager(new NoScrollLinearLayoutManager(appContext));
        LocaleHelper.applyTypeface(appContext, getWindow().getDecorView());
    }

    private void loadPlaylists() {
        ModelManager.getAllPlaylistStateWithTrack(track, new ArgsConsumer() {
            @Override
            public void consume(Object... args) {
                // args[0] is cast unchecked to a playlist list. The adapter displays this same
                // list object, so toggles made through it are what Apply later reads.
                playlists = (ArrayList<PlaylistVo>) args[0];
                adapter = new PlaylistSelectionAdapter(getContext(), playlists, new PlaylistSelectionAdapter.PlaylistClickListener() {
                    @Override
                    public void onItemClick(final int position) {
                        // Positions outside the list are ignored, so an index of -1 or of size()
                        // causes no exception.
                        if (position < 0 || position >= playlists.size()) return;
                        // The flag change runs in a transaction on the default Realm.
                        // executeTransaction is synchronous, so the instance is closed only after
                        // the toggle and the row refresh have run.
                        Realm defaultRealm = Realm.getDefaultInstance();
                        defaultRealm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                playlists.get(position).setPrepareSelection(!playlists.get(position).isPrepareSelection());
                                adapter.notifyItemChanged(position);
                            }
                        });
                        defaultRealm.close();
                    }
                });
                playlistList.setAdapter(adapter);
            }
        });
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            dismiss();
        } else if (view == applyButton) {
            saveSelections();
        }
    }

    private void saveSelections() {
        // Only a track whose ytId is not yet known goes through addOrRemoveFavouriteTrack first; a
        // known track goes straight to the playlist loop.
        if (!ModelManager.isTrackExisted(track.getYtId())) {
            ModelManager.addOrRemoveFavouriteTrack(track, false, null);
        }

        // Every playlist in the list is passed, selected or not; the loop itself reads no
        // selection flag.
        for (PlaylistVo vo : playlists) {
            ModelManager.addOrDeleteTrackToPlaylist(track, vo, null);
        }
        // Posted once, after all playlist calls, and then the dialog closes.
        EventDispatcher.MANAGER.postOnNotifyPlaylistEvent(true);
        dismiss();
    }

    @Override
    public void show() {
        // Only show the dialog when there is at least one playlist to add to
        ModelManager.getAllPlaylistStateWithTrack(track, new ArgsConsumer() {
            @Override
            public void consume(Object... args) {
                playlists = (ArrayList<PlaylistVo>) args[0];
                if (playlists.size() == 0) {
                    Toast.makeText(getContext(), getContext().getString(R.string.no_playlist_to_add), Toast.LENGTH_SHORT).show();
                } else {
                    // Calls the inherited show(), because calling this class's show() would start
                    // another fetch instead of displaying the dialog.
                    AddToPlaylistDialog.super.show();
                }
            }
        });
    }
}
