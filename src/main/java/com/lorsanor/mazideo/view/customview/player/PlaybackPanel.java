/*
 * Shows the mini player bar for the track held by the MediaController: titles, thumbnail, play and
 * pause buttons, duration, and a circular and a linear progress view. Player state arrives as
 * events from EventDispatcher and is applied on the UI handler; a second handler polls the
 * position every 500 ms. A tap on the circular progress toggles playback, and a long press turns
 * it into a seek bar driven by the same finger until release. init registers the panel for events
 * and starts polling, so release must be called to unregister it and stop the poller.
 */
package com.lorsanor.mazideo.view.customview.player;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.controller.MediaController;
import com.lorsanor.mazideo.controller.MediaController.MEDIA_PLAYER_STATE;
import com.lorsanor.mazideo.controller.manager.EventDispatcher;
import com.lorsanor.mazideo.model.PreferenceManager;
import com.lorsanor.mazideo.services.MediaPlayerService;
import com.lorsanor.mazideo.utils.StringUtils;
import com.lorsanor.mazideo.utils.TimeFormatter;
import com.lorsanor.mazideo.utils.ui.ThumbnailLoader;
import com.lorsanor.mazideo.utils.ui.ViewAnimations;
import com.nineoldandroids.a.OffsetListener;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.Set;

import static com.lorsanor.mazideo.controller.MediaController.MEDIA_PLAYER_STATE.PLAYING;

public class PlaybackPanel extends FrameLayout {

    /**
     * Used for each show and hide animation, and halved for the progress thumb so it reacts faster
     * while dragging.
     */
    private static final int ANIMATION_DURATION = 200;

    private View progressThumb;
    private Handler updateHandler;

    public PlaybackPanel(Context context) {
        // The application context is passed up instead of the given one, and inflation uses it
        // too.
        super(context.getApplicationContext());
        init();
    }

    public PlaybackPanel(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
        init();
    }

    public PlaybackPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context.getApplicationContext(), attrs, defStyle);
        init();
    }

    /**
     * Order matters: every view must be looked up before the poller starts and before updateState,
     * because both read them. The posted state update runs only after init returns, so setup(true)
     * has already set setupDone and the circular loader will react to it.
     */
    private void init() {
        inflate(getContext().getApplicationContext(), R.layout.playback_panel, this);
        this.handler = new Handler();
        this.updateHandler = new Handler();

        this.mediaController = MediaController.getInstance(getContext());

        panelContainer = findViewById(R.id.panel_container);
        artistView = (TextView) findViewById(R.id.artist_textview);
        trackView = (TextView) findViewById(R.id.track_textview);

        artistView.setSelected(true);
        trackView.setSelected(true);

        durationView = (TextView) findViewById(R.id.tvDuration);
        currentTimeView = (TextView) findViewById(R.id.tvCurrentTime);
        seekTimeView = (TextView) findViewById(R.id.seektime_textview);

        avatarLayout = (FrameLayout) findViewById(R.id.layoutAvatar);
        onlineAvatar = (ImageView) findViewById(R.id.ivAvatarOnline);
        offlineAvatar = (ImageView) findViewById(R.id.ivAvatarOffline);

        playButton = (ImageView) findViewById(R.id.play_button);
        pauseButton = (ImageView) findViewById(R.id.pause_button);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressThumb = findViewById(R.id.progressbar_thumb);
        circularContainer = (FrameLayout) findViewById(R.id.circularprogressbar_container);
        circularProgress = (CircularProgressView) circularContainer.findViewById(R.id.circularprogressbar);

        // Removing first keeps at most one poller chain queued on this handler.
        updateHandler.removeCallbacks(progressUpdater);
        updateHandler.post(progressUpdater);

        EventDispatcher.MANAGER.register(this);

        // A current track in a state other than DESTROY is drawn right away, instead of waiting
        // for the next state event.
        if (mediaController.getCurrentTrack() != null && mediaController.getPlayerState() != MediaController.MEDIA_PLAYER_STATE.DESTROY) {
            updateState(mediaController.getPlayerState());
        }

        setup(true);
    }

    //Unregisters from events and stops handler callbacks
    public void release() {
        EventDispatcher.MANAGER.unregister(this);
        if (handler != null) {
            handler = null;
        }
        if (updateHandler != null) {
            updateHandler.removeCallbacks(progressUpdater);
            handler = null;
        }
    }

    @Subscribe
    public void onState(EventDispatcher.MediaPlayerStateEvent event) {
        updateState(event.getState());
    }

    private MediaController mediaController;

    /**
     * Work is posted to the handler made in init, so events from any thread touch the views on
     * that handler's thread. Thumbnail and titles are reloaded only when the track's YtId differs
     * from the last one drawn. The buttons and the loader are refreshed on every state.
     */
    private void updateState(final MEDIA_PLAYER_STATE state) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediaController.getCurrentTrack() != null) {
                        if (currentYtId == null ||
                                !currentYtId.equals(mediaController.getCurrentTrack().getYtId())) {
                            currentYtId = mediaController.getCurrentTrack().getYtId();
                            updateThumbnail();
                            updateTitles();
                        }
                        updatePlayPauseButtons(state);
                    }
                }
            });
        }
    }

    private View panelContainer;
    private FrameLayout avatarLayout;
    private ImageView onlineAvatar;
    private ImageView offlineAvatar;
    private TextView artistView;
    private TextView trackView;
    private TextView durationView;
    private TextView currentTimeView;
    private TextView seekTimeView;
    private ImageView playButton;
    private ImageView pauseButton;
    private ProgressBar progressBar;
    private FrameLayout circularContainer;
    private CircularProgressView circularProgress;
    private Handler handler;
    /**
     * YtId of the track whose thumbnail and titles are on screen; null until the first track is
     * drawn.
     */
    private String currentYtId;

    /**
     * Last clamped x of the seek thumb, used by the release to compute the seek; -1 until the
     * first move.
     */
    private float touchX = -1;
    /**
     * Last position reported by the player that differed from the one before, paired with
     * startTime for estimating.
     */
    private long lastPosition;
    /**
     * True while a long-press drag should not seek on release: before any move, or when the finger
     * is past a bar end by more than its threshold.
     */
    private boolean seeking;
    private long duration;

    /**
     * Elapsed-realtime clock value at which lastPosition was recorded; 0 means not started yet.
     */
    private long startTime;
    private int panelOffset = 0;
    private boolean setupDone = false;

    /**
     * Re-posts itself every 500 ms on updateHandler, so once started it runs until its callbacks
     * are removed.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            updateHandler.postDelayed(this, 500);
        }
    };

    /**
     * Does nothing unless a track is PLAYING. When the player reports 0 or the same value as last
     * time, the elapsed time since startTime is scaled by the playback rate and added, so the bar
     * keeps moving between coarse reports. The fraction is scaled by 1000: position 30000 of
     * duration 120000 gives progress 250.
     */
    private void updateProgress() {
        //Update progress using handler
        if (mediaController.getCurrentTrack() != null && mediaController.getPlayerState() == PLAYING) {
            long position = mediaController.getSeekPosition();
            duration = mediaController.getDuration();
            if (startTime == 0) {
                startTime = SystemClock.elapsedRealtime();
            }
            if (position == 0 || lastPosition == position) {
                // Reported position unchanged: estimate it from the elapsed time
                position += ((int) (SystemClock.elapsedRealtime() - startTime)) * MediaPlayerService.getMediaPlayer().getRate();
            } else {
                // A fresh reported value restarts the estimate from now.
                lastPosition = position;
                startTime = SystemClock.elapsedRealtime();
            }

            float progress = (((float) position / (float) duration) * 1000);

            progressBar.setProgress((int) progress);
            circularProgress.setProgress(progress);

            currentTimeView.setText(TimeFormatter.formatTime((int) position));
        }
    }

    /**
     * Sets setupDone, which updateCircularLoader needs before it changes anything, then wires a
     * tap to toggle playback and a long press to enter seek mode.
     */
    public void setup(boolean onResume) {
        setupDone = true;

        circularProgress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaController != null) {
                    handleStateAction(mediaController.getPlayerState());
                }
            }
        });

        // The long press swaps the circular view, avatar and duration for the linear bar, thumb
        // and time labels. It then attaches a touch listener to the same view, so the remaining
        // events of the pressing finger drive the seek.
        circularProgress.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PreferenceManager.getInstance().setCoachmarkSeekDisabled(true);
                ViewAnimations.animateVisibility(circularContainer, ANIMATION_DURATION, false, true);
                ViewAnimations.animateVisibility(onlineAvatar, ANIMATION_DURATION, false, true);
                ViewAnimations.animateVisibility(durationView, ANIMATION_DURATION, false, true);
                ViewAnimations.animateVisibility(progressThumb, ANIMATION_DURATION, true, true);
                ViewAnimations.animateVisibility(currentTimeView, ANIMATION_DURATION, true, true);
                ViewAnimations.animateVisibility(seekTimeView, ANIMATION_DURATION, true, true);
                ViewAnimations.animateVisibility(progressBar, ANIMATION_DURATION, true, true);
                // Nothing to seek to until the finger moves over the bar.
                seeking = true;

                circularProgress.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Release restores the normal views and removes this listener, so the next
                        // long press starts a fresh seek.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            ViewAnimations.animateVisibility(circularContainer, ANIMATION_DURATION, true, true);
                            ViewAnimations.animateVisibility(onlineAvatar, ANIMATION_DURATION, true, true);
                            ViewAnimations.animateVisibility(durationView, ANIMATION_DURATION, true, true);
                            ViewAnimations.animateVisibility(progressThumb, ANIMATION_DURATION, false, true);
                            ViewAnimations.animateVisibility(currentTimeView, ANIMATION_DURATION, false, true);
                            ViewAnimations.animateVisibility(seekTimeView, ANIMATION_DURATION, false, true);
                            ViewAnimations.animateVisibility(progressBar, ANIMATION_DURATION, false, true);

                            circularProgress.setOnTouchListener(null);

                            // seeking is true when the finger did not move or was dragged past an
                            // end threshold; then the release does not seek. Otherwise the seek
                            // position is the thumb's share of the bar width times duration.
                            if (!seeking) {
                                // Example: bar at x 100, width 800, thumb at 500 and duration
                                // 200000 give (400 / 800) * 200000 = 100000.
                                int seek = (int) ((touchX - progressBar.getX())
                                        / progressBar.getWidth() * duration);
                                seekTo(seek);
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            // Within a bar end's threshold the thumb is clamped to that end and
                            // still seeks there; beyond it seeking turns true and the thumb fades
                            // out, cancelling the seek if the finger is lifted there.
                            float touchX = event.getX();
                            float originX = progressBar.getX();
                            float newX;
                            if (touchX > originX + progressBar.getWidth()) {
                                int threshold = getResources().
                                        getDimensionPixelSize(R.dimen.playback_panel_seekbar_threshold_end);
                                seeking = touchX > originX + progressBar.getWidth() + threshold;
                                newX = originX + progressBar.getWidth();
                            } else if (touchX < originX) {
                                int threshold = getResources().
                                        getDimensionPixelSize(R.dimen.playback_panel_seekbar_threshold_start);
                                seeking = touchX < originX - threshold;
                                newX = originX;
                            } else {
                                seeking = false;
                                newX = touchX;
                            }
                            if (seeking) {
                                ViewAnimations.animateVisibility(progressThumb, ANIMATION_DURATION / 2, false, true);
                            } else {
                                ViewAnimations.animateVisibility(progressThumb, ANIMATION_DURATION / 2, true, true);
                            }

                            PlaybackPanel.this.touchX = newX;
                            progressThumb.setX(newX);
                            int seek = (int) ((newX - progressBar.getX())
                                    / progressBar.getWidth() * duration);
                            seekTimeView.setText(TimeFormatter.formatTime(seek));
                        }
                        // Returning false lets the view's own touch handling also receive each
                        // event.
                        return false;
                    }
                });
                return true;
            }
        });
    }

    /**
     * startTime is reset so the elapsed-time estimate in updateProgress restarts from the moment
     * of the seek.
     */
    private void seekTo(int position) {
        mediaController.seekTo(position);
        lastPosition = mediaController.getDuration();
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Acts on the state read at tap time and flips the buttons at once, before the player reports
     * its new state. A paused track resumes only when canPlay allows it; stopped, ended,
     * unplayable and destroyed tracks are reloaded. Other states do nothing.
     */
    private void handleStateAction(MediaController.MEDIA_PLAYER_STATE state) {
        switch (state) {
            case PLAYING:
            case READY_TO_PLAY:
                mediaController.pause();
                pauseButton.setVisibility(GONE);
                playButton.setVisibility(VISIBLE);
                break;

            case PAUSE:
            case PAUSE_NEXT_MEDIA:
                if (mediaController.canPlay(mediaController.getCurrentTrack())) {
                    mediaController.resume();
                    pauseButton.setVisibility(VISIBLE);
                    playButton.setVisibility(GONE);
                }
                break;

            case STOP:
            case END_REACHED:
            case CAN_NOT_PLAY:
                pauseButton.setVisibility(VISIBLE);
                playButton.setVisibility(GONE);
                mediaController.reloadCurrentTrack();
                break;

            case DESTROY:
                mediaController.reloadCurrentTrack();
                break;
        }
    }

    /**
     * DESTROY returns before updateDuration, leaving the buttons and duration as they were; any
     * state not listed shows the play button.
     */
    private void updatePlayPauseButtons(MEDIA_PLAYER_STATE state) {
        updateCircularLoader(state);
        switch (state) {
            case PLAYING:
            case READY_TO_PLAY:
            case NEXT_MEDIA:
                pauseButton.setVisibility(VISIBLE);
                playButton.setVisibility(GONE);
                break;

            case PAUSE:
            case PAUSE_NEXT_MEDIA:
            case STOP:
            case END_REACHED:
            case CAN_NOT_PLAY:
                pauseButton.setVisibility(GONE);
                playButton.setVisibility(VISIBLE);
                break;

            case DESTROY:
                return;

            default:
                pauseButton.setVisibility(GONE);
                playButton.setVisibility(VISIBLE);
                break;
        }

        updateDuration();
    }

    /**
     * Ignored until setup has run. PLAYING and PAUSE show a white determinate ring, READY_TO_PLAY
     * and NEXT_MEDIA a red spinning one. The isIndeterminate checks stop repeated events from
     * restarting the animation; other states keep the current look.
     */
    public void updateCircularLoader(MEDIA_PLAYER_STATE state) {
        if (setupDone)
            switch (state) {
                case PLAYING:
                case PAUSE:
                    if (circularProgress.isIndeterminate()) {
                        circularProgress.setIndeterminate(false);
                        circularProgress.setColor(getResources().getColor(android.R.color.white));
                        circularProgress.stopAnimation();
                    }
                    break;
                case READY_TO_PLAY:
                case NEXT_MEDIA:
                    if (!circularProgress.isIndeterminate()) {
                        circularProgress.setIndeterminate(true);
                        circularProgress.setColor(getResources().getColor(R.color.red));
                        circularProgress.startAnimation();
                    }
                    break;
                default:
                    break;
            }
    }

    /**
     * Offline tracks show their modified date in the artist line instead of the uploader; with no
     * track both lines are cleared.
     */
    private void updateTitles() {
        if (mediaController.getCurrentTrack() != null) {
            if (mediaController.getCurrentTrack().isOffline()) {
                artistView.setText(TimeFormatter.formatDate(mediaController.getCurrentTrack().getDateModified()));
            } else {
                artistView.setText(mediaController.getCurrentTrack().getUploader());
            }

            if (!mediaController.getCurrentTrack().isOffline()) {
                trackView.setText(mediaController.getCurrentTrack().getTitle());
            } else {
                trackView.setText(mediaController.getCurrentTrack().getTitle());
            }
        } else {
            artistView.setText(null);
            trackView.setText(null);
        }
    }

    /**
     * The whole avatar area is hidden when there is no track or its thumb is empty. Online and
     * offline tracks use separate image views with different placeholders.
     */
    private void updateThumbnail() {
        if (mediaController.getCurrentTrack() == null || StringUtils.isEmpty(mediaController.getCurrentTrack().getThumb())) {
            avatarLayout.setVisibility(GONE);
        } else {
            avatarLayout.setVisibility(VISIBLE);
            if (!mediaController.getCurrentTrack().isOffline()) {
                onlineAvatar.setVisibility(VISIBLE);
                offlineAvatar.setVisibility(GONE);
                ThumbnailLoader.load(getContext(), mediaController.getCurrentTrack().getThumb(), onlineAvatar, R.mipmap.ic_placeholder_16x9);
            } else {
                onlineAvatar.setVisibility(GONE);
                offlineAvatar.setVisibility(VISIBLE);
                ThumbnailLoader.load(getContext(), mediaController.getCurrentTrack().getThumb(), offlineAvatar, R.mipmap.ic_placeholder);
            }
        }
    }

    private void updateDuration() {
        durationView.setText(
                TimeFormatter.formatTime(mediaController.getDuration()));
    }

    /**
     * Stores the offset and passes it to the registered listeners.
     */
    public void notifyPanelOffset(int offset) {
        this.panelOffset = offset;

        // Each listener is called only when the offset differs from the value its getOffset() returns;
        // null entries are skipped.
        for (OffsetListener listener : listeners) {
            if (listener != null && offset != listener.getOffset())
                listener.setOffset(offset);
        }
    }

    /**
     * A set, so a listener added twice is notified once; its iteration order is not defined.
     */
    private final Set<OffsetListener> listeners = new HashSet<>();

    public View getPanelContainer() {
        return panelContainer;
    }
}
