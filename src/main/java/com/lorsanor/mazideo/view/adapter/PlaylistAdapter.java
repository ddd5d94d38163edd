/*
 * Binds a name and a track counter to each row, taking the history and favourites counts from
 * ModelManager and the rest from each PlaylistVo. A tap on the row or on its more button passes
 * the row's current adapter position and the tapped view to the PlaylistItemListener, which
 * handles both. All rows use one layout and one holder type.
 */
package com.lorsanor.mazideo.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.model.ModelManager;
import com.lorsanor.mazideo.model.vo.PlaylistVo;
import com.lorsanor.mazideo.utils.LocaleHelper;

import java.util.ArrayList;

/**
 * Rows of the playlist screen: position 0 is the history, 1 the favourites, and 2 and up show
 * playlists.get(position - 2). The list is held by reference, so the caller's reloads show after a
 * notify call.
 */
public class PlaylistAdapter extends BaseListAdapter {

    private LayoutInflater inflater;
    private PlaylistItemListener listener;
    private Context context;
    /**
     * Must not be null, since getItemCount reads its size.
     */
    private ArrayList<PlaylistVo> playlists;

    public PlaylistAdapter(Context context, ArrayList<PlaylistVo> playlists, PlaylistItemListener listener) {
        this.playlists = playlists;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_playlist, parent, false);
        return new PlaylistViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final PlaylistViewHolder playlistHolder = (PlaylistViewHolder) holder;
        int numTracks;
        // For example, position 3 binds playlists.get(1); positions 0 and 1 never touch the list.
        if (position == 0) {
            playlistHolder.nameText.setText(context.getString(R.string.history));
            // Counts are read at bind time, so a changed history shows once the row is bound
            // again.
            numTracks = ModelManager.getHistoryTracksCounter();
        } else if (position == 1) {
            playlistHolder.nameText.setText(context.getString(R.string.favourite));
            numTracks = ModelManager.getFavouriteTracksCounter();
        } else {
            PlaylistVo vo = playlists.get(position - 2);
            playlistHolder.nameText.setText(vo.getName());
            numTracks = vo.getNumberTracks();
        }
        // Zero and one both use the singular string. For example, 0 gives track_counter_1 with 0,
        // and 5 gives track_counter with 5.
        if (numTracks <= 1) {
            playlistHolder.counterText.setText(String.format(context.getString(R.string.track_counter_1), numTracks));
        } else {
            playlistHolder.counterText.setText(String.format(context.getString(R.string.track_counter), numTracks));
        }
        playlistHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row itself is passed, since the caller reads its top.
                listener.onItemClick(holder.getAdapterPosition(), v);
            }
        });
        playlistHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is the anchor of the caller's popup menu.
                listener.onOptionsClick(holder.getAdapterPosition(), v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Two fixed rows plus one per playlist, so an empty list still shows history and
        // favourites.
        return playlists.size() + 2;
    }

    /**
     * Views of item_playlist, whose root is layoutRoot.
     */
    private static class PlaylistViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView counterText;
        ImageView moreButton;
        RelativeLayout rootLayout;

        /**
         * Looks up the row's views once per holder, so binding only sets text and listeners.
         */
        PlaylistViewHolder(View itemView, Context context) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tvPlaylistName);
            counterText = (TextView) itemView.findViewById(R.id.tvCounter);
            moreButton = (ImageView) itemView.findViewById(R.id.ivMore);
            moreButton.setImageResource(R.mipmap.ic_more);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.layoutRoot);
            // Applies the typeface to the whole row layout, covering both texts.
            LocaleHelper.applyTypeface(context, rootLayout);
        }
    }

    /**
     * Positions given here count the two fixed rows, so a playlist's index is position - 2.
     */
    public interface PlaylistItemListener {
        void onItemClick(int position, View view);

        void onOptionsClick(int position, View view);
    }
}
