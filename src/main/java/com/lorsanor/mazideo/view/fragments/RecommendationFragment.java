/*
 * Fetches related videos for the current track from ApiClient and shows them in a list, with
 * loading and not-found panels. When the fragment is added, reset triggers loadRecommendations.
 * That method skips a repeat request for the same track id, posts a loading state and enqueues the
 * call. Both the success path and the error path end in showTracks, which posts the UI update
 * through handler, builds the adapter once and releases isLoading. handler is nulled in onStop and
 * onDestroy and recreated by reset.
 */
package com.lorsanor.mazideo.view.fragments;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.api.ApiClient;
import com.lorsanor.mazideo.callback.ApiCallback;
import com.lorsanor.mazideo.callback.Refreshable;
import com.lorsanor.mazideo.model.ModelManager;
import com.lorsanor.mazideo.model.response.recommendation.RecommendationResponse;
import com.lorsanor.mazideo.model.vo.TrackVo;
import com.lorsanor.mazideo.utils.StringUtils;
import com.lorsanor.mazideo.view.adapter.OnlineTrackAdapter;
import com.lorsanor.mazideo.view.customview.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class RecommendationFragment extends BaseFragment {
    @BindView(R.id.rvTracks)
    RecyclerView rvTracks;
    @BindView(R.id.layoutLoading)
    LinearLayout layoutLoading;
    @BindView(R.id.layoutNotFound)
    LinearLayout layoutNotFound;

    /**
     * Id of the track the last request was made for; an equal id skips reloading, and it is
     * cleared when results could not be shown.
     */
    private String lastTrackId;
    private int adsOffset;
    /**
     * Set while a request is in flight so that overlapping loads return early.
     */
    private boolean isLoading;
    private Refreshable listener;

    // RecyclerViews
    private WrapContentLinearLayoutManager layoutManager;
    private OnlineTrackAdapter trackAdapter;
    /**
     * The list the adapter shows; the callbacks and the posted runnables clear and refill this
     * same object in place.
     */
    private ArrayList<TrackVo> tracks = new ArrayList<>();

    // Handler
    private Handler handler = new Handler();

    // Override methods

    @Override
    protected int getLayoutId() { return R.layout.fragment_recommendation; }

    @Override
    protected void initViews() {
        super.initViews();
        setupLayoutManager();
        setupListeners();
    }

    @Override
    public void reset() {
        super.reset();
        if (isAdded()) {
            // A fresh handler replaces the one nulled by onStop or onDestroy, so showTracks can
            // post again.
            handler = new Handler();
            if (!StringUtils.isBlank(lastTrackId)) {
                // Issues cancel() on a request for the last track id before lastTrackId is reused.
                ApiClient.getInstance().getRelatedVideos(lastTrackId).cancel();
            }
            // Forces isLoading off so that an unfinished earlier request can't block this load.
            isLoading = false;
            loadRecommendations();
        }
    }

    // Class methods

    private void setupLayoutManager() {
        layoutManager = new WrapContentLinearLayoutManager(getContext());
        rvTracks.setLayoutManager(layoutManager);
        rvTracks.setHasFixedSize(false);
    }

    private void loadRecommendations() {
        // Returns early while a request is running, when there is no current track, or when the
        // current id equals lastTrackId; after loading for id A, another reset for A does nothing
        // unless showTracks cleared lastTrackId.
        if (isLoading || mediaController.getCurrentTrack() == null ||
                (lastTrackId != null && mediaController.getCurrentTrack().getYtId().equals(lastTrackId))) {
            return;
        }
        isLoading = true;
        lastTrackId = mediaController.getCurrentTrack().getYtId();

        // Prepare
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Shows the loader and empties the list on the handler's thread before results
                // arrive.
                layoutLoading.setVisibility(View.VISIBLE);
                tracks.clear();
            }
        });

        // Call API
        ApiClient.getInstance().getRelatedVideos(lastTrackId).enqueue(new ApiCallback<RecommendationResponse>(getMainActivity(), false) {
            @Override
            public void onSuccess(Call<RecommendationResponse> call, Response<RecommendationResponse> response) {
                // Replaces the list contents with the converted response, then has ModelManager
                // insert ads into the same list starting from offset 0.
                tracks.clear();
                tracks.addAll(ModelManager.convertRecommendationObjToTrackVo(response.body()));
                adsOffset = 0;
                ModelManager.insertTrackAds(getContext(), tracks, adsOffset);
                showTracks();
            }

            @Override
            public void onError(Call<RecommendationResponse> call, Throwable t) {
                // Errors still go through showTracks, so isLoading is released and the loader
                // gives way to the list or the not-found panel.
                showTracks();
            }
        });
    }

    private void setupListeners() {

    }

    public void setListener(Refreshable listener) {
        this.listener = listener;
    }

    private void showTracks() {
        // handler is null after onStop() or onDestroy(); then nothing is posted, isLoading is still
        // cleared and the track is forgotten, so the next reset loads it again.
        if (isAdded() && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (tracks.size() > 0) {
                        // The adapter is created once around tracks; later results only notify it,
                        // because the list object stays the same.
                        if (trackAdapter == null) {
                            trackAdapter = new OnlineTrackAdapter(getContext(), false, tracks, new OnlineTrackAdapter.OnlineTrackClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    if (position >= 0 && position < tracks.size()) {
                                        getMainActivity().playTrack(tracks.get(position), false);
                                        // Tells the listener, if one was set, after a recommended
                                        // track starts playing.
                                        if (listener != null) listener.refresh();
                                    }
                                }

                                @Override
                                public void onMoreClick(int position, View itemView) {
                                    if (position >= 0 && position < tracks.size()) {
                                        getMainActivity().showTrackOptions(tracks.get(position), itemView, false);
                                    }
                                }
                            });
                            rvTracks.setAdapter(trackAdapter);
                        } else {
                            trackAdapter.notifyDataSetChanged();
                        }
                        // Load-more is off, so the list holds only one response's results.
                        trackAdapter.setLoadMoreEnabled(false);
                        rvTracks.setVisibility(View.VISIBLE);
                        layoutNotFound.setVisibility(View.GONE);
                        layoutLoading.setVisibility(View.GONE);
                    } else {
                        rvTracks.setVisibility(View.GONE);
                        layoutLoading.setVisibility(View.GONE);
                        layoutNotFound.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            lastTrackId = null;
        }
        // Cleared even when nothing was posted, so a later reset can load again.
        isLoading = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        handler = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler = null;
    }
}
