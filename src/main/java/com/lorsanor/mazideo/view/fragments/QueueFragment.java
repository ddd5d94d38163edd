/*
 * Lists the playback queue held by the shared MediaController and shows the current track's title,
 * uploader, view count, expandable HTML description and a favourite toggle above it. initViews
 * prepares the list and builds an adapter over the controller's queue, and reset builds it again.
 * Player events arrive in onPlayerEvent, which refreshes the rows and calls updateTrackInfo to
 * repaint the header when the track changes or the event flag is set. Favourite state is read from
 * and written to ModelManager. The description toggle keeps its state in isDetailExpanded.
 */
package com.lorsanor.mazideo.view.fragments;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.controller.MediaController;
import com.lorsanor.mazideo.controller.manager.EventDispatcher;
import com.lorsanor.mazideo.model.ModelManager;
import com.lorsanor.mazideo.utils.StringUtils;
import com.lorsanor.mazideo.view.adapter.OnlineTrackAdapter;
import com.lorsanor.mazideo.view.customview.WrapContentLinearLayoutManager;

public class QueueFragment extends BaseFragment {
    @BindView(R.id.rvTracks)
    RecyclerView rvTracks;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvUploader)
    TextView tvUploader;
    @BindView(R.id.tvViewCount)
    TextView tvViewCount;
    @BindView(R.id.tvDescription)
    TextView tvDescription;
    @BindView(R.id.ivMore)
    AppCompatImageView ivMore;
    @BindView(R.id.ivFavourite)
    AppCompatImageView ivFavourite;

    // RecyclerViews
    private WrapContentLinearLayoutManager layoutManager;
    private OnlineTrackAdapter trackAdapter;

    // MediaController
    private MediaController mediaController;

    /**
     * True while the description is visible and the arrow points up; it starts false, so the first
     * tap on ivMore expands it.
     */
    private boolean isDetailExpanded;

    // Override methods

    @Override
    protected int getLayoutId() { return R.layout.fragment_queue; }

    @Override
    protected void initViews() {
        super.initViews();
        setupRecyclerView();
        setupAdapter();
        setupListeners();
        setRetainInstance(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Update favourite icon
        if (isAdded() && mediaController != null && mediaController.getCurrentTrack() != null) {
            // Re-reads the stored favourite flag on every resume so the icon shows the current
            // state; the guard skips this while no controller or current track exists.
            boolean isFavourite = ModelManager.isFavouriteTrack(mediaController.getCurrentTrack().getYtId());
            updateFavouriteIcon(isFavourite);
        }
    }

    @Override
    public void reset() {
        super.reset();
        setupAdapter();
    }

    // Class methods
    private void setupRecyclerView() {
        // The size is not fixed and nested scrolling is off, so the list's height follows the
        // queue and the list doesn't handle nested scrolling itself.
        rvTracks.setHasFixedSize(false);
        rvTracks.setNestedScrollingEnabled(false);
        layoutManager = new WrapContentLinearLayoutManager(getContext());
        rvTracks.setLayoutManager(layoutManager);
    }

    private void setupAdapter() {
        // Also sets mediaController, which onResume, updateTrackInfo and the click handlers rely
        // on; the adapter gets the controller's queue list, and both callbacks index into
        // getQueue() directly.
        mediaController = MediaController.getInstance(getContext());
        trackAdapter = new OnlineTrackAdapter(getContext(), true, mediaController.getQueue(), new OnlineTrackAdapter.OnlineTrackClickListener() {
            @Override
            public void onItemClick(int position) {
                // Drops clicks on positions that no longer exist: a tap on row 5 after the queue
                // shrank to 5 items (valid indices 0 to 4) does nothing.
                if (position >= 0 && position < mediaController.getQueue().size()) {
                    getMainActivity().playTrack(mediaController.getQueue().get(position), false);
                    trackAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onMoreClick(int position, View itemView) {
                if (position >= 0 && position < mediaController.getQueue().size()) {
                    // The row's more button removes that entry from the controller's queue list;
                    // notifyItemRemoved reports the removal, and notifyDataSetChanged then rebinds
                    // every row, because all later positions moved down by one.
                    mediaController.getQueue().remove(position);
                    trackAdapter.notifyItemRemoved(position);
                    trackAdapter.notifyDataSetChanged();
                }
            }
        });
        rvTracks.setAdapter(trackAdapter);
    }

    private void setupListeners() {

    }

    /**
     * Repaints the header from the controller's current track, first obtaining the controller
     * through setupAdapter if none is held yet; does nothing while the fragment is not added.
     */
    public void updateTrackInfo() {
        if (isAdded()) {
            if (mediaController == null) {
                setupAdapter();
            }

            tvTitle.setText(mediaController.getCurrentTrack().getTitle());
            tvUploader.setText(mediaController.getCurrentTrack().getUploader());

            // Only a non-blank description is rendered from HTML with clickable links, and only
            // then are the view count and the expand arrow shown; otherwise both are hidden and
            // the text is cleared.
            if (!StringUtils.isBlank(mediaController.getCurrentTrack().getDescription())) {
                tvDescription.setText(Html.fromHtml(mediaController.getCurrentTrack().getDescription()));
                tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
                tvViewCount.setText(String.format("%s %s", StringUtils.formatCount(mediaController.getCurrentTrack().getViewCount()), getString(R.string.views)));
                tvViewCount.setVisibility(View.VISIBLE);
                ivMore.setVisibility(View.VISIBLE);
            } else {
                tvViewCount.setVisibility(View.GONE);
                ivMore.setVisibility(View.GONE);
                tvDescription.setText("");
            }

            // Update favourite icon
            boolean isFavourite = ModelManager.isFavouriteTrack(mediaController.getCurrentTrack().getYtId());
            updateFavouriteIcon(isFavourite);

            // Flip the flag so that showMoreDetail() re-applies the current state
            isDetailExpanded = !isDetailExpanded;
            showMoreDetail();
        }
    }

    /**
     * Fetches the controller again on every event. With no current track or a DESTROY state, only
     * the rows are refreshed. Otherwise the header is repainted when the track id differs from
     * lastYtId or the event flag is true, and a repeat of the same track without the flag does
     * nothing.
     */
    public void onPlayerEvent(EventDispatcher.MediaPlayerStateEvent event) {
        mediaController = MediaController.getInstance(getContext());
        // Update track info
        if (mediaController.getCurrentTrack() == null
                || event.getState() == MediaController.MEDIA_PLAYER_STATE.DESTROY) {
            if (trackAdapter != null) trackAdapter.notifyDataSetChanged();
        } else if (lastYtId == null
                || !lastYtId.equals(mediaController.getCurrentTrack().getYtId())
                || event.getFlag()) {
            updateTrackInfo();
            if (trackAdapter != null) trackAdapter.notifyDataSetChanged();
        }
    }

    public void refreshAdapter() {
        if (isAdded() && trackAdapter != null) {
            trackAdapter.notifyDataSetChanged();
        }
    }

    // OnClickListeners
    @OnClick(R.id.ivMore)
    public void showMoreDetail() {
        // Toggles only for a current track that is not offline; otherwise the state, visibility
        // and arrow stay as they are.
        if (mediaController.getCurrentTrack() != null && !mediaController.getCurrentTrack().isOffline()) {
            isDetailExpanded = !isDetailExpanded;

            if (isDetailExpanded) {
                tvDescription.setVisibility(View.VISIBLE);
                ivMore.setImageResource(R.mipmap.ic_arrow_up);
            } else {
                tvDescription.setVisibility(View.GONE);
                ivMore.setImageResource(R.mipmap.ic_arrow_down);
            }
        }
    }

    @OnClick(R.id.layoutDetail)
    public void onLayoutDetailClick() {
        showMoreDetail();
    }

    @OnClick(R.id.ivFavourite)
    public void toggleFavourite() {
        // Reads the stored state, writes its inverse and draws the icon from that inverse without
        // reading it back, then posts a playlist notify event with true.
        if (mediaController.getCurrentTrack() != null) {
            boolean isFavourite = ModelManager.isFavouriteTrack(mediaController.getCurrentTrack().getYtId());
            ModelManager.addOrRemoveFavouriteTrack(mediaController.getCurrentTrack(), !isFavourite, null);
            updateFavouriteIcon(!isFavourite);
            EventDispatcher.MANAGER.postOnNotifyPlaylistEvent(true);
        }
    }

    /**
     * A favourite shows the filled icon tinted with ModelManager's accent colour; otherwise the
     * outline icon is shown tinted gray.
     */
    private void updateFavouriteIcon(boolean isFavourite) {
        if (isFavourite) {
            ivFavourite.setImageResource(R.mipmap.ic_favourite_full_small);
            ivFavourite.setColorFilter(ModelManager.accentColor);
        } else {
            ivFavourite.setImageResource(R.mipmap.ic_favourite);
            ivFavourite.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray_bold));
        }
    }
}
