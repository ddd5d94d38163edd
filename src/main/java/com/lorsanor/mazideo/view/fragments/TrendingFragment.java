/*
 * Shows a paged list of tracks for the category whose id is saved in preferences. It loads each
 * page of a playlist through PlaylistLoader and gets the results through that loader's Callback
 * methods. initViews, which BaseFragment runs once after the view appears, sets up the list, loads
 * the category and starts the first load, then registers for media-player events and adds the
 * refresh and scroll listeners. reloadTracks resets paging to page 0, and the scroll listener asks
 * for later pages. onPlaylistLoaded and onPlaylistFailed then append tracks or stop paging, and
 * onDataUpdated refreshes the adapter through the handler. The shared flags loading, refreshing
 * and hasMore decide when a new load may start.
 */
package com.lorsanor.mazideo.view.fragments;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.controller.MediaController;
import com.lorsanor.mazideo.controller.manager.EventDispatcher;
import com.lorsanor.mazideo.model.ModelManager;
import com.lorsanor.mazideo.model.vo.CategoryVo;
import com.lorsanor.mazideo.model.vo.TrackVo;
import com.lorsanor.mazideo.utils.image.ImageLoader;
import com.lorsanor.mazideo.utils.AesCrypto;
import com.lorsanor.mazideo.utils.SystemUtils;
import com.lorsanor.mazideo.view.adapter.OnlineTrackAdapter;
import com.lorsanor.mazideo.view.activities.CategoryActivity;
import com.lorsanor.mazideo.view.customview.WrapContentLinearLayoutManager;
import com.squareup.otto.Subscribe;

import org.parceler.Parcels;

import java.util.ArrayList;

import ytengineer.loader.PlaylistLoader;
import ytengineer.playlist.PlaylistInfo;

public class TrendingFragment extends BaseFragment implements PlaylistLoader.Callback {
    @BindView(R.id.rvTracks)
    RecyclerView rvTracks;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.tvCategoryName)
    AppCompatTextView tvCategoryName;
    @BindView(R.id.ivTrack1)
    AppCompatImageView ivTrack1;
    @BindView(R.id.ivTrack2)
    AppCompatImageView ivTrack2;
    @BindView(R.id.ivTrack3)
    AppCompatImageView ivTrack3;
    @BindView(R.id.layoutLoading)
    LinearLayout layoutLoading;
    @BindView(R.id.layoutNotFound)
    LinearLayout layoutNotFound;
    @BindView(R.id.layoutNoNetwork)
    LinearLayout layoutNoNetwork;
    /**
     * Tags the CategoryActivity request so onActivityResult can recognise its own result.
     */
    private final int requestCode = 1232;
    private CategoryVo category;
    /**
     * page is the playlist page to request. loadedCount holds tracks.size() after the previous
     * page, ads included, and is passed to insertTrackAds with each new page.
     */
    private int thumbSize, page, loadedCount;
    private OnlineTrackAdapter adapter;
    private ArrayList<TrackVo> tracks;
    private Handler handler;
    /**
     * loading blocks a second reload while one runs. refreshing marks a pull-to-refresh whose
     * result replaces the list. hasMore becomes false after a short page or a failed load.
     */
    private boolean loading, refreshing, hasMore;
    private PlaylistLoader playlistLoader;
    private WrapContentLinearLayoutManager layoutManager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trending;
    }

    @Override
    protected void initViews() {
        // Order matters: loadInitialState creates handler, which reloadTracks and loadThumbnails
        // need, and only then does registerListeners attach the refresh and scroll listeners.
        super.initViews();
        this.setupRecycler();
        this.loadInitialState();
        this.registerListeners();
    }

    private void setupRecycler() {
        layoutManager = new WrapContentLinearLayoutManager(this.getContext());
        rvTracks.setLayoutManager(layoutManager);
        rvTracks.setHasFixedSize(false);
    }

    private void loadInitialState() {
        loading = false;
        handler = new Handler();
        // Pixel size passed to ImageLoader for the three header images.
        thumbSize = getResources().getDimensionPixelSize(R.dimen.thumbnail_size_small);
        tracks = new ArrayList<>();
        this.loadCategory();
    }

    private void registerListeners() {
        EventDispatcher.MANAGER.register(this);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marked as a refresh, the reload keeps the old tracks on screen and
                // onPlaylistLoaded replaces them only when the new page arrives.
                refreshing = true;
                reloadTracks();
            }
        });
        rvTracks.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: with 8 rows shown from position 12 out of 20 items, 8 + 12 >= 20, so
                // the next page is requested. firstVisibleItem != 0 stops a list that is shorter
                // than the screen from paging on its own.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // Load the next page once the end of the list is reached, and not again while that
                // page still loads; a reload may still cancel it.
                if (!loading && firstVisibleItem != 0 && (visibleItemCount + firstVisibleItem) >= totalItemCount
                    && hasMore && (playlistLoader == null || !playlistLoader.isRunning())) {
                    // page is bumped before loading, so it always names the page being requested;
                    // without a network loadTracks only says so, and the page stays.
                    if (SystemUtils.isNetworkAvailable(getContext())) {
                        page++;
                    }
                    loadTracks(false);
                }
            }
        });
    }

    /**
     * isNew clears the list before loading, and a loader that is still running is cancelled first.
     * Without a network the method only reports that and clears loading.
     */
    private void loadTracks(boolean isNew) {
        if (!SystemUtils.isNetworkAvailable(getContext())) {
            showToast(getString(R.string.message_network));
            loading = false;
            if (isAdded()) {
                // The no-network panel appears only in place of an empty list; tracks already
                // shown stay visible.
                layoutNoNetwork.setVisibility(tracks.size() == 0 ? View.VISIBLE : View.GONE);
            }
        } else {
            if (isAdded()) {
                layoutNoNetwork.setVisibility(View.GONE);
            }
            if (isNew) {
                layoutNotFound.setVisibility(View.GONE);
                tracks.clear();
            }
            if (playlistLoader != null && playlistLoader.isRunning()) {
                playlistLoader.cancel();
            }
            try {
                // The category's playlist id and name pass through AesCrypto.decrypt before the
                // request; if that or the start throws, the exception is only printed.
                playlistLoader = PlaylistLoader.start(this.getContext(), ModelManager.youtubeService,
                    AesCrypto.decrypt(category.realmGet$pl_yt_id()), category.realmGet$pl_name(), page, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadCategory() {
        // Reads the category whose id is saved in preferences, shows its name, fills the header
        // with its stored thumbnails, then reloads the list.
        this.category = ModelManager.getCategoryById(preferences.getLastCategoryId());
        try {
            tvCategoryName.setText(AesCrypto.decrypt(category.realmGet$pl_name()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadThumbnails(true);
        reloadTracks();
    }

    /**
     * isFromCategory uses the category's three stored thumbnail fields. Otherwise it uses the
     * first three loaded tracks, and with fewer than three it changes nothing. The work is posted
     * to handler, so once onDestroy nulls handler this does nothing.
     */
    private void loadThumbnails(final boolean isFromCategory) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFromCategory && category != null) {
                        try {
                            ImageLoader.load(getContext(), AesCrypto.decrypt(category.realmGet$pl_thumb()), thumbSize,
                                ivTrack1);
                            ImageLoader.load(getContext(), AesCrypto.decrypt(category.realmGet$pl_thumb1()), thumbSize,
                                ivTrack2);
                            ImageLoader.load(getContext(), AesCrypto.decrypt(category.realmGet$pl_thumb2()), thumbSize,
                                ivTrack3);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (tracks.size() > 2) {
                        ImageLoader.load(getContext(), tracks.get(0).getThumb(), thumbSize, ivTrack1);
                        ImageLoader.load(getContext(), tracks.get(1).getThumb(), thumbSize, ivTrack2);
                        ImageLoader.load(getContext(), tracks.get(2).getThumb(), thumbSize, ivTrack3);
                    }
                }
            });
        }
    }

    /**
     * Ignored while a load runs, after onDestroy or when not attached. Both branches start from
     * page 0, loadedCount 0 and hasMore true.
     */
    public void reloadTracks() {
        if (!loading && handler != null && isAdded()) {
            loading = true;
            page = 0;
            loadedCount = 0;
            hasMore = true;
            if (!SystemUtils.isNetworkAvailable(getContext())) {
                showToast(getString(R.string.message_network));
                layoutNoNetwork.setVisibility((tracks.size() == 0) ? View.VISIBLE : View.GONE);
                // Adapter and spinner updates are posted through handler instead of being run
                // inline.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.setLoadMoreEnabled(false);
                            adapter.notifyDataSetChanged();
                        }
                        swipeRefresh.setRefreshing(false);
                    }
                });
                layoutLoading.setVisibility(View.GONE);
                loading = false;
            } else {
                layoutNoNetwork.setVisibility(View.GONE);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.setLoadMoreEnabled(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                // A pull-to-refresh shows the swipe spinner and keeps the current list, because
                // loadTracks gets false. Any other reload shows the full loading panel and clears
                // the list first.
                if (refreshing) {
                    layoutLoading.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(true);
                } else {
                    layoutLoading.setVisibility(View.VISIBLE);
                }
                loadTracks(!refreshing);
            }
        }
    }

    @Override
    public void onDataUpdated(final boolean isLoadingMore) {
        if (isAdded() && handler != null && getMainActivity() != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (tracks.size() >= 0) {
                        if (adapter == null) {
                            adapter = new OnlineTrackAdapter(getMainActivity(), false, tracks,
                                new OnlineTrackAdapter.OnlineTrackClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        if (position >= 0 && position < tracks.size()) {
                                            getMainActivity().playTrack(tracks.get(position), true);
                                        }
                                    }

                                    @Override
                                    public void onMoreClick(int position, View anchorView) {
                                        if (position >= 0 && position < tracks.size()) {
                                            getMainActivity().showTrackPopupMenu(tracks.get(position), anchorView, true);
                                        }
                                    }
                                });
                            rvTracks.setAdapter(adapter);
                        } else {
                            if (isLoadingMore) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // The adapter's load-more state follows hasMore, so it turns off after a
                        // short page or a failure.
                        adapter.setLoadMoreEnabled(hasMore);
                        rvTracks.setVisibility(View.VISIBLE);
                        layoutNotFound.setVisibility(View.GONE);
                        layoutLoading.setVisibility(View.GONE);
                    } else {
                        rvTracks.setVisibility(View.GONE);
                        layoutLoading.setVisibility(View.GONE);
                        layoutNotFound.setVisibility(View.VISIBLE);
                    }
                    swipeRefresh.setRefreshing(false);
                }
            });
            // Set right away, before the posted update has run.
            dataLoaded = true;
        }
        // Cleared even when the fragment is detached, so it never blocks a later reload.
        loading = false;
    }

    @OnClick(R.id.tvNoNetwork)
    public void refreshData() {
        refreshing = true;
        reloadTracks();
    }

    @OnClick(R.id.layoutCategory)
    public void changeCategory() {
        Intent categoryIntent = new Intent(getContext(), CategoryActivity.class);
        categoryIntent.putExtra("BUNDLE_CATEGORY", Parcels.wrap(category));
        // The current category goes to CategoryActivity wrapped by Parceler; the reply arrives in
        // onActivityResult under requestCode.
        startActivityForResult(categoryIntent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            // Reloads only when a different category id has been saved since, or when the list is
            // still empty. The recycled view pool is cleared so rows from the old list are not
            // reused.
            if ((preferences.getLastCategoryId() != category.realmGet$pl_id() || tracks.size() == 0)) {
                if (adapter != null) {
                    rvTracks.getRecycledViewPool().clear();
                    adapter.notifyDataSetChanged();
                    tracks.clear();
                }
                if (isAdded()) {
                    loadCategory();
                }
            }
        }
    }

    @Subscribe
    public void onState(EventDispatcher.MediaPlayerStateEvent event) {
        if (isAdded()) {
            if (mediaController.getCurrentTrack() != null
                && event.getState() != MediaController.MEDIA_PLAYER_STATE.DESTROY) {
                // Redraws when the current track's id differs from lastYtId or the event flag is
                // set. Repeated events for the same track without the flag cause no redraw, while
                // a DESTROY event or a missing current track always redraws.
                if (lastYtId == null
                    || (!lastYtId.equals(mediaController.getCurrentTrack().getYtId())
                    || event.getFlag()))  {
                    lastYtId = mediaController.getCurrentTrack().getYtId();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void saveCategoryThumbs() {
        // Stores the first three track thumbnails as the category's thumbnails, and only once at
        // least three tracks exist.
        if (tracks.size() > 2) {
            ModelManager.updateCategoryThumbs(category.realmGet$pl_id(), tracks.get(0).getThumb(),
                tracks.get(1).getThumb(), tracks.get(2).getThumb());
        }
    }

    @Override
    public void onDestroy() {
        // reloadTracks, loadThumbnails and onDataUpdated all test handler, so nulling it stops
        // them. The running loader is also cancelled.
        EventDispatcher.MANAGER.unregister(this);
        handler = null;
        if (playlistLoader != null) {
            playlistLoader.cancel();
        }
        playlistLoader = null;
        super.onDestroy();
    }

    @Override
    public void onPlaylistLoaded(PlaylistInfo playlistInfo, String playlistId, String playlistName) {
        // A page with fewer than 20 streams is treated as the last one. For example, 20 streams
        // keep hasMore true, 13 set it false, and a null list counts as 0.
        if ((playlistInfo.streams == null ? 0 : playlistInfo.streams.size()) < 20) {
            hasMore = false;
        }
        // A pull-to-refresh drops the old list only here, once the new data has arrived.
        if (refreshing) {
            tracks.clear();
        }
        refreshing = false;
        // Only the first page updates the header images and the category's saved thumbnails; later
        // pages just append.
        if (tracks.size() == 0) {
            tracks.addAll(ModelManager.convertStreamObjToTrackVo(playlistInfo.streams));
            ModelManager.insertTrackAds(getContext(), tracks, loadedCount);
            loadedCount = tracks.size();
            loadThumbnails(false);
            saveCategoryThumbs();
        } else {
            tracks.addAll(ModelManager.convertStreamObjToTrackVo(playlistInfo.streams));
            ModelManager.insertTrackAds(getContext(), tracks, loadedCount);
            loadedCount = tracks.size();
        }
        onDataUpdated(true);
    }

    @Override
    public void onPlaylistFailed() {
        // A failure stops paging until the next reload and clears the refresh mark.
        // onDataUpdated(false) then hides the spinners without notifying an existing adapter.
        loading = false;
        hasMore = false;
        refreshing = false;
        if (isAdded()) {
            layoutNoNetwork.setVisibility(tracks.size() == 0 ? View.VISIBLE : View.GONE);
        }
        onDataUpdated(false);
    }
}
