/*
 * Shows the device's offline tracks in a swipe-refreshable list. It loads them from ModelManager
 * into the shared mediaController playlist, then renders that playlist through a lazily created
 * TrackOfflineAdapter. A load starts on initViews, on swipe refresh, and on LocalTrackEvent from
 * the EventDispatcher bus, and isLoading blocks overlapping loads. Player state events redraw the
 * list when the current track changes. The fragment registers on the bus in setupListeners and
 * unregisters in onDestroy.
 */
package com.lorsanor.mazideo.view.fragments;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.controller.MediaController;
import com.lorsanor.mazideo.controller.manager.EventDispatcher;
import com.lorsanor.mazideo.model.ModelManager;
import com.lorsanor.mazideo.model.vo.TrackVo;
import com.lorsanor.mazideo.view.adapter.TrackOfflineAdapter;
import com.lorsanor.mazideo.view.customview.MySwipeRefreshLayout;
import com.lorsanor.mazideo.view.customview.WrapContentLinearLayoutManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class LocalFragment extends BaseFragment {
  
  @BindView(R.id.rvTracks)
  RecyclerView rvTracks;
  @BindView(R.id.swipeRefresh)
  MySwipeRefreshLayout swipeRefresh;
  @BindView(R.id.layoutNotFound)
  LinearLayout layoutNotFound;
  /**
   * Created on the first non-empty load and reused afterwards, only receiving new track lists.
   */
  private TrackOfflineAdapter adapter;
  /**
   * Set at the start of a load and cleared synchronously in updateTrackList, before the posted UI
   * update runs.
   */
  private boolean isLoading;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_local;
  }
  
  @Override
  protected void initViews() {
    super.initViews();
    setupRecyclerView();
    // The first load runs before bus registration below, so a LocalTrackEvent posted during it is
    // not delivered here.
    startLoading();
    setupListeners();
  }
  
  private void setupRecyclerView() {
    rvTracks.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
    rvTracks.setHasFixedSize(true);
    // Keeps up to 20 off-screen item views ready for reuse without rebinding.
    rvTracks.setItemViewCacheSize(20);
    rvTracks.setDrawingCacheEnabled(true);
    rvTracks.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
  }
  
  private void startLoading() {
    loadLocalTracks();
  }

  private void setupListeners() {
    EventDispatcher.MANAGER.register(this);
    swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        loadLocalTracks();
      }
    });
  }

  public void loadLocalTracks(){
    // Skips the load if one is in progress, if the fragment is detached, or if the activity is
    // finishing.
    if (!isLoading && isAdded() && !getMainActivity().isFinishing()) {
      isLoading = true;
      //Fetch local tracks
      ArrayList<TrackVo> offlineList = ModelManager.getOfflineTracks(getContext().getApplicationContext());
      // Replaces the controller's playlist, so every later getPlaylist() call, including the click
      // handlers and the play button, sees this offline list.
      mediaController.setPlaylist(offlineList);
      updateTrackList();
    }
  }

  private void updateTrackList() {
    if (isAdded()) {
      // The Handler uses the current thread's looper, so the list update runs on a later pass of
      // that loop, not inside the load call.
      new Handler().post(new Runnable() {
        @Override
        public void run() {
          if (mediaController.getPlaylist().size() > 0) {
            if (adapter == null) {
              adapter = new TrackOfflineAdapter(getContext(),
                  mediaController.getPlaylist(),
                  new TrackOfflineAdapter.TrackOfflineClickListener() {
                    @Override
                    public void onItemClick(int position) {
                      // Checks the position against the current playlist, since a reload can
                      // replace it after the row was drawn.
                      if (position >= 0 && position < mediaController.getPlaylist().size()) {
                        getMainActivity().openTrack(mediaController.getPlaylist().get(
                            position), true);
                      }
                    }

                    @Override
                    public void onMoreClick(int position, View sharedView) {
                      if (position >= 0 && position < mediaController.getPlaylist().size()) {
                        getMainActivity().openTrackFromView(mediaController.getPlaylist().get(position),sharedView, true);
                      }
                    }
                  });
              rvTracks.setAdapter(adapter);
            } else {
              adapter.setTracks(mediaController.getPlaylist());
            }
            // A non-empty playlist shows the list; an empty one shows layoutNotFound instead.
            layoutNotFound.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
          } else {
            layoutNotFound.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
          }
          // Runs in both branches, so the refresh spinner always stops.
          swipeRefresh.setRefreshing(false);
        }
      });
      // Marked only while attached, even though the posted UI update has not run yet.
      dataLoaded = true;
    }
    // Cleared even when detached, so the flag cannot stay stuck and block every later load.
    isLoading = false;
  }
  
  @OnClick(R.id.fabPlay)
  public void playOfflineList() {
    // Queues the whole offline playlist, including an empty one when nothing was found.
    mediaController.addTracksToQueue(mediaController.getPlaylist());
  }
  
  @Subscribe
  public void onLocalTrackChanged(EventDispatcher.LocalTrackEvent localTrackEvent) {
    if (isAdded()) {
      loadLocalTracks();
    }
  }

  @Subscribe
  public void onState(EventDispatcher.MediaPlayerStateEvent event) {
    if (isAdded()) {
      // With no current track or a DESTROY state, the list always redraws so no row stays
      // highlighted as playing.
      if (mediaController.getCurrentTrack() == null || event.getState() == MediaController.MEDIA_PLAYER_STATE.DESTROY) {
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
      } else {
        // Redraws only when the playing id differs from the last seen one or the event flag is
        // set; for example, the same id with flag false causes no redraw.
        if (lastYtId == null || !(lastYtId.equals(mediaController.getCurrentTrack().getYtId()))||event.getFlag()) {
          lastYtId = mediaController.getCurrentTrack().getYtId();
          if (adapter != null) {
            adapter.notifyDataSetChanged();
          }
        }
      }
    }
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Balances the register in setupListeners so the bus stops delivering events to a destroyed
    // fragment.
    EventDispatcher.MANAGER.unregister(this);
  }
}
