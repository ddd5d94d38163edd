/*
 * Sets up the home screen: it stores the screen size and theme colours in ModelManager, seeds
 * categories on first run, builds the tabbed pager and the sliding playback panel, then handles
 * the launch intent and may offer update and rating dialogs. The panel's state is the player's
 * visibility: hidden without a track, expanded when a track starts with showPlayer, and collapsed
 * by Back. Playback goes through the MediaController singleton, while EventDispatcher events reach
 * the @Subscribe methods between register in onCreate and unregister in onDestroy. Tracks cross to
 * and from MusicTube as JSON under one intent extra key.
 */
package com.lorsanor.mazideo.view.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.api.ApiClient;
import com.lorsanor.mazideo.callback.ArgsConsumer;
import com.lorsanor.mazideo.callback.ObjectConsumer;
import com.lorsanor.mazideo.callback.PanelSlideHandler;
import com.lorsanor.mazideo.controller.MediaController;
import com.lorsanor.mazideo.controller.manager.EventDispatcher;
import com.lorsanor.mazideo.model.ModelManager;
import com.lorsanor.mazideo.model.vo.CategoryVo;
import com.lorsanor.mazideo.model.vo.FcmVo;
import com.lorsanor.mazideo.model.vo.TrackVo;
import com.lorsanor.mazideo.utils.AppStoreUtils;
import com.lorsanor.mazideo.utils.DisplayUtils;
import com.lorsanor.mazideo.utils.SuperclassFieldExclusion;
import com.lorsanor.mazideo.utils.SystemUtils;
import com.lorsanor.mazideo.view.customview.ExtendedViewPager;
import com.lorsanor.mazideo.view.customview.PagerSlidingTabStrip;
import com.lorsanor.mazideo.view.customview.player.PlaybackFragmentFrame;
import com.lorsanor.mazideo.view.customview.player.PlaybackPanel;
import com.lorsanor.mazideo.view.customview.player.VideoControllerView;
import com.lorsanor.mazideo.view.dialog.AddToPlaylistDialog;
import com.lorsanor.mazideo.view.dialog.RatingDialog;
import com.lorsanor.mazideo.view.dialog.SleepTimerDialog;
import com.lorsanor.mazideo.view.dialog.SpeedDialog;
import com.lorsanor.mazideo.view.dialog.UpdateDialog;
import com.lorsanor.mazideo.view.fragments.BaseFragment;
import com.lorsanor.mazideo.view.fragments.LocalFragment;
import com.lorsanor.mazideo.view.fragments.PlaybackFragment;
import com.lorsanor.mazideo.view.fragments.PlaylistFragment;
import com.lorsanor.mazideo.view.fragments.SearchFragment;
import com.lorsanor.mazideo.view.fragments.SettingFragment;
import com.lorsanor.mazideo.view.fragments.TrendingFragment;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.squareup.otto.Subscribe;

import billing.BillingClient;
import io.realm.RealmChangeListener;

import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Home screen: the five tabs under a sliding panel whose bar is the mini player and whose body is
 * the playback screen. Fragments, dialogs and the popup player reach the player through it.
 */
public class MainActivity extends BaseActivity {
    /**
     * Tracks played before the rating dialog is offered again.
     */
    private static final int RATING_PLAYER_COUNTER = 10;
    /**
     * Product id passed to BillingClient.purchase in initBilling.
     */
    private static final String PRODUCT_REMOVE_ADS = "remove_ads";
    /**
     * Tracks travel between this app and MusicTube as JSON without the Realm superclass fields.
     */
    private static final Gson TRACK_GSON = new GsonBuilder()
            .addSerializationExclusionStrategy(new SuperclassFieldExclusion())
            .addDeserializationExclusionStrategy(new SuperclassFieldExclusion())
            .create();
    /**
     * Tab titles, indexed by page position in parallel with fragments, so both arrays must keep
     * the same order and length.
     */
    private static final int[] TITLES = {R.string.tab_trending, R.string.tab_search,
            R.string.tab_playlists, R.string.tab_local, R.string.tab_settings};
    /**
     * Created with the activity itself. The pager adapter returns these same instances, and
     * onBackPressed looks them up by the current page index.
     */
    private final BaseFragment[] fragments = {new TrendingFragment(), new SearchFragment(),
            new PlaylistFragment(), new LocalFragment(), new SettingFragment()};
    private MediaController mediaController;
    private SlidingUpPanelLayout panelLayout;
    private PlaybackPanel playbackPanel;
    private ExtendedViewPager viewPager;
    /**
     * Flipped only by toggleFullscreen. onBackPressed reads it so that Back leaves full screen
     * before doing anything else.
     */
    private boolean fullscreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are built anew on every start, so none is restored from a saved state.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        // Shared player instance, which playTrack, playPlaylist and the popup menu all act on.
        mediaController = MediaController.getInstance(this);
        // The screen width in pixels also sizes the video area in toggleFullscreen, as width by
        // width * 9 / 16.
        ModelManager.parentWidth = getResources().getDisplayMetrics().widthPixels;
        ModelManager.parentHeight = getResources().getDisplayMetrics().heightPixels;
        // Reads both theme attributes at once: index 0 is colorPrimary and 1 is colorAccent, and 0
        // is used when an attribute gives no colour.
        TypedArray colors = obtainStyledAttributes(new int[]{R.attr.colorPrimary, R.attr.colorAccent});
        ModelManager.primaryColor = colors.getColor(0, 0);
        ModelManager.accentColor = colors.getColor(1, 0);
        // The TypedArray must be recycled once both colours are read.
        colors.recycle();
        // A picked theme colour replaces the primary colour by its index in the colors array.
        if (preferenceManager.getThemeColor() != 0) {
            SystemUtils.applyTheme(this, preferenceManager.getThemeColorStyle(), false);
        }
        // Categories are seeded before the views are built. If loading fails, the flag stays unset
        // and the next start tries again.
        if (preferenceManager.isFirstRunning()) {
            loadCategories();
        }
        initViews();
        // Registered only after initViews and before handleIntent, since the event handlers and
        // the intent handling use panelLayout.
        EventDispatcher.MANAGER.register(this);
        // The launch intent is handled the same way as any later one delivered through
        // onNewIntent.
        handleIntent(getIntent());
        showUpdateDialog();
        // A rating of 0 means not rated yet (or later); cancel and rate store 1 and 2.
        if (preferenceManager.getRatedApp() == 0 && preferenceManager.getPlayerCounter() >= RATING_PLAYER_COUNTER) {
            new RatingDialog(this).show();
        }
    }

    /**
     * Stores the shipped categories; the first one has pl_id 0, the id getLastCategoryId gives by
     * default, so the trending tab shows it at once.
     */
    private void loadCategories() {
        try {
            // Parses the raw JSON resource as an array of categories, using the API's Gson.
            CategoryVo[] categories = ApiClient.GSON.fromJson(new InputStreamReader(
                    getResources().openRawResource(R.raw.categories), "UTF-8"), CategoryVo[].class);
            // updateCategory takes a change listener; this one does nothing.
            RealmChangeListener listener = new RealmChangeListener() {
                @Override
                public void onChange(Object element) {
                }
            };
            for (CategoryVo category : categories) {
                ModelManager.updateCategory(category, listener);
            }
            // Reached only if every category was stored without an exception. Any failure is
            // printed and leaves the first-run flag set.
            preferenceManager.setFirstRunning();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        viewPager = (ExtendedViewPager) findViewById(R.id.mainPager);
        // Every tab stays attached, so the events one tab posts (search history cleared in
        // settings) reach the others.
        viewPager.setOffscreenPageLimit(fragments.length - 1);
        // Pages come straight from the fragments array: getItem returns the prebuilt instance
        // rather than a new one.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.mainTabs);
        // Must come before setViewPager, which builds the tabs and reads this flag for their
        // widths.
        tabs.setShouldExpand(true);
        // The adapter must already be set, because the strip reads its count and page titles here.
        tabs.setViewPager(viewPager);

        final View content = findViewById(R.id.layoutContent);
        panelLayout = (SlidingUpPanelLayout) findViewById(R.id.slidingLayout);
        playbackPanel = (PlaybackPanel) findViewById(R.id.playbackPanel);
        ((PlaybackFragmentFrame) findViewById(R.id.playbackFrame)).setPanelLayout(panelLayout);
        // PanelSlideHandler gets the panel, the mini player and the content. Both slide listeners
        // run on every slide.
        panelLayout.addPanelSlideListener(new PanelSlideHandler(panelLayout, playbackPanel, content));
        panelLayout.addPanelSlideListener(new SlidingUpPanelLayout.SimplePanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // PanelSlideHandler hides the content when the player covers it; it shows again
                // as soon as the panel slides down.
                if (slideOffset < 1) {
                    content.setVisibility(View.VISIBLE);
                }
            }
        });
        // The bar stays hidden until there is a track to show.
        if (mediaController.getCurrentTrack() == null) {
            panelLayout.setPanelState(PanelState.HIDDEN);
        }

        // The playback screen fills the panel body. Its arguments record whether this start came
        // from the popup player and whether it carried a MusicTube track.
        PlaybackFragment playbackFragment = new PlaybackFragment();
        Bundle args = new Bundle();
        args.putBoolean("LAUNCHER_FROM_HEAD", getIntent().getBooleanExtra("LAUNCHER_FROM_HEAD", false));
        // Stored under the musictube key but read from the video.launch extra. Only the presence
        // of a track is passed on, not the track itself.
        args.putBoolean("com.lorsanor.musictube.launch", getIntent().hasExtra("com.lorsanor.video.launch"));
        playbackFragment.setArguments(args);
        // Only the first intent feeds these arguments; later intents reach handleIntent alone.
        getSupportFragmentManager().beginTransaction().add(R.id.playbackFrame, playbackFragment).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for the running activity goes through the same handling as the launch
        // intent.
        handleIntent(intent);
    }

    /**
     * MusicTube hands a track over as JSON; a double tap on the popup player opens the player here.
     */
    private void handleIntent(Intent intent) {
        // A track in this extra wins over the popup flag: it is parsed with TRACK_GSON and played
        // with the player opened.
        String json = intent.getStringExtra("com.lorsanor.video.launch");
        if (json != null) {
            playTrack(TRACK_GSON.fromJson(json, TrackVo.class), true);
        } else if (intent.getBooleanExtra("LAUNCHER_FROM_HEAD", false)) {
            panelLayout.setPanelState(PanelState.EXPANDED);
        }
    }

    private void showUpdateDialog() {
        // Null when no update message is stored. The dialog shows only if
        // SystemUtils.isUpdateAvailable accepts its version code.
        final FcmVo updateInfo = preferenceManager.getUpdateInfo();
        if (updateInfo != null && SystemUtils.isUpdateAvailable(this, updateInfo.getVersionCode())) {
            new UpdateDialog(this, updateInfo, new ObjectConsumer() {
                @Override
                public void consume(Object result) {
                    // Cancelling a required update closes the app.
                    if ((Integer) result == 0 && updateInfo.getRequireUpdate() == 1) {
                        finish();
                    }
                }
            }).show();
        }
    }

    @Subscribe
    public void onAppUpdate(EventDispatcher.AppUpdateEvent event) {
        // The same check as at start runs again on each AppUpdateEvent.
        showUpdateDialog();
    }

    @Subscribe
    public void onLanguageUpdate(EventDispatcher.LanguageUpdateEvent event) {
        // Rebuilds the activity so the new language's strings load, and onCreate then runs again
        // from scratch.
        recreate();
    }

    /**
     * A closed player leaves no track, so the bar hides until the next one plays.
     */
    @Subscribe
    public void onPlayerState(EventDispatcher.MediaPlayerStateEvent event) {
        if (event.getState() == MediaController.MEDIA_PLAYER_STATE.DESTROY) {
            panelLayout.setPanelState(PanelState.HIDDEN);
        }
    }

    /**
     * Plays the track now; showPlayer opens the player, which callers inside the player skip.
     */
    public void playTrack(TrackVo track, boolean showPlayer) {
        // playTrackNow may refuse the track, so success is checked afterwards by comparing YouTube
        // ids.
        mediaController.playTrackNow(track);
        // A refused track (no network, or mobile data not allowed) leaves the current one as it is.
        if (mediaController.getCurrentTrack() != null && track.getYtId().equals(mediaController.getCurrentTrack().getYtId())) {
            // Each accepted track counts toward the RATING_PLAYER_COUNTER threshold that onCreate
            // checks.
            preferenceManager.increasePlayerCounter();
            if (showPlayer) {
                panelLayout.setPanelState(PanelState.EXPANDED);
            }
        }
    }

    /**
     * Delegates to playTrack; openTrackFromView reaches it through here too.
     */
    public void openTrack(TrackVo track, boolean showPlayer) {
        playTrack(track, showPlayer);
    }

    public void openTrackFromView(TrackVo track, View sharedView, boolean showPlayer) {
        openTrack(track, showPlayer);
    }

    /**
     * Replaces the queue with a playlist's tracks; a null id plays the favourites.
     */
    public void playPlaylist(Long playlistId) {
        ArgsConsumer consumer = new ArgsConsumer() {
            @Override
            @SuppressWarnings("unchecked")
            public void consume(Object... args) {
                // The panel opens only if a track is current after the tracks are queued.
                mediaController.addTracksToQueue((ArrayList<TrackVo>) args[0]);
                if (mediaController.getCurrentTrack() != null) {
                    panelLayout.setPanelState(PanelState.EXPANDED);
                }
            }
        };
        // getFavouriteTracks and getPlaylistDetailById both deliver the track list as args[0] to
        // this same consumer.
        if (playlistId == null) {
            ModelManager.getFavouriteTracks(consumer);
        } else {
            ModelManager.getPlaylistDetailById(playlistId, consumer);
        }
    }

    public void showTrackOptions(TrackVo track, View anchor, boolean showPlayer) {
        showTrackPopupMenu(track, anchor, showPlayer);
    }

    /**
     * The player's menu for a listed track. Items 0 and 1 add or remove the favourite, 6 and 7
     * need the track online.
     */
    public void showTrackPopupMenu(final TrackVo track, View anchor, boolean showPlayer) {
        PopupMenu popup = new PopupMenu(this, anchor);
        // The items below are addressed by their position in popup_player, so reordering that menu
        // changes which items these lines hide.
        popup.getMenuInflater().inflate(R.menu.popup_player, popup.getMenu());
        // Exactly one of the two favourite items is visible, chosen by whether the track is
        // already a favourite.
        boolean favourite = ModelManager.isFavouriteTrack(track.getYtId());
        popup.getMenu().getItem(0).setVisible(!favourite);
        popup.getMenu().getItem(1).setVisible(favourite);
        popup.getMenu().getItem(6).setVisible(!track.isOffline());
        popup.getMenu().getItem(7).setVisible(!track.isOffline());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.popup_option_add_favorite:
                    case R.id.popup_option_remove_favorite:
                        // One branch serves both items: true adds the favourite and false removes
                        // it.
                        ModelManager.addOrRemoveFavouriteTrack(track,
                                item.getItemId() == R.id.popup_option_add_favorite, null);
                        // Posts a playlist notification, since the favourites count shown on the
                        // playlist screen has changed.
                        EventDispatcher.MANAGER.postOnNotifyPlaylistEvent(true);
                        break;
                    case R.id.popup_option_playlist:
                        new AddToPlaylistDialog(MainActivity.this, track).show();
                        break;
                    case R.id.popup_option_youtube:
                        // With the YouTube app present, its vnd.youtube URI opens the video by id;
                        // otherwise the app's store page opens.
                        if (AppStoreUtils.isAppInstalled(MainActivity.this, "com.google.android.youtube")) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + track.getYtId())));
                        } else {
                            AppStoreUtils.openStorePage(MainActivity.this, "com.google.android.youtube");
                        }
                        break;
                    case R.id.popup_option_musictube:
                        // Null when MusicTube is not installed, which sends the user to its store
                        // page instead.
                        Intent intent = getPackageManager().getLaunchIntentForPackage("com.lorsanor.musictube");
                        if (intent != null) {
                            // The track travels as JSON under the key handleIntent reads, built by
                            // the same TRACK_GSON.
                            startActivity(intent.putExtra("com.lorsanor.video.launch", TRACK_GSON.toJson(track)));
                        } else {
                            AppStoreUtils.openStorePage(MainActivity.this, "com.lorsanor.musictube");
                        }
                        break;
                    case R.id.popup_option_sleep:
                        new SleepTimerDialog(MainActivity.this).show();
                        break;
                    case R.id.popup_option_speed:
                        new SpeedDialog(MainActivity.this, new ObjectConsumer() {
                            @Override
                            public void consume(Object object) {
                                // The dialog's result object is ignored; the controller is only
                                // asked to update the speed.
                                mediaController.requestSpeedUpdate();
                            }
                        }).show();
                        break;
                    case R.id.popup_option_clear_queue:
                        mediaController.resetQueue();
                        break;
                }
                // Every click is reported as handled, including ids that no case matches.
                return true;
            }
        });
        DisplayUtils.forceShowIcons(popup);
    }

    /**
     * Toggles the landscape full screen: the video fills the screen and the panel stays open.
     */
    public void toggleFullscreen(PlaybackFragment fragment) {
        // The flag flips first, and every step below reads the new value.
        fullscreen = !fullscreen;
        // Full screen locks to either landscape side, following the sensor; leaving it hands the
        // orientation back to the system.
        setRequestedOrientation(fullscreen ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Both views belong to the fragment's layout, so the fragment's view must already exist.
        VideoControllerView controller = (VideoControllerView) fragment.getView().findViewById(R.id.videoController);
        controller.setFullScreen(fullscreen);
        controller.setZoomIcon(!fullscreen);
        View layoutController = fragment.getView().findViewById(R.id.layoutController);
        // Outside full screen, the video area is the screen width wide at 16:9. For example, a
        // width of 1080 gives 1080 / (16/9) ≈ 607.5, cast to 607.
        layoutController.getLayoutParams().width = fullscreen ? ViewGroup.LayoutParams.MATCH_PARENT : ModelManager.parentWidth;
        layoutController.getLayoutParams().height = fullscreen ? ViewGroup.LayoutParams.MATCH_PARENT
                : (int) (ModelManager.parentWidth / (double) (16f / 9f));
        layoutController.requestLayout();
        // Dragging the panel is blocked while in full screen, so the player cannot be slid away.
        panelLayout.setTouchEnabled(!fullscreen);
        if (fullscreen) {
            // The window flag hides the status bar while in full screen; setNormalMode clears it.
            setFullscreenMode();
        } else {
            setNormalMode();
        }
    }

    public void setFullscreenMode() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void setNormalMode() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * While the panel is collapsed or hidden the popup player shows the video instead.
     */
    public boolean isPlayerVisible() {
        // Any other state, such as expanded, anchored or dragging, counts as visible.
        return panelLayout.getPanelState() != PanelState.COLLAPSED
                && panelLayout.getPanelState() != PanelState.HIDDEN;
    }

    /**
     * Buys the ad removal; only a paid answer stores it.
     */
    public void initBilling() {
        // A new BillingClient handles each purchase, and an unpaid answer changes nothing.
        new BillingClient(this).purchase(this, PRODUCT_REMOVE_ADS, new BillingClient.PurchaseListener() {
            @Override
            public void onPurchaseFinished(boolean paid) {
                if (paid) {
                    // The ad-free flag is stored first, then an IAP event is posted for subscribed
                    // screens.
                    preferenceManager.setAdInfo(true);
                    EventDispatcher.MANAGER.postOnIapEvent(true);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        BaseFragment fragment = fragments[viewPager.getCurrentItem()];
        // Back first leaves full screen, then collapses an open player, and only after that
        // reaches the tabs.
        if (fullscreen) {
            toggleFullscreen((PlaybackFragment) getSupportFragmentManager().findFragmentById(R.id.playbackFrame));
        } else if (panelLayout.getPanelState() == PanelState.EXPANDED) {
            panelLayout.setPanelState(PanelState.COLLAPSED);
        } else if (!(fragment instanceof PlaylistFragment) || ((PlaylistFragment) fragment).isBackAllowed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register in onCreate, so the bus keeps no reference to a destroyed activity.
        EventDispatcher.MANAGER.unregister(this);
        // Releases the mini player before the activity goes.
        playbackPanel.release();
        super.onDestroy();
    }
}
