/*
 * Draws the video player's controls over a LibVLC surface and keeps them in step with the shared
 * MediaController. Construction inflates the layout, binds the views, registers on the
 * EventDispatcher bus, wires the click and touch handlers and starts a 500 ms progress loop. Bus
 * state events are then posted to the UI handler, where they choose the overlay mode, the
 * play/pause icon and whether progress polling runs. Video output is attached to the SurfaceView
 * through the VLC vout, whose layout callback stores the frame size and resizes the surface. Hosts
 * add behaviour through the listener setters and PlaybackListener, and call release to unregister
 * and stop the handlers.
 */
package com.lorsanor.mazideo.view.customview.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.callback.ObjectConsumer;
import com.lorsanor.mazideo.callback.Refreshable;
import com.lorsanor.mazideo.application.MainApplication;
import com.lorsanor.mazideo.controller.MediaController;
import com.lorsanor.mazideo.controller.manager.EventDispatcher;
import com.lorsanor.mazideo.model.ModelManager;
import com.lorsanor.mazideo.model.PreferenceManager;
import com.lorsanor.mazideo.services.MediaPlayerService;
import com.lorsanor.mazideo.utils.AppLogger;
import com.lorsanor.mazideo.utils.TimeUtils;
import com.lorsanor.mazideo.utils.image.ImageLoader;
import com.lorsanor.mazideo.view.customview.TimeTrackingBar;
import com.lorsanor.mazideo.view.dialog.QualityDialog;
import com.squareup.otto.Subscribe;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.MediaPlayer;

/**
 * Implements IVLCVout.Callback so the VLC output can report frame size changes to onNewLayout.
 */
public class VideoControllerView extends LinearLayout implements IVLCVout.Callback {

    private static final String TAG = VideoControllerView.class.getSimpleName();
    /**
     * Frame size reported by onNewLayout. It is zero until the first layout and again after
     * release, and setSize skips resizing while it is zero.
     */
    private int videoWidth;
    private int videoHeight;
    private View rootView;
    private MediaController mediaController;
    private Handler uiHandler;

    /**
     * Last player state seen by onState. It is used only to refresh the favourite icon when the
     * state changes, not on every event.
     */
    private MediaController.MEDIA_PLAYER_STATE playerState;

    /**
     * Duration read from the controller on each progress tick and used as the upper bound for the
     * shown position.
     */
    private long duration;
    @BindView(R.id.ivAvatar)
    AppCompatImageView ivAvatar;
    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.ivClose)
    AppCompatImageView ivClose;
    @BindView(R.id.ivFavourite)
    AppCompatImageView ivFavourite;
    @BindView(R.id.ivMore)
    AppCompatImageView ivMore;
    @BindView(R.id.ivNext)
    AppCompatImageView ivNext;
    @BindView(R.id.ivOpenApp)
    AppCompatImageView ivOpenApp;
    @BindView(R.id.ivPrevious)
    AppCompatImageView ivPrevious;
    @BindView(R.id.ivRepeat)
    AppCompatImageView ivRepeat;
    @BindView(R.id.ivShuffle)
    AppCompatImageView ivShuffle;
    @BindView(R.id.ivToggleVoice)
    AppCompatImageView ivToggleVoice;
    @BindView(R.id.ivToggleVoiceHead)
    AppCompatImageView ivToggleVoiceHead;
    @BindView(R.id.ivToggleWidth)
    AppCompatImageView ivToggleWidth;
    @BindView(R.id.ivToggleZoom)
    AppCompatImageView ivToggleZoom;
    /**
     * Created in setupListeners on the looper of the constructing thread. The three handlers cover
     * progress polling, UI work posted from bus events and the delayed overlay hide.
     */
    private Handler progressHandler;
    private Handler hideHandler;
    private MediaPlayer vlcPlayer;
    @BindView(R.id.layoutControllerCenter)
    LinearLayout layoutControllerCenter;
    @BindView(R.id.layoutControllerFull)
    RelativeLayout layoutControllerFull;
    @BindView(R.id.layoutControllerSimple)
    RelativeLayout layoutControllerSimple;
    @BindView(R.id.layoutControllerTop)
    RelativeLayout layoutControllerTop;
    @BindView(R.id.layoutPlayerOverlay)
    RelativeLayout layoutPlayerOverlay;
    @BindView(R.id.layoutRoot)
    FrameLayout layoutRoot;
    @BindView(R.id.loadingProgress)
    CircularProgressView loadingProgress;
    /**
     * Set by showCompactMode. Together with smallSize it picks the medium rather than the big
     * play/pause icons.
     */
    private boolean compactMode;

    @BindView(R.id.ivPauseOrPlay)
    AppCompatImageView mIvPauseOrPlay;
    @BindView(R.id.surfaceView)
    SurfaceView mSurfaceView;
    @BindView(R.id.singleProgressBar)
    TimeTrackingBar mTimeTrackingBar;

    /**
     * smallSize follows setSmallLayout and wrapWidth drives the width toggle icon. fullScreen is
     * read by updateQuality to keep the music tube label hidden.
     */
    private boolean smallSize;
    private boolean wrapWidth;
    private boolean videoAttached;
    private boolean fullScreen;
    private PlaybackListener playbackListener;
    private Refreshable clearedListener;
    private AudioManager audioManager;
    @BindView(R.id.tvCurrentTime)
    TextView tvCurrentTime;
    @BindView(R.id.tvDuration)
    TextView tvDuration;
    @BindView(R.id.tvMusicTube)
    AppCompatTextView tvMusicTube;
    @BindView(R.id.tvQuality)
    TextView tvQuality;
    /**
     * Holder of the video surface, fetched in initSurfaceHolder. setSize returns early while it is
     * null, as it is after release.
     */
    SurfaceHolder surfaceHolder;

    /**
     * Each constructor ends in initView, so every instance registers on the bus and starts the
     * progress loop as soon as it is built.
     */
    public VideoControllerView(Context context) {
        super(context);
        initView();
    }

    public VideoControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Bus callback for player state changes. The work is posted to uiHandler so it runs on that
     * handler's thread, and it is dropped once release has cleared the handler.
     */
    @Subscribe
    public void onState(final EventDispatcher.MediaPlayerStateEvent event) {
        if (uiHandler != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Events that arrive with no current track are ignored, so no overlay or icon
                    // changes happen before a track is loaded.
                    if (mediaController.getCurrentTrack() != null) {
                        if (playerState == null || !playerState.equals(mediaController.getPlayerState())) {
                            playerState = mediaController.getPlayerState();
                            boolean isFav = ModelManager.isFavouriteTrack(mediaController.getCurrentTrack()
                                    .getYtId());
                            updateFavouriteIcon(isFav);
                        }

                        // The nullable flag passed to updateOverlay has three meanings. false
                        // shows the controls and then hides them after a delay, true shows the
                        // loading spinner with the thumbnail, and null shows the controls with no
                        // hide scheduled.
                        switch (event.getState()) {
                            case PLAYING:
                                updateOverlay(false);
                                break;
                            case PAUSE:
                            case CAN_NOT_PLAY:
                            case STOP:
                            case END_REACHED:
                                updateOverlay(null);
                                break;
                            case NEXT_MEDIA:
                                updateOverlay(true);
                                break;
                            default:
                                updateOverlay(null);
                        }
                        // Icon and progress-loop changes run here, ahead of the overlay change,
                        // because updateOverlay posts again to the same handler and so runs on a
                        // later turn.
                        updateForState(event.getState());
                    }
                }
            });
        }
    }

    private void updateDuration() {
        tvDuration.setText(TimeUtils.formatDuration(mediaController.getDuration()));
    }

    /**
     * Called every 500 ms by progressRunnable. Only in PLAYING does it tell the listener the
     * remaining time and refresh the duration label; the terminal states force the position to 0.
     * Example: a duration of 200000 and a position of 50000 report 150000 remaining, and a
     * position of 210000 against that duration is shown as 200000. The values are narrowed to int
     * for the bar and the label.
     */
    public void updateProgress() {
        if (mediaController.getCurrentTrack() != null) {
            long position = mediaController.getSeekPosition();
            duration = mediaController.getDuration();
            switch (mediaController.getPlayerState()) {
                case PLAYING:
                    position = mediaController.getSeekPosition();
                    if (playbackListener != null) {
                        playbackListener.onProgressChanged(duration - position);
                    }
                    updateDuration();
                    break;
                case STOP:
                case END_REACHED:
                case CAN_NOT_PLAY:
                case DESTROY:
                case NEXT_MEDIA:
                    position = 0;
                    break;
            }

            // Clamps the position so the bar never shows past its end when the controller reports
            // a position beyond the duration.
            if (position > duration) {
                position = duration;
            }
            mTimeTrackingBar.setDuration((int) duration);
            mTimeTrackingBar.setProgress((int) position);
            tvCurrentTime.setText(TimeUtils.formatDuration((int) position));
        }
    }

    /**
     * Inflating with this as the parent attaches the layout and returns this view itself, so
     * binding rootView fills this class's annotated fields. Binding must come before
     * setupListeners, which touches those views. The state sync afterwards relies on
     * mediaController, which is set inside setupListeners.
     */
    protected View initView() {
        LayoutInflater inflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.layout_video_player, this);
        ButterKnife.bind(rootView);
        setupListeners(rootView);
        if (mediaController.getCurrentTrack() != null && mediaController.getPlayerState() != MediaController.MEDIA_PLAYER_STATE.DESTROY) {
            updateForState(mediaController.getPlayerState());
        }
        return rootView;
    }

    /**
     * Gets the shared controller and VLC player, creates the handlers, registers on the bus and
     * wires the controls. It then brings the icons, quality label, mute state and overlay in line
     * with the current controller state. mediaController becomes non-null here, so any method that
     * reads it works only after this has run.
     */
    private void setupListeners(View view) {
        EventDispatcher.MANAGER.register(this);
        mediaController = MediaController.getInstance(getContext());
        vlcPlayer = MediaPlayerService.getMediaPlayer();
        progressHandler = new Handler();
        uiHandler = new Handler();
        hideHandler = new Handler();
        audioManager = (AudioManager) MainApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Removing before posting keeps a single progress loop running even if a loop is already
        // queued.
        progressHandler.removeCallbacks(progressRunnable);
        progressHandler.post(progressRunnable);

        if (mIvPauseOrPlay != null) {
            mIvPauseOrPlay.requestFocus();
            mIvPauseOrPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaController != null) {
                        handlePlayerState(mediaController.getPlayerState());
                    }
                }
            });
        }

        // ACTION_DOWN returns true so the view keeps receiving the rest of the gesture. The
        // overlay shows on touch, and the hide timer starts only when the finger lifts or the
        // gesture is cancelled.
        layoutRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideHandler.removeCallbacks(hideOverlayRunnable);
                    layoutPlayerOverlay.setVisibility(VISIBLE);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    scheduleHideOverlay();
                    return false;
                }
                return false;
            }
        });

        // Each seek value from the bar goes to the controller, and the time label is updated at
        // once rather than on the next progress tick.
        mTimeTrackingBar.setOnValueChangedListener(new TimeTrackingBar.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {
                seekTo(value);
                if (tvCurrentTime != null) {
                    tvCurrentTime.setText(TimeUtils.formatDuration(value));
                }
                scheduleHideOverlay();
            }

            // While dragging, the pending hide is cancelled and the centre controls are made
            // invisible.
            @Override
            public void onDraggingChanged(boolean isDragging) {
                if (isDragging) {
                    hideHandler.removeCallbacks(hideOverlayRunnable);
                    layoutControllerCenter.setVisibility(INVISIBLE);
                } else {
                    layoutControllerCenter.setVisibility(VISIBLE);
                }
            }
        });

        ivNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaController.playNext();
            }
        });

        ivPrevious.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaController.playPrevious();
            }
        });

        ivShuffle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaController.toggleShuffleMode();
                updateShuffleIcon();
            }
        });

        ivRepeat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaController.toggleRepeatMode();
                updateRepeatIcon();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mediaController.destroy();
            }
        });

        // Reads the current favourite flag, stores the opposite and updates the icon to match. It
        // then posts a playlist notification so playlist views refresh.
        ivFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaController.getCurrentTrack() != null) {
                    boolean isFav = ModelManager.isFavouriteTrack(mediaController.getCurrentTrack().getYtId());
                    ModelManager.addOrRemoveFavouriteTrack(mediaController.getCurrentTrack(), !isFav, null);
                    updateFavouriteIcon(!isFav);

                    //Update playlist view
                    EventDispatcher.MANAGER.postOnNotifyPlaylistEvent(true);
                }
            }
        });

        // When the dialog reports a choice, the label is refreshed from preferences first, and
        // then the controller is asked to apply the new quality.
        tvQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QualityDialog dialog = new QualityDialog(getContext(), new ObjectConsumer() {
                    @Override
                    public void consume(Object o) {
                        updateQuality();
                        mediaController.requestQualityUpdate();
                    }
                });
                dialog.show();
            }
        });

        // The button only asks the listener for a width change, passing true. setWrapWidth reports
        // the applied change with false, so the listener can tell a tap from the update.
        ivToggleWidth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playbackListener != null) {
                    playbackListener.onWrapWidthChanged(true);
                }
            }
        });

        // Both volume buttons share one toggle, and mute and unmute set both icons so they always
        // match.
        ivToggleVoice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleMute();
            }
        });

        ivToggleVoiceHead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMute();
            }
        });

        if (mediaController.getCurrentTrack() != null
                && mediaController.getCurrentTrack() != null) {
            updateFavouriteIcon(ModelManager.isFavouriteTrack(
                    mediaController.getCurrentTrack().getYtId()));
        }

        updateShuffleIcon();
        updateRepeatIcon();
        updateQuality();
        updateWidthIcon();
        initSurfaceHolder();
        applyMuteState();
        syncPlayState();

        // Reapplies the compact layout when compactMode is already set at this point.
        if (compactMode) {
            showCompactMode();
        }
    }

    /**
     * Maps the controller's current state to an overlay mode. PAUSE and PLAYING show controls that
     * hide after a delay, READY_TO_PLAY and NEXT_MEDIA show the loading view, and any other state
     * shows controls with no hide. Unlike onState, PAUSE uses the hiding mode here.
     */
    private void syncPlayState() {
        switch (mediaController.getPlayerState()) {
            case PAUSE:
            case PLAYING:
                updateOverlay(false);
                break;
            case READY_TO_PLAY:
            case NEXT_MEDIA:
                updateOverlay(true);
                break;
            default:
                updateOverlay(null);
                break;
        }
    }

    /**
     * Hides the top bar, the previous, next, shuffle and repeat buttons and the full controller in
     * favour of the simple one, then switches to the small layout.
     */
    public void showCompactMode() {
        compactMode = true;
        layoutControllerTop.setVisibility(GONE);
        ivShuffle.setVisibility(GONE);
        ivRepeat.setVisibility(GONE);
        ivPrevious.setVisibility(GONE);
        ivNext.setVisibility(GONE);
        layoutControllerFull.setVisibility(GONE);
        layoutControllerSimple.setVisibility(VISIBLE);
        setSmallLayout(true);
    }

    /**
     * Picks the small or normal dimension resources. The loading spinner uses one size for both
     * sides, and the simple controller keeps full width with the chosen height. The play/pause
     * icon is refreshed because its size depends on compactMode and smallSize.
     */
    public void setSmallLayout(boolean smallMode) {
        this.smallSize = smallMode;
        int width;
        int height;
        if (smallSize) {
            width = getResources().getDimensionPixelSize(R.dimen.loading_video_size_small);
            height = getResources().getDimensionPixelSize(R.dimen.player_controller_bottom_height_small);
        } else {
            width = getResources().getDimensionPixelSize(R.dimen.loading_video_size);
            height = getResources().getDimensionPixelSize(R.dimen.player_controller_bottom_height);
        }

        loadingProgress.setLayoutParams(new LayoutParams(width, width));
        layoutControllerSimple.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        updatePlayPauseIcon(mediaController.getPlayerState() == MediaController.MEDIA_PLAYER_STATE.PLAYING);
        postInvalidate();
    }

    /**
     * A given size must hold the width and then the height, since setSize reads both entries. With
     * no size, only the icon changes before the listener is told with false.
     */
    public void setWrapWidth(boolean isWrapWidth, int... size) {
        this.wrapWidth = isWrapWidth;
        updateWidthIcon();
        if (size != null && size.length > 0) {
            setSize(size);
        }
        if (playbackListener != null) {
            playbackListener.onWrapWidthChanged(false);
        }
    }

    /**
     * Polls progress every 500 ms and reposts itself until a non-playing state or release removes
     * it from progressHandler.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            progressHandler.postDelayed(this, 500);
        }
    };

    /**
     * Applies one of three overlay modes on uiHandler and does nothing once release has cleared
     * the handlers. Every applied mode ends by refreshing the quality label.
     */
    private void updateOverlay(final Boolean show) {
        if (uiHandler != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (hideHandler != null) {
                        // In null mode the controls stay up with no hide pending. The thumbnail is
                        // shown only when the track cannot play, so the video surface stays
                        // visible otherwise.
                        if (show == null) {
                            hideHandler.removeCallbacks(hideOverlayRunnable);
                            layoutControllerCenter.setVisibility(View.VISIBLE);
                            if (!loadingProgress.isIndeterminate()) {
                                loadingProgress.setIndeterminate(true);
                                loadingProgress.setColor(getResources().getColor(R.color.white));
                                loadingProgress.startAnimation();
                            }
                            mIvPauseOrPlay.setVisibility(View.VISIBLE);
                            loadingProgress.setVisibility(View.GONE);
                            if (mediaController.getPlayerState() == MediaController.MEDIA_PLAYER_STATE.CAN_NOT_PLAY) {
                                ivAvatar.setVisibility(VISIBLE);
                            } else {
                                ivAvatar.setVisibility(GONE);
                            }
                        } else if (show && mediaController.getCurrentTrack() != null
                                && !mediaController.getCurrentTrack().isOffline()) {
                            // True mode applies only to an online track; a missing or offline
                            // track falls through to the hiding mode. It loads the thumbnail at
                            // the shared parent width, shows the spinner instead of play/pause,
                            // and resets the bar and time to zero.
                            ImageLoader.load(getContext(), mediaController.getCurrentTrack().getThumb(),
                                    ModelManager.parentWidth, ivAvatar, R.mipmap.ic_placeholder_16x9);
                            layoutPlayerOverlay.setVisibility(View.VISIBLE);

                            hideHandler.removeCallbacks(hideOverlayRunnable);
                            layoutControllerCenter.setVisibility(View.VISIBLE);
                            if (!loadingProgress.isIndeterminate()) {
                                loadingProgress.setIndeterminate(true);
                                loadingProgress.setColor(getResources().getColor(R.color.white));
                                loadingProgress.startAnimation();
                            }
                            mIvPauseOrPlay.setVisibility(View.GONE);
                            loadingProgress.setVisibility(View.VISIBLE);
                            mTimeTrackingBar.setProgress(0);
                            tvCurrentTime.setText(TimeUtils.formatDuration(0));

                            ivAvatar.setVisibility(VISIBLE);
                        } else {
                            // In hiding mode the spinner and thumbnail go and play/pause returns.
                            // The overlay then disappears after the scheduled delay.
                            layoutPlayerOverlay.setVisibility(View.VISIBLE);
                            loadingProgress.clearAnimation();
                            loadingProgress.setVisibility(View.GONE);
                            mIvPauseOrPlay.setVisibility(View.VISIBLE);
                            ivAvatar.setVisibility(GONE);
                            scheduleHideOverlay();
                        }
                        updateQuality();
                    }
                }
            });
        }

    }

    /**
     * Schedule hiding overlay after delay time
     */
    public void scheduleHideOverlay() {
        // Any earlier pending hide is removed, so the 2000 ms delay always counts from the latest
        // call.
        if (hideHandler != null) {
            hideHandler.removeCallbacks(hideOverlayRunnable);
            hideHandler.postDelayed(hideOverlayRunnable, 2000);
        }
    }

    /**
     * Show overlay and cancel any pending hide
     */
    public void showOverlay() {
        // Unlike scheduleHideOverlay this has no null check, so call it only before release.
        hideHandler.removeCallbacks(hideOverlayRunnable);
        layoutPlayerOverlay.setVisibility(View.VISIBLE);
    }

    private void initSurfaceHolder() {
        surfaceHolder = mSurfaceView.getHolder();
    }

    /**
     * Touch listeners go to the root layout rather than this view, which replaces the
     * overlay-showing listener installed in setupListeners.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        layoutRoot.setOnTouchListener(l);
    }

    /**
     * Set listener called when the overlay gets hidden
     *
     * @param onVideoClearedCallback listener
     */
    public void setOnVideoClearedCallback(Refreshable onVideoClearedCallback) {
        clearedListener = onVideoClearedCallback;
    }

    public void setOnVideoCallback(PlaybackListener onVideoCallback) {
        playbackListener = onVideoCallback;
    }

    /**
     * Each of these setters replaces the click listener on the matching control. For ivClose this
     * replaces the handler from setupListeners that destroys the controller.
     */
    public void setOnZoomClick(View.OnClickListener listener) {
        ivToggleZoom.setOnClickListener(listener);
    }

    public void setOnBackClick(View.OnClickListener listener) {
        ivBack.setOnClickListener(listener);
    }

    public void setOnCloseClick(View.OnClickListener listener) {
        ivClose.setOnClickListener(listener);
    }

    public void setOnMoreClick(View.OnClickListener listener) {
        ivMore.setOnClickListener(listener);
    }

    public void setOnOpenAppClick(View.OnClickListener listener) {
        ivOpenApp.setOnClickListener(listener);
    }

    public void setOnOpenMusicTubeClick(View.OnClickListener listener) {
        tvMusicTube.setOnClickListener(listener);
    }

    // In full screen hide more and music tube buttons, show favourite
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (this.fullScreen) {
            ivMore.setVisibility(GONE);
            tvMusicTube.setVisibility(GONE);
            ivFavourite.setVisibility(VISIBLE);
        } else {
            ivMore.setVisibility(VISIBLE);
            tvMusicTube.setVisibility(VISIBLE);
            ivFavourite.setVisibility(GONE);
        }
    }

    /**
     * Offline tracks hide both the quality and music tube labels. Otherwise the label shows the
     * quality from preferences through the resolution string, and the music tube label follows
     * fullScreen.
     */
    public void updateQuality() {
        if (mediaController.getCurrentTrack() != null && mediaController.getCurrentTrack().isOffline()) {
            tvQuality.setVisibility(GONE);
            tvMusicTube.setVisibility(GONE);
        } else {
            if (fullScreen) {
                tvMusicTube.setVisibility(GONE);
            } else {
                tvMusicTube.setVisibility(VISIBLE);
            }
            tvQuality.setVisibility(VISIBLE);
            tvQuality.setText(String.format(getResources().getString(R.string.resolution_value), PreferenceManager.getInstance().getMediaQuality()));
        }
    }

    /**
     * false shows the full-width icon and true shows the wrap-width icon.
     */
    public void updateWidthIcon() {
        if (!wrapWidth) {
            ivToggleWidth.setImageDrawable(getResources().getDrawable(R.mipmap.ic_full_width));
        } else {
            ivToggleWidth.setImageDrawable(getResources().getDrawable(R.mipmap.ic_wrap_width));
        }
    }

    public boolean isWrapWidth() {
        return wrapWidth;
    }

    public void setZoomIcon(boolean isMax) {
        if (isMax) {
            ivToggleZoom.setImageResource(R.mipmap.ic_zoom_max);
        } else {
            ivToggleZoom.setImageResource(R.mipmap.ic_zoom_min);
        }
    }

    /**
     * Favourites get the filled icon tinted with the shared accent colour; other tracks get the
     * outline icon tinted white.
     */
    private void updateFavouriteIcon(boolean isFavourite) {
        if (isFavourite) {
            ivFavourite.setImageResource(R.mipmap.ic_favourite_full_small);
            ivFavourite.setColorFilter(ModelManager.accentColor);
        } else {
            ivFavourite.setImageResource(R.mipmap.ic_favourite);
            ivFavourite.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));
        }
    }

    private void updatePlayPauseIcon(boolean isPlaying) {
        if (!isPlaying) {
            if (compactMode && smallSize) {
                mIvPauseOrPlay.setImageResource(R.mipmap.ic_action_play_medium);
            } else {
                mIvPauseOrPlay.setImageResource(R.mipmap.ic_action_play_big);
            }
        } else {
            if (compactMode && smallSize) {
                mIvPauseOrPlay.setImageResource(R.mipmap.ic_action_pause_medium);
            } else {
                mIvPauseOrPlay.setImageResource(R.mipmap.ic_action_pause_big);
            }
        }
    }

    /**
     * A mode not listed here leaves the icon unchanged.
     */
    private void updateShuffleIcon() {
        switch (mediaController.getShuffleMode()) {
            case SHUFFLE_ON:
                ivShuffle.setImageResource(R.mipmap.ic_shuffle_on);
                break;
            case SHUFFLE_OFF:
                ivShuffle.setImageResource(R.mipmap.ic_shuffle_off);
                break;
        }
    }

    private void updateRepeatIcon() {
        switch (mediaController.getRepeatMode()) {
            case REPEAT_ALL:
                ivRepeat.setImageResource(R.mipmap.ic_repeat_all);
                break;
            case REPEAT_ONE:
                ivRepeat.setImageResource(R.mipmap.ic_repeat_1);
                break;
            case REPEAT_NONE:
                ivRepeat.setImageResource(R.mipmap.ic_repeat);
                break;
        }
    }

    /**
     * Acts on the system music stream rather than the VLC player. On Android M and later, the mute
     * is requested only if the stream is not already muted; older versions use setStreamMute.
     */
    public void mute() {
        ivToggleVoice.setImageResource(R.mipmap.ic_player_volume_switch_off);
        ivToggleVoiceHead.setImageResource(R.mipmap.ic_player_volume_switch_off);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!audioManager.isStreamMute(AudioManager.STREAM_MUSIC)) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
            }
        } else {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
    }

    /**
     * The counterpart of mute; on M and later, ADJUST_UNMUTE is sent without checking the current
     * stream state.
     */
    public void unmute() {
        ivToggleVoice.setImageResource(R.mipmap.ic_player_volume_switch_on);
        ivToggleVoiceHead.setImageResource(R.mipmap.ic_player_volume_switch_on);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
        } else {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
    }

    /**
     * Brings the icons and the stream in line with the stored preference. It is called at setup
     * and before each video attach.
     */
    public void applyMuteState() {
        if (!PreferenceManager.getInstance().isMute()) {
            unmute();
        } else {
            mute();
        }
    }

    /**
     * Stores the inverted preference first and then applies the opposite of the old value, so the
     * stored flag and the audio stay in step.
     */
    public void toggleMute() {
        boolean isMute = PreferenceManager.getInstance().isMute();
        PreferenceManager.getInstance().setMute(!isMute);
        if (isMute) {
            unmute();
        } else {
            mute();
        }
    }


    private void seekTo(int value) {
        mediaController.seekTo(value);
    }

    /**
     * Handles a play/pause tap. Paused states resume only if the controller says the track can
     * play, and playing or ready states pause. Failed or finished states reload the current track
     * with the pause icon shown beforehand, while DESTROY reloads without touching the icon.
     */
    private void handlePlayerState(MediaController.MEDIA_PLAYER_STATE playerState) {
        switch (playerState) {
            case PAUSE:
            case PAUSE_NEXT_MEDIA:
                if (mediaController.canPlay(mediaController.getCurrentTrack())) {
                    mediaController.resume();
                    updatePlayPauseIcon(true);
                }
                break;
            case PLAYING:
            case READY_TO_PLAY:
                mediaController.pause();
                updatePlayPauseIcon(false);
                break;
            case CAN_NOT_PLAY:
            case STOP:
            case END_REACHED:
                updatePlayPauseIcon(true);
                mediaController.reloadCurrentTrack();
                break;
            case DESTROY:
                mediaController.reloadCurrentTrack();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the overlay and tells the host through the cleared callback.
     */
    private Runnable hideOverlayRunnable = new Runnable() {
        @Override
        public void run() {
            layoutPlayerOverlay.setVisibility(View.GONE);
            if (clearedListener != null) {
                clearedListener.refresh();
            }
        }
    };

    /**
     * Runs the progress loop only while playing and stops it in the waiting and stopped states,
     * then sets the icon. READY_TO_PLAY shows the pause icon, the same as PLAYING. DESTROY returns
     * before updateDuration, so the duration label keeps its last value.
     */
    private void updateForState(MediaController.MEDIA_PLAYER_STATE state) {
        switch (state) {
            case DESTROY:
                return;
            case PLAYING:
                if (progressHandler != null) {
                    progressHandler.removeCallbacks(progressRunnable);
                    progressHandler.post(progressRunnable);
                }
                updatePlayPauseIcon(true);
                updateQuality();
                break;
            case READY_TO_PLAY:
                if (progressHandler != null) {
                    progressHandler.removeCallbacks(progressRunnable);
                }
                updatePlayPauseIcon(true);
                updateQuality();
                break;
            case STOP:
            case END_REACHED:
            case CAN_NOT_PLAY:
            case PAUSE_NEXT_MEDIA:
            case PAUSE:
                if (progressHandler != null) {
                    progressHandler.removeCallbacks(progressRunnable);
                }
                updatePlayPauseIcon(false);
                break;
            default:
                updatePlayPauseIcon(false);
                break;
        }

        updateDuration();
    }

    /**
     * Unregisters from the bus and cancels the pending hide and progress callbacks. It then
     * detaches from VLC and clears the stored surface and frame size. With uiHandler and
     * hideHandler null, later bus events and overlay updates do nothing.
     */
    public void release() {
        EventDispatcher.MANAGER.unregister(this);
        if (uiHandler != null) {
            uiHandler = null;
        }
        if (hideHandler != null) {
            hideHandler.removeCallbacks(hideOverlayRunnable);
            hideHandler = null;
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
            uiHandler = null;
        }

        detachVideo();
        surfaceHolder = null;
        videoAttached = false;
        videoWidth = 0;
        videoHeight = 0;
    }

    /**
     * Posts to uiHandler, so it must be called before release. It reapplies the mute state, keeps
     * the screen on, points VLC output at the surface and attaches it. The callback is removed
     * before it is added so repeated calls do not register it twice. An exception triggers one
     * retry with the flag set, and that retry first detaches views that are already attached; a
     * failure in the retry is only logged.
     */
    public void attachVideo(final boolean... isRetry) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                applyMuteState();
                try {
                    surfaceHolder.setKeepScreenOn(true);
                    final IVLCVout vout = vlcPlayer.getVLCVout();
                    if (isRetry != null && isRetry.length > 0) {
                        if (vout.areViewsAttached()) {
                            vout.detachViews();
                        }
                    }
                    AppLogger.logError("AttachVideo!-----------");
                    videoAttached = true;
                    vout.setVideoView(mSurfaceView);
                    vout.removeCallback(VideoControllerView.this);
                    vout.addCallback(VideoControllerView.this);
                    vout.attachViews();
                    vlcPlayer.setVideoTrackEnabled(true);
                } catch (Exception e) {
                    AppLogger.logError("Error attachVideo!");
                    if (isRetry == null || isRetry.length == 0) {
                        attachVideo(true);
                    }
                }
            }
        });

    }

    /**
     * Only drops the layout callback, so onNewLayout stops resizing the surface. Errors from VLC
     * are logged.
     */
    public void detachVideo() {
        videoAttached = false;
        try {
            IVLCVout vout = vlcPlayer.getVLCVout();
            if (vout != null) {
                vout.removeCallback(VideoControllerView.this);
            }
        } catch (Exception e) {
            AppLogger.logError("Error deAttachVideo!");
        }
    }

    /**
     * Starts from the measured size; when it is narrower than the shared parent width, the height
     * becomes the width times 9/16, e.g. 720 wide gives about 405. Explicit size arguments
     * override both values.
     */
    private void setSize(int... size) {
        int sw = getMeasuredWidth();
        int sh = getMeasuredHeight();
        if (sw < ModelManager.parentWidth) {
            sh = (int) (sw / (double) (16f / 9));
        }
        if (size != null && size.length > 0) {
            sw = size[0];
            sh = size[1];
        }
        float dw = sw, dh = sh;
        // The product check skips both a missing dimension and a 1x1 frame, e.g. 0x720 or 1x1. A
        // missing surface or track also skips.
        if (videoWidth * videoHeight <= 1 || surfaceHolder == null || mSurfaceView == null || mediaController.getCurrentTrack() == null) {
            return;
        }

         /* Final video size with aspect ratio */
        int width = videoWidth;
        int height = videoHeight;

        // Offline tracks fit the frame into the area while keeping its aspect ratio; online tracks
        // set the surface to the area size.
        if (mediaController.getCurrentTrack().isOffline()) {
        /* Size of the video */
            float videoAspect = (float) videoWidth / (float) videoHeight;

           /* Find required video ratio to fit into the screen */
            float resizeW = videoWidth / dw;
            // These are per-axis ratios of frame to area, and they decide which axis limits the
            // fit.
            float resizeH = videoHeight / dh;

           /* Screen aspect ratio */
            float screenAspect = dw / dh;
            // Landscape example: a 640x360 frame in a 1080x608 area gives resizeW of about 0.593
            // and resizeH of about 0.592. The width branch keeps about 640x360, and because both
            // sides are below the area, dividing by the larger ratio scales it to roughly 1080 by
            // 607.
            if (screenAspect > 1) {
            /* Landscape */
                if (resizeW > resizeH) {
                    width = videoWidth;
                    height = (int) (width / videoAspect);
                } else {
                    height = (int) dh;
                    width = (int) (height * videoAspect);
                }

            } else {
            /* Portrait */
                if (resizeW < resizeH) {
                    width = videoWidth;
                    height = (int) (width / videoAspect);
                } else {
                    height = (int) dh;
                    width = (int) (height * videoAspect);
                }
            }

            if (width < dw && height < dh) {
            /* Scale in case of small video */
                float scale = Math.max(resizeW, resizeH);
                width /= scale;
                height /= scale;
            }

            // The buffer keeps the frame's own size while the layout params set the displayed
            // size.
            surfaceHolder.setFixedSize(videoWidth, videoHeight);
            ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
            lp.width = width;
            lp.height = height;
            mSurfaceView.setLayoutParams(lp);
            mSurfaceView.invalidate();
        } else {
            width = Math.max(width, (int) dw);
            height = Math.max(height, (int) dh);
            // For online tracks, the layout change is posted through a new Handler so it applies
            // on a later turn of the message loop.
            surfaceHolder.setFixedSize(videoWidth, videoHeight);
            // The surface itself takes the screen size
            final int finalWidth = sw;
            final int finalHeight = sh;

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
                    lp.width = finalWidth;
                    lp.height = finalHeight;
                    mSurfaceView.setLayoutParams(lp);
                    mSurfaceView.invalidate();
                }
            });
        }
        AppLogger.logError("screen = " + sw + ", " + sh);
        AppLogger.logError("video = " + videoWidth + ", " + videoHeight);
        AppLogger.logError("real = " + width + ", " + height);
    }

    /**
     * Ignores zero-sized layouts and calls setSize only when the frame size changes; a repeated
     * 1280x720 report does nothing.
     */
    @Override
    public void onNewLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        if (width * height == 0) {
            return;
        }
        // store video size
        if (videoWidth != width || videoHeight != height) {
            videoWidth = width;
            videoHeight = height;
            AppLogger.logError("setSize 1");
            setSize();
        }
    }

    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {
    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {
    }

    @Override
    public void onHardwareAccelerationError(IVLCVout vlcVout) {
        AppLogger.logErrorTagged(TAG, "Error with hardware acceleration");
    }

    /**
     * Re-syncs the overlay with the controller each time the view is attached, so a reattached
     * view shows the mode for the current state.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        syncPlayState();
    }

    /**
     * Host callbacks for the remaining time on each progress tick while playing and for width
     * changes, with true for a tap and false for an applied change.
     */
    public interface PlaybackListener {
        public void onProgressChanged(long remaining);

        public void onWrapWidthChanged(boolean isAction);
    }
}
