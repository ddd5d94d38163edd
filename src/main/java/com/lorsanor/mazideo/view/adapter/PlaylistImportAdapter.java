/*
 * Shows playlist import entries as checkbox rows with a name and a track count. All rows share one
 * view type and one layout, and each bind sets the checkbox from the entry's selection flag.
 * Tapping either the checkbox or the row sends the row's current position to ItemClickListener,
 * which decides what the tap does.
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
import com.lorsanor.mazideo.model.vo.PlaylistImportVo;
import com.lorsanor.mazideo.utils.LocaleHelper;

import java.util.ArrayList;

public class PlaylistImportAdapter extends BaseListAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ItemClickListener listener;
    /**
     * The caller's list itself; getItemCount and onBindViewHolder read it directly.
     */
    private ArrayList<PlaylistImportVo> items;

    public PlaylistImportAdapter(Context context, ArrayList<PlaylistImportVo> items, ItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because getItemViewType always returns 1.
        View view = inflater.inflate(R.layout.item_playlist_checkbox, parent, false);
        return new PlaylistImportViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                PlaylistImportVo vo = items.get(position);
                ((PlaylistImportViewHolder) holder).nameText.setText(vo.getName());
                ((PlaylistImportViewHolder) holder).rootLayout.setTag(position);
                int numTracks = vo.getNumberTracks();
                // Counts of 0 and 1 use the singular string: 1 gives track_counter_1 and 3 gives
                // track_counter, each filled with the number by String.format.
                if (numTracks <= 1) {
                    ((PlaylistImportViewHolder) holder).counterText.setText(String.format(context.getString(R.string.track_counter_1), numTracks));
                } else {
                    ((PlaylistImportViewHolder) holder).counterText.setText(String.format(context.getString(R.string.track_counter), numTracks));
                }
                ((PlaylistImportViewHolder) holder).checkBox.setChecked(vo.isPrepareSelection());
                ((PlaylistImportViewHolder) holder).checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(holder.getAdapterPosition());
                    }
                });
                ((PlaylistImportViewHolder) holder).rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(holder.getAdapterPosition());
                    }
                });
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

    static class PlaylistImportViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView counterText;
        public AppCompatImageView avatar;
        public AppCompatCheckBox checkBox;
        public RelativeLayout rootLayout;

        private void bindViews(View itemView) {
            avatar = (AppCompatImageView) itemView.findViewById(R.id.ivAvatar);
            counterText = (TextView) itemView.findViewById(R.id.tvCounter);
            nameText = (TextView) itemView.findViewById(R.id.tvPlaylistName);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.cbSelect);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.layoutRoot);
        }

        public PlaylistImportViewHolder(View itemView, Context context) {
            super(itemView);
            bindViews(itemView);
            // The typeface is applied after bindViews because it needs rootLayout to be set.
            LocaleHelper.applyTypeface(context, rootLayout);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
