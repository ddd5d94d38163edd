/*
 * Runs the player screen. It holds a video controller in a 16:9 box, a background image taken from
 * the current track's thumbnail, and a two-page pager with queue and recommendation lists.
 * onRestoreState sizes the layout, then creates the child fragments, then wires the listeners, and
 * this order matters because the wiring uses the adapter and the fragments. Player and queue
 * changes arrive as event-bus callbacks, which post their view work through a shared Handler so it
 * runs later and only while the fragment is added. onDestroyView unregisters from the bus and
 * nulls the handler, which onState, onHeadPlayerUpdate and onActivityResult check before posting.
 */
package com.lorsanor.mazideo.view.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.callback.ObjectConsumer;
import com.lorsanor.mazideo.callback.Refreshable;
import com.lorsanor.mazideo.controller.manager.EventDispatcher;
import com.lorsanor.mazideo.model.ModelManager;
import com.lorsanor.mazideo.utils.AppLogger;
import com.lorsanor.mazideo.utils.AppStoreUtils;
import com.lorsanor.mazideo.utils.DisplayUtils;
import com.lorsanor.mazideo.utils.SuperclassFieldExclusion;
import com.lorsanor.mazideo.utils.SystemUtils;
import com.lorsanor.mazideo.utils.image.ImageLoader;
import com.lorsanor.mazideo.utils.image.ImageUtils;
import com.lorsanor.mazideo.view.customview.ExtendedViewPager;
import com.lorsanor.mazideo.view.customview.PagerSlidingTabStrip;
import com.lorsanor.mazideo.view.customview.player.VideoControllerView;
import com.lorsanor.mazideo.view.dialog.AddToPlaylistDialog;
import com.lorsanor.mazideo.view.dialog.SleepTimerDialog;
import com.lorsanor.mazideo.view.dialog.SpeedDialog;
import com.squareup.otto.Subscribe;

public class PlaybackFragment extends BaseFragment {

    /**
     * The bound view fields are package-private so that PlaybackFragment_ViewBinding, in the same
     * package, can assign and clear them.
     */
    @BindView(R.id.background)
    ImageView background;
    @BindView(R.id.videoController)
    VideoControllerView videoController;
    @BindView(R.id.tabs)
    PagerSlidingTabStrip mSlidingTabStrip;
    @BindView(R.id.viewPager)
    ExtendedViewPager mViewPager;
    @BindView(R.id.layoutRoot)
    FrameLayout layoutRoot;
    @BindView(R.id.top_buttonpanel)
    FrameLayout layoutPlaybackTop;
    @BindView(R.id.layoutController)
    RelativeLayout layoutController;

    /**
     * Both child fragments are created once per view in initFragments, and the pager adapter hands
     * out these same instances rather than building new ones.
     */
    private QueueFragment queueFragment;
    private RecommendationFragment recommendationFragment;
    private PlaybackPagerAdapter pagerAdapter;

    /**
     * Created in setupListeners and set to null in onDestroyView, so a null value means the
     * listeners are not wired up or the view is gone.
     */
    private Handler handler;
    /**
     * Thumbnail URL last loaded into the background. If a later track has the same URL, the image
     * reload and zoom animation are skipped.
     */
    private String lastThumb;

    /**
     * Set when a NEXT_MEDIA event starts handling and cleared at the end of updateBackground. It
     * is only raised while that handling runs, so a second NEXT_MEDIA seen in that window is
     * ignored.
     */
    private boolean nextMediaPending;

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // setupListeners reads recommendationFragment and pagerAdapter, so initFragments must run
        // before it or the wiring fails on null fields.
        configureLayout();
        initFragments();
        setupListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_playback;
    }

    private void configureLayout() {
        ViewGroup.LayoutParams params = layoutController.getLayoutParams();
        // The box takes the parent width and a 16:9 height. For example, a parentWidth of 1080
        // divided by about 1.7778 gives about 607.5, which the int cast turns into 607.
        params.width = ModelManager.parentWidth;
        params.height = (int) (ModelManager.parentWidth / (double) (16f / 9f));
        layoutController.setLayoutParams(params);

        videoController.setZoomIcon(true);

        // Either launch flag hides the top button panel and switches the activity to fullscreen.
        // Without either flag the panel is shown and normal mode is restored. getArguments() must
        // not be null here.
        if (getArguments().getBoolean("LAUNCHER_FROM_HEAD")) {
            layoutPlaybackTop.setVisibility(View.GONE);
            getMainActivity().setFullscreenMode();
        } else if (getArguments().getBoolean("com.lorsanor.musictube.launch")) {
            layoutPlaybackTop.setVisibility(View.GONE);
            getMainActivity().setFullscreenMode();
        } else {
            layoutPlaybackTop.setVisibility(View.VISIBLE);
            getMainActivity().setNormalMode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The queue fragment gets an explicit onResume so it can refresh when this screen returns
        // to the foreground.
        if (queueFragment != null) {
            queueFragment.onResume();
        }
    }

    private void initFragments() {
        queueFragment = new QueueFragment();
        recommendationFragment = new RecommendationFragment();
        // The child fragment manager nests the pages inside this fragment, so they are removed
        // through it in onDestroyView.
        pagerAdapter = new PlaybackPagerAdapter(getChildFragmentManager());
    }

    private void setupListeners() {
        // Starts delivery of the @Subscribe callbacks below. The matching unregister is the first
        // step of onDestroyView.
        EventDispatcher.MANAGER.register(this);

        handler = new Handler();
        // Posting delays the first attach until the current message finishes. The isAdded check
        // skips it if the fragment was detached in the meantime.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    attachVideoIfReady();
                }
            }
        });

        recommendationFragment.setListener(new Refreshable() {
            @Override
            public void refresh() {
                // A refresh in the recommendation page jumps the pager back to the queue page at
                // index 0.
                mViewPager.setCurrentItem(0);
            }
        });

        mViewPager.setAdapter(pagerAdapter);
        // The limit equals the page count of 2, so both pages stay alive and switching tabs does
        // not destroy either fragment.
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page whose data is not loaded yet resets that page and hides the
                // soft keyboard. A page that is already loaded is left as it is.
                if (pagerAdapter != null
                        && !pagerAdapter.getFragment(position).isDataLoaded()) {
                    pagerAdapter.getFragment(position).reset();
                    SystemUtils.hideKeyboard(getMainActivity());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mSlidingTabStrip.setShouldExpand(true);
        mSlidingTabStrip.setViewPager(mViewPager);

        videoController.setOnZoomClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity receives this fragment and handles the switch between fullscreen
                // and normal modes.
                getMainActivity().toggleFullscreen(PlaybackFragment.this);
            }
        });

        videoController.setOnBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        videoController.setOnOpenMusicTubeClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMusicTube();
            }
        });

        videoController.setOnMoreClick(new View.OnClickListener() {
            @Override
            public void onClick(View anchor) {
                // The menu is only built when a track is playing, since every option reads the
                // current track.
                if (mediaController.getCurrentTrack() != null && isAdded()) {
                    PopupMenu popup = new PopupMenu(getContext(), anchor);
                    popup.getMenuInflater().inflate(R.menu.popup_player, popup.getMenu());

                    boolean favourite = ModelManager.isFavouriteTrack(mediaController.getCurrentTrack().getYtId());
                    boolean offline = mediaController.getCurrentTrack().isOffline();

                    // Items are picked by position in popup_player. Only one of add-favourite or
                    // remove-favourite is shown, based on the current favourite state, and items 6
                    // and 7 are hidden for offline tracks.
                    popup.getMenu().getItem(0).setVisible(!favourite);
                    popup.getMenu().getItem(1).setVisible(favourite);
                    popup.getMenu().getItem(6).setVisible(!offline);
                    popup.getMenu().getItem(7).setVisible(!offline);

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                // After a favourite changes, a playlist notify event is posted so
                                // that other screens can refresh their lists.
                                case R.id.popup_option_add_favorite:
                                    ModelManager.addOrRemoveFavouriteTrack(
                                            mediaController.getCurrentTrack(), true, null);
                                    EventDispatcher.MANAGER.postOnNotifyPlaylistEvent(true);
                                    break;
                                case R.id.popup_option_remove_favorite:
                                    ModelManager.addOrRemoveFavouriteTrack(
                                            mediaController.getCurrentTrack(), false, null);
                                    EventDispatcher.MANAGER.postOnNotifyPlaylistEvent(true);
                                    break;
                                case R.id.popup_option_youtube:
                                    // Playback stops first. If the YouTube app is missing, its
                                    // store page opens; otherwise a vnd.youtube URI built from the
                                    // track's id opens the video there.
                                    if (mediaController != null) {
                                        mediaController.stopPlayback();
                                    }
                                    if (!AppStoreUtils.isAppInstalled(getMainActivity(), "com.google.android.youtube")) {
                                        AppStoreUtils.openStorePage(getMainActivity(), "com.google.android.youtube");
                                    } else {
                                        if (mediaController.getCurrentTrack() != null) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("vnd.youtube:" + mediaController.getCurrentTrack().getYtId()));
                                            startActivity(intent);
                                        }
                                    }
                                    break;
                                case R.id.popup_option_musictube:
                                    openMusicTube();
                                    break;
                                case R.id.popup_option_sleep:
                                    new SleepTimerDialog(getContext()).show();
                                    break;
                                case R.id.popup_option_speed:
                                    new SpeedDialog(getContext(),new ObjectConsumer() {
                                        @Override
                                        public void consume(Object object) {
                                            // When the speed dialog hands back a value, the
                                            // controller is asked to apply the new speed.
                                            mediaController.requestSpeedUpdate();
                                        }
                                    }).show();
                                    break;
                                case R.id.popup_option_playlist:
                                    new AddToPlaylistDialog(getMainActivity(), mediaController.getCurrentTrack()).show();
                                    break;
                                case R.id.popup_option_clear_queue:
                                    if (mediaController != null) {
                                        mediaController.resetQueue();
                                    }
                                    break;
                            }
                            // Every click is reported as handled, including ids that match no
                            // case.
                            return true;
                        }
                    });
                    popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                        @Override
                        public void onDismiss(PopupMenu menu) {
                        }
                    });

                    DisplayUtils.forceShowIcons(popup);
                }
            }
        });

        // Shows the current track's thumbnail as soon as the listeners are in place.
        updateBackground();
    }

    @Subscribe
    public void onNotifyQueue(EventDispatcher.QueueEvent event) {
        // Queue changes can change the current track, so the background is refreshed together with
        // the queue list. Both run through the handler and only while added.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    updateBackground();

                    if (queueFragment != null) {
                        queueFragment.refreshAdapter();
                    }
                }
            }
        });
    }

    @Subscribe
    public void onState(final EventDispatcher.MediaPlayerStateEvent event) {
        // The handler is null before setupListeners and after onDestroyView. In those cases the
        // background and video work is skipped.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    switch (event.getState()) {
                        case NEXT_MEDIA:
                            // Only NEXT_MEDIA is handled here. The video is re-attached for the
                            // new track and the background is updated, and that update clears
                            // nextMediaPending again.
                            if (!nextMediaPending && isAdded()) {
                                nextMediaPending = true;
                                attachVideoIfReady();
                                updateBackground();
                            }
                            break;
                    }
                }
            });
        }

        // The queue fragment gets every state event directly on the calling thread, whether or not
        // the handler work above was posted.
        if (queueFragment != null) {
            queueFragment.onPlayerEvent(event);
        }
    }

    @Subscribe
    public void onHeadPlayerUpdate(final EventDispatcher.HeadPlayerUpdateEvent event) {
        if (handler != null && isAdded()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (videoController != null) {
                        // A false value re-attaches the video here, if a track exists, and
                        // refreshes the queue's track info. A true value detaches the video from
                        // this controller.
                        if (!event.getValue()) {
                            if (mediaController.getCurrentTrack() != null) {
                                AppLogger.logError("attachVideo true when resume PlaybackFragment");
                                videoController.attachVideo(true);
                                if (queueFragment != null) {
                                    queueFragment.updateTrackInfo();
                                }
                            }
                        } else {
                            AppLogger.logError("deAttachVideo from PlaybackFragment when enable HeadService");
                            videoController.detachVideo();
                        }
                    }
                }
            });
        }
    }

    @Subscribe
    public void onLaunchMusicTubeEvent(EventDispatcher.LaunchMusicTubeEvent event) {
        // isFastClick drops launches that arrive too close together. Otherwise the event's track
        // is played right away.
        if (isAdded() && !ModelManager.isFastClick()) {
            AppLogger.logError("onLaunchMusicTubeEvent");
            mediaController.playTrackNow(event.getTrack());
        }
    }

    private void updateBackground() {
        // Nothing happens without an added fragment, a view and a current track. The pending flag
        // is still cleared at the end.
        if (isAdded() && getView() != null && mediaController.getCurrentTrack() != null) {
            String thumb = mediaController.getCurrentTrack().getThumb();
            if (thumb != null) {
                // The image and animation only run when the thumbnail URL differs from the last
                // one loaded, which stops repeated events from restarting the zoom.
                if (lastThumb == null || !thumb.equals(lastThumb)) {
                    if (getMainActivity() != null) {
                        lastThumb = thumb;
                        ImageLoader.load(getMainActivity(), background, lastThumb, ImageUtils
                                .getTargetImageSize(), 0, null);

                        // Scale factor is the parent height divided by the full-width image height; the
                        // animation grows from xy - 1 to xy around the centre over 500 ms and
                        // keeps the end state.
                        float xy = ModelManager.parentHeight
                                / ImageUtils.getFullWidthImageHeight();
                        ScaleAnimation scaleAnimation = new ScaleAnimation(xy - 1, xy, xy - 1,
                                xy, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                                .RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(500);
                        scaleAnimation.setFillAfter(true);
                        background.startAnimation(scaleAnimation);
                    }
                }
            }
        }

        // Cleared on every call, including early exits, so the next NEXT_MEDIA event is always
        // handled.
        nextMediaPending = false;
    }

    private void attachVideoIfReady() {
        // The video is attached only when a track exists and the activity reports the player as
        // visible.
        if (mediaController.getCurrentTrack() != null && getMainActivity().isPlayerVisible()) {
            AppLogger.logError("attachVideo false when PlaybackFragment created");
            videoController.attachVideo();
            if (queueFragment != null && queueFragment.isAdded()) {
                queueFragment.updateTrackInfo();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering first and then nulling the handler keeps late bus events from posting work
        // against views that are being torn down.
        EventDispatcher.MANAGER.unregister(this);
        handler = null;

        videoController.release();
        videoController = null;

        if (mViewPager != null) {
            mViewPager.removeAllViews();
        }

        // Any exception while removing or destroying the child fragments is caught and logged. An
        // exception skips the remaining steps inside this block.
        try {
            getChildFragmentManager().beginTransaction().remove(queueFragment).commit();
            getChildFragmentManager().beginTransaction().remove(recommendationFragment).commit();

            if (queueFragment != null) {
                queueFragment.onDestroy();
                queueFragment = null;
            }

            if (recommendationFragment != null) {
                recommendationFragment.onDestroy();
                recommendationFragment = null;
            }
        } catch (Exception e) {
            AppLogger.logError("mQueueFragment/mRecommendationFragment null while destroy");
        }

        // Set to null so that the page-change listener's null check skips work after teardown.
        pagerAdapter = null;

        super.onDestroyView();
    }

    private class PlaybackPagerAdapter extends FragmentPagerAdapter {

        PlaybackPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        /**
         * Position 0 maps to the queue page, and every other position maps to the recommendation
         * page.
         */
        public BaseFragment getFragment(int pos) {
            BaseFragment fragment = null;
            switch (pos) {
                case 0:
                    fragment = queueFragment;
                    break;
                case 1:
                default:
                    fragment = recommendationFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Two pages, and this count also sets the offscreen page limit.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            // Titles follow the same position mapping as getFragment, so each tab label matches
            // its page.
            String title = "";
            switch (pos) {
                case 0:
                    title = getString(R.string.queue);
                    break;
                case 1:
                default:
                    title = getString(R.string.recommendation);
                    break;
            }
            return title;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                // A NullPointerException from the superclass update is caught and printed so it
                // does not reach the pager.
                super.finishUpdate(container);
            } catch (NullPointerException nPException) {
                System.out.println("Catch the NullPointerException in FragmentPagerAdapter" +
                        ".finishUpdate");
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the existing child fragment instead of creating one, so the pager shows the
            // instances this fragment controls.
            return getFragment(position);
        }
    }

    private void openMusicTube() {
        // Local playback is paused and stopped before handing off, so both apps do not play at
        // once.
        if (mediaController != null) {
            mediaController.pause();
            mediaController.stopPlayback();
        }
        if (AppStoreUtils.isAppInstalled(getMainActivity(), "com.lorsanor.musictube")) {
            Intent intent = getMainActivity().getPackageManager().getLaunchIntentForPackage("com.lorsanor.musictube");
            if (intent != null && mediaController.getCurrentTrack() != null) {
                // The current track is turned into JSON by Gson, using the
                // SuperclassFieldExclusion strategy in both directions, and passed as a launch
                // extra.
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.addDeserializationExclusionStrategy(new SuperclassFieldExclusion());
                gsonBuilder.addSerializationExclusionStrategy(new SuperclassFieldExclusion());
                Gson gson = gsonBuilder.create();
                String json = gson.toJson(mediaController.getCurrentTrack());
                intent.putExtra("com.lorsanor.video.launch", json);
                startActivity(intent);
            }
        } else {
            // If the target package is not installed, its store page opens instead.
            AppStoreUtils.openStorePage(getMainActivity(), "com.lorsanor.musictube");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 132 is handled. The video is re-attached unless the returned data
        // marks a LAUNCHER_FROM_HEAD launch.
        if (requestCode == 132) {
            if (data != null && !data.getBooleanExtra("LAUNCHER_FROM_HEAD", false)) {
                if (isAdded() && handler!=null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mediaController.getCurrentTrack() != null) {
                                AppLogger.logError("attachVideo false when exit fullscreen");
                                videoController.attachVideo(true);
                            }
                        }
                    });
                }

            }
        }
    }
}
