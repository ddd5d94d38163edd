/*
 * Shows PlaylistVo entries as checkbox rows with a name and a track count, for picking playlists.
 * Every row uses one layout and one view type, and only entries passing isValid are filled in. The
 * checkbox state comes from each entry's selection flag, and taps on the checkbox or the row send
 * the row's current position to PlaylistClickListener.
 */
package com.lorsanor.mazideo.view.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.model.vo.PlaylistVo;
import com.lorsanor.mazideo.utils.LocaleHelper;

import java.util.ArrayList;

public class PlaylistSelectionAdapter extends BaseListAdapter {

    private LayoutInflater inflater;
    private PlaylistClickListener listener;
    private Context context;
    /**
     * The caller's list itself, read by getItemCount and onBindViewHolder.
     */
    private ArrayList<PlaylistVo> items;

    public PlaylistSelectionAdapter(Context context, ArrayList<PlaylistVo> items, PlaylistClickListener listener) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because getItemViewType always returns 1.
        View view = inflater.inflate(R.layout.item_playlist_checkbox, parent, false);
        return new PlaylistViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                PlaylistVo vo = items.get(position);
                // Only entries passing isValid get text, a checkbox state and click listeners.
                if (vo.isValid()) {
                    ((PlaylistViewHolder) holder).nameText.setText(vo.getName());
                    int numTracks = vo.getNumberTracks();
                    // Counts of 0 and 1 use the singular string: 0 gives track_counter_1 and 7
                    // gives track_counter, each filled with the number.
                    if (numTracks <= 1) {
                        ((PlaylistViewHolder) holder).counterText.setText(String.format(context.getString(R.string.track_counter_1), numTracks));
                    } else {
                        ((PlaylistViewHolder) holder).counterText.setText(String.format(context.getString(R.string.track_counter), numTracks));
                    }
                    ((PlaylistViewHolder) holder).checkBox.setChecked(vo.isPrepareSelection());
                    ((PlaylistViewHolder) holder).checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getAdapterPosition is read at click time, so the reported position
                            // follows later list changes.
                            listener.onItemClick(holder.getAdapterPosition());
                        }
                    });
                    ((PlaylistViewHolder) holder).rootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClick(holder.getAdapterPosition());
                        }
                    });
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One row kind only, so case 1 in onBindViewHolder covers every position.
        return 1;
    }

    private static class PlaylistViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView avatar;
        public TextView nameText;
        AppCompatCheckBox checkBox;
        public TextView counterText;
        RelativeLayout rootLayout;

        private void bindViews(View itemView) {
            avatar = (AppCompatImageView) itemView.findViewById(R.id.ivAvatar);
            counterText = (TextView) itemView.findViewById(R.id.tvCounter);
            nameText = (TextView) itemView.findViewById(R.id.tvPlaylistName);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.cbSelect);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.layoutRoot);
        }

        PlaylistViewHolder(View itemView, Context context) {
            super(itemView);
            bindViews(itemView);
            // The typeface is applied after bindViews because it needs rootLayout to be set.
            LocaleHelper.applyTypeface(context, rootLayout);
        }
    }

    public interface PlaylistClickListener {
        void onItemClick(int position);
    }
}
