/*
 * Binds a list of TrackVo entries to RecyclerView rows of three kinds: track rows, ad rows for
 * entries whose id equals a marker, and a trailing load-more footer. getItemViewType picks the
 * kind from the position and the entry, onCreateViewHolder inflates a matching holder, and
 * onBindViewHolder fills it. Track rows read the shared MediaController to mark the currently
 * loaded track with an equalizer icon, which is animated only while playback is under way. Clicks
 * on a row or its more button go to the OnlineTrackClickListener with the holder's current adapter
 * position. The list is held by reference, so the caller changes it and then notifies the adapter.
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
import android.widget.LinearLayout;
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

public class OnlineTrackAdapter extends BaseListAdapter {

    /**
     * Read by getItemCount; when tracks are present it adds one footer row after the last track.
     */
    private boolean loadMoreEnabled;
    private OnlineTrackClickListener listener;
    private LayoutInflater inflater;
    private Context context;
    /**
     * The caller's list itself, not a copy, so entries the caller adds show up once the adapter is
     * notified.
     */
    private ArrayList<TrackVo> tracks;
    private MediaController mediaController;
    /**
     * Pixel width from the thumbnail dimension, read once here and passed to every thumbnail load.
     */
    private int thumbnailWidth;
    /**
     * Fixed at construction; it turns each row's more button into a delete icon and hides that
     * button on the current track's row.
     */
    private boolean deleteMode;

    public OnlineTrackAdapter(Context context, boolean deleteMode, ArrayList<TrackVo> tracks,
                              OnlineTrackClickListener listener) {
        this.tracks = tracks;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.deleteMode = deleteMode;
        mediaController = MediaController.getInstance(context);
        thumbnailWidth = this.context.getResources().getDimensionPixelSize(R.dimen.thumbnail_size_width);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Type 1 is a track row and 3 is the footer; every other type, including 4 for ads and -1
        // for null entries, gets an ad holder.
        switch (viewType) {
            case 1:
                View view = inflater.inflate(R.layout.item_track_online, parent, false);
                viewHolder = new OnlineTrackViewHolder(view, context);
                break;
            case 3:
                view = inflater.inflate(R.layout.item_loadmore, parent, false);
                viewHolder = new LoadMoreViewHolder(view, context);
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
                // The position indexes tracks directly because the only extra row, the footer,
                // comes after all tracks.
                final TrackVo track = tracks.get(position);
                if (track.isValid()) {
                    // Offline tracks show their modified date in the second line, where online
                    // tracks show the uploader.
                    if (track.isOffline()) {
                        ((OnlineTrackViewHolder) holder).titleText.setText(track.getTitle());
                        ((OnlineTrackViewHolder) holder).artistText.setText(TimeUtils.formatDate(track.getDateModified()));
                    } else {
                        ((OnlineTrackViewHolder) holder).titleText.setText(track.getTitle());
                        ((OnlineTrackViewHolder) holder).artistText.setText(track.getUploader());
                    }

                    // Visibility is set in both branches because a recycled holder keeps whatever
                    // an earlier track left; a duration of 0 hides the label.
                    if (track.getDuration() == 0) {
                        ((OnlineTrackViewHolder) holder).durationText.setVisibility(View.GONE);
                    } else {
                        ((OnlineTrackViewHolder) holder).durationText.setVisibility(View.VISIBLE);
                        ((OnlineTrackViewHolder) holder).durationText.setText(TimeUtils.formatSeconds(track.getDuration()));
                    }

                    // Online tracks fetch a remote thumbnail with a 16:9 placeholder, while
                    // offline ones build it from the file path.
                    if (!track.isOffline()) {
                        ImageLoader.loadThumbnail(context, track.getThumb(), thumbnailWidth,
                                ((OnlineTrackViewHolder) holder).avatar, R.mipmap.ic_placeholder_16x9);
                    } else {
                        ImageLoader.loadLocalThumbnail(context, track.getPath(), thumbnailWidth,
                                ((OnlineTrackViewHolder) holder).avatar);
                    }

                    // The current track is matched by id, so any row whose id equals the
                    // MediaController's current track id gets the playing icon.
                    if (mediaController.getCurrentTrack() != null &&
                            mediaController.getCurrentTrack().getYtId().equals(track.getYtId())) {
                        ((OnlineTrackViewHolder) holder).playingIcon.setVisibility(View.VISIBLE);
                        switch (mediaController.getPlayerState()) {
                            case NEXT_MEDIA:
                            case PLAYING:
                            case READY_TO_PLAY:
                                // In these states a fresh equalizer drawable is fetched and
                                // started on every bind.
                                AnimationDrawable equalizerAnim = (AnimationDrawable) ContextCompat
                                        .getDrawable(context, R.drawable.ic_equalizer);
                                ((OnlineTrackViewHolder) holder).playingIcon.setImageDrawable(equalizerAnim);
                                equalizerAnim.start();
                                break;
                            default:
                                ((OnlineTrackViewHolder) holder).playingIcon.clearAnimation();
                                // The equalizer a playing state started stands still.
                                if (((OnlineTrackViewHolder) holder).playingIcon.getDrawable() instanceof AnimationDrawable) {
                                    ((AnimationDrawable) ((OnlineTrackViewHolder) holder).playingIcon.getDrawable()).stop();
                                }
                                break;
                        }
                        // In delete mode the current track's row hides its button, so that row
                        // offers no delete action.
                        if (deleteMode) {
                            ((OnlineTrackViewHolder) holder).moreButton.setVisibility(View.GONE);
                        } else {
                            ((OnlineTrackViewHolder) holder).moreButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ((OnlineTrackViewHolder) holder).moreButton.setVisibility(View.VISIBLE);
                        ((OnlineTrackViewHolder) holder).playingIcon.setVisibility(View.GONE);
                        ((OnlineTrackViewHolder) holder).playingIcon.clearAnimation();
                    }

                    // The icon is set on every bind, apart from visibility, so recycled rows
                    // always show the icon for the adapter's mode.
                    if (deleteMode) {
                        ((OnlineTrackViewHolder) holder).moreButton.setImageResource(R.mipmap.ic_action_delete);
                    } else {
                        ((OnlineTrackViewHolder) holder).moreButton.setImageResource(R.mipmap.ic_more);
                    }

                    ((OnlineTrackViewHolder) holder).moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getAdapterPosition gives the row's position at click time, which can
                            // differ from the bound position after the list shifts.
                            listener.onMoreClick(holder.getAdapterPosition(), ((OnlineTrackViewHolder) holder).moreButton);
                        }
                    });
                    ((OnlineTrackViewHolder) holder).rootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClick(holder.getAdapterPosition());
                        }
                    });
                }
                break;
            case 3:
                // With an empty list the footer shows the waiting message; otherwise it shows the
                // loading-more message.
                if (tracks.size() == 0) {
                    ((LoadMoreViewHolder) holder).messageText.setText(context.getString(R.string.message_waiting));
                } else {
                    ((LoadMoreViewHolder) holder).messageText.setText(context.getString(R.string.loading_more));
                }
                break;
            case 4:
                ((AdViewHolder) holder).adView.loadAd(SystemUtils.createAdRequest());
                break;
        }
    }

    @Override
    public int getItemCount() {
        // With 20 tracks and load-more on, the count is 21 and position 20 is the footer; with 0
        // tracks the footer is not counted even when enabled.
        return (loadMoreEnabled && tracks.size() > 0) ? tracks.size() + 1 : tracks.size();
    }

    // Entries carrying the "^!@$%" marker id are shown as ads; the extra last row is the load-more footer
    @Override
    public int getItemViewType(int position) {
        // Positions past the last track are the footer (3), and a null entry gets -1. Otherwise
        // the marker id gives 4 only when the entry is also valid, so an invalid entry falls to 1.
        return position >= tracks.size() ? 3 :
                tracks.get(position) == null ? -1
                        : tracks.get(position).isValid() && tracks.get(position).getYtId().equals("^!@$%") ?
                        4 : 1;
    }

    /**
     * Only stores the flag; the footer appears or disappears when the RecyclerView next reads the
     * item count, for example after a notify call.
     */
    public void setLoadMoreEnabled(final boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    /**
     * Receives the current adapter position of a tapped row, and for the more button also that
     * button, as an anchor view.
     */
    public interface OnlineTrackClickListener {
        void onItemClick(int position);

        void onMoreClick(int position, View anchorView);
    }

    /**
     * Holds the views of one track row, looked up once so binds don't search the layout again.
     */
    private static class OnlineTrackViewHolder extends RecyclerView.ViewHolder {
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

        OnlineTrackViewHolder(View itemView, Context context) {
            super(itemView);
            bindViews(itemView);
            // The typeface is applied after bindViews because it needs rootLayout to be set.
            LocaleHelper.applyTypeface(context, rootLayout);
        }
    }

    /**
     * Footer holder; onBindViewHolder sets only its messageText.
     */
    static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        TextView manualLoadButton;
        TextView messageText;
        LinearLayout autoLoadLayout;
        LinearLayout loadMoreLayout;

        private void bindViews(View itemView) {
            manualLoadButton = (TextView) itemView.findViewById(R.id.tvLoadMoreManual);
            messageText = (TextView) itemView.findViewById(R.id.tvMessage);
            autoLoadLayout = (LinearLayout) itemView.findViewById(R.id.layoutLoadMoreAuto);
        }

        LoadMoreViewHolder(View itemView, Context context) {
            super(itemView);
            bindViews(itemView);
            LocaleHelper.applyTypeface(context, loadMoreLayout);
        }
    }
}
