/*
 * Binds a private copy of a TrackVo list to RecyclerView rows: ad rows for entries whose id equals
 * a marker, track rows for the rest. setTracks replaces the copy and notifies the view, and the
 * constructor fills the list through it. Track rows show the file's modified date, duration and
 * local thumbnail, and mark the MediaController's current track with an equalizer icon, which is
 * animated only while playback is under way. Row and more-button clicks go to
 * TrackOfflineClickListener with the holder's current adapter position.
 */
package com.lorsanor.mazideo.view.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.controller.MediaController;
import com.lorsanor.mazideo.model.vo.TrackVo;
import com.lorsanor.mazideo.utils.LocaleHelper;
import com.lorsanor.mazideo.utils.SystemUtils;
import com.lorsanor.mazideo.utils.TimeUtils;
import com.lorsanor.mazideo.utils.image.ImageLoader;

import java.util.ArrayList;

public class TrackOfflineAdapter extends BaseListAdapter {

    private TrackOfflineClickListener listener;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Created at declaration so setTracks can clear it when the constructor calls it first.
     */
    private ArrayList<TrackVo> tracks = new ArrayList<>();
    private MediaController mediaController;
    /**
     * Pixel width from the thumbnail dimension, read once and passed to every thumbnail load.
     */
    private int thumbnailWidth;

    public TrackOfflineAdapter(Context context, ArrayList<TrackVo> tracks,
                               TrackOfflineClickListener listener) {
        setTracks(tracks);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.listener = listener;
        this.mediaController = MediaController.getInstance(this.context);
        this.thumbnailWidth = this.context.getResources().getDimensionPixelSize(R.dimen.thumbnail_size_width);
    }

    /**
     * Copies the entries, so later changes to the caller's list don't show until setTracks is
     * called again.
     */
    public void setTracks(ArrayList<TrackVo> tracks) {
        this.tracks.clear();
        this.tracks.addAll(tracks);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Type 1 is a track row; every other type, including the ad type 4, gets an ad holder.
        switch (viewType) {
            case 1:
                View view = inflater.inflate(R.layout.item_track_offline, parent, false);
                viewHolder = new TrackOfflineViewHolder(view, context);
                break;
            default:
                view = inflater.inflate(R.layout.item_ad, parent, false);
                viewHolder = new AdViewHolder(view, context);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                // Positions map one to one onto tracks because this adapter adds no footer row.
                final TrackVo track = tracks.get(position);
                ((TrackOfflineViewHolder) holder).titleText.setText(track.getTitle());
                ((TrackOfflineViewHolder) holder).artistText.setText(TimeUtils.formatDate(track.getDateModified()));
                // Both branches set visibility because recycled holders keep an earlier track's
                // state; a duration of 0 hides the label.
                if (track.getDuration() == 0) {
                    ((TrackOfflineViewHolder) holder).durationText.setVisibility(View.GONE);
                } else {
                    ((TrackOfflineViewHolder) holder).durationText.setVisibility(View.VISIBLE);
                    ((TrackOfflineViewHolder) holder).durationText.setText(TimeUtils.formatSeconds(track.getDuration()));
                }

                // Thumbnails are always built from the local file path.
                ImageLoader.loadLocalThumbnail(context, track.getPath(), thumbnailWidth,
                        ((TrackOfflineViewHolder) holder).avatar);
                // The current track is matched by id, so a row whose id equals the
                // MediaController's current track id gets the playing icon.
                if (mediaController.getCurrentTrack() != null &&
                        mediaController.getCurrentTrack().getYtId().equals(track.getYtId())) {
                    ((TrackOfflineViewHolder) holder).playingIcon.setVisibility(View.VISIBLE);
                    switch (mediaController.getPlayerState()) {
                        case NEXT_MEDIA:
                        case PLAYING:
                        case READY_TO_PLAY:
                            // In these states a fresh equalizer drawable is fetched and started on
                            // every bind.
                            AnimationDrawable equalizerAnim = (AnimationDrawable) ContextCompat
                                    .getDrawable(context, R.drawable.ic_equalizer);
                            ((TrackOfflineViewHolder) holder).playingIcon.setImageDrawable(equalizerAnim);
                            equalizerAnim.start();
                            break;
                        default:
                            ((TrackOfflineViewHolder) holder).playingIcon.clearAnimation();
                            // The equalizer a playing state started stands still.
                            if (((TrackOfflineViewHolder) holder).playingIcon.getDrawable() instanceof AnimationDrawable) {
                                ((AnimationDrawable) ((TrackOfflineViewHolder) holder).playingIcon.getDrawable()).stop();
                            }
                            break;
                    }
                } else {
                    ((TrackOfflineViewHolder) holder).playingIcon.setVisibility(View.GONE);
                    ((TrackOfflineViewHolder) holder).playingIcon.clearAnimation();
                }
                ((TrackOfflineViewHolder) holder).moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is read at click time, so the position follows any
                        // shift in the list since binding.
                        listener.onMoreClick(holder.getAdapterPosition(), ((TrackOfflineViewHolder) holder).moreButton);
                    }
                });
                ((TrackOfflineViewHolder) holder).rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(holder.getAdapterPosition());
                    }
                });
                break;
            case 4:
                ((AdViewHolder) holder).adView.loadAd(SystemUtils.createAdRequest());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    // Entries carrying this marker id are shown as ads
    @Override
    public int getItemViewType(int position) {
        // Each entry is read with its id compared directly, so every entry and its id must be
        // non-null; with 30 tracks, positions 0 to 29 each map to one entry.
        return (tracks.get(position).getYtId().equals("^!@$%")) ?
                4 : 1;
    }

    private static class TrackOfflineViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView avatar;
        TextView titleText;
        TextView artistText;
        TextView durationText;
        AppCompatImageView playingIcon;
        AppCompatImageView moreButton;
        RelativeLayout rootLayout;

        private void bindViews(View itemView) {
            avatar = (AppCompatImageView) itemView.findViewById(R.id.ivAvatar);
            playingIcon = (AppCompatImageView) itemView.findViewById(R.id.ivPlaying);
            moreButton = (AppCompatImageView) itemView.findViewById(R.id.ivMore);
            titleText = (TextView) itemView.findViewById(R.id.tvTrackName);
            artistText = (TextView) itemView.findViewById(R.id.tvArtistName);
            durationText = (TextView) itemView.findViewById(R.id.tvDuration);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.layoutRoot);
        }

        TrackOfflineViewHolder(View itemView, Context context) {
            super(itemView);
            bindViews(itemView);
            // The typeface is applied after bindViews because it needs rootLayout to be set.
            LocaleHelper.applyTypeface(context, rootLayout);
        }
    }

    /**
     * Receives the current adapter position of a tapped row, and for the more button also that
     * button, as an anchor view.
     */
    public interface TrackOfflineClickListener {
        void onItemClick(int position);

        void onMoreClick(int position, View anchorView);
    }
}
