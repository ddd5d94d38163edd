/*
 * Keeps one process-wide LibVLC player, built once when the class loads, playing media in the
 * background, and drives it from broadcasts. A track broadcast pauses the current media and, one
 * second later, plays either the track's cached stream URL or streams extracted again, choosing
 * the URL by the quality preference. VLC events, a 500 ms progress poll and buffering changes go
 * back out as state, progress and buffer broadcasts. Each state broadcast also updates the
 * foreground notification and its artwork, or removes the notification for DESTROY. Calls pause
 * playing media and resume it afterwards, screen-off pauses it, and a static sleep timer can end
 * playback.
 */
package com.lorsanor.mazideo.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.webkit.URLUtil;

import com.lorsanor.mazideo.application.MainApplication;
import com.lorsanor.mazideo.controller.MediaController;
import com.lorsanor.mazideo.controller.manager.EventDispatcher;
import com.lorsanor.mazideo.model.ModelManager;
import com.lorsanor.mazideo.model.PreferenceManager;
import com.lorsanor.mazideo.model.vo.MediaStreamObject;
import com.lorsanor.mazideo.model.vo.TrackVo;
import com.lorsanor.mazideo.utils.AppLogger;
import com.lorsanor.mazideo.utils.TimeUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import org.parceler.Parcels;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.AndroidUtil;

import ytengineer.stream_info.StreamInfo;
import ytengineer.stream_info.extractor.StreamExtractor;

public class MediaPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = MediaPlayerService.class.getSimpleName();
    /**
     * When true, playMedia loads the new media but does not start it; onDestroy sets it back to
     * false.
     */
    public static boolean launchMusicTube;

    /**
     * Created on first use; onDestroy sets the field back to null, so the next call fetches it
     * again from StreamExtractor.getInstance().
     */
    public static StreamExtractor getStreamExtractor() {
        if (streamExtractor == null) {
            streamExtractor = StreamExtractor.getInstance();
        }
        return streamExtractor;
    }

    private static StreamExtractor streamExtractor;

    /** Sleep **/
    private static CountDownTimer sleepTimer;
    /**
     * Updated on every tick of the running timer; cancelSleepTimer resets it to the saved sleep
     * preference, not to zero.
     */
    private static long sleepRemainingMillis = 0L;
    /**
     * Length of the latest timer. isSleepTimerActive counts a timer as active only after a tick
     * has stored a remaining time below this length.
     */
    private static long sleepDurationMillis = 0L;

    /**
     * Both are static, so one player serves every service instance and keeps its state between
     * them; getMediaPlayer hands the same player to other classes.
     */
    private static LibVLC libVlc;
    private static MediaPlayer mediaPlayer;


    public static MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /** Initializes LibVLC and mediaPlayer **/
    static {
        // Runs before any service instance exists, so MainApplication and the preferences must
        // already be usable. The options turn on HTTP reconnection, network caching, OpenSL ES
        // audio output, audio time stretching and verbose logging.
        ArrayList<String> options = new ArrayList<String>();
        options.add("--http-reconnect");
        options.add("--network-caching=2000");
        options.add("--aout=opensles");
        options.add("--audio-time-stretch");
        options.add("-vvv");
        libVlc = new LibVLC(MainApplication.getInstance(), options);
        mediaPlayer = new MediaPlayer(libVlc);
        // The first rate comes from the saved speed preference; updateSpeed applies later changes.
        mediaPlayer.setRate(PreferenceManager.getInstance().getMediaSpeed());
    }


    /** Manage media player sleepTimer **/
    public static void cancelSleepTimer() {
        // Does nothing if no timer was ever started; otherwise it stops the countdown, restores
        // the remaining time from the preference and posts a sleep-off event.
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepRemainingMillis = PreferenceManager.getInstance().getTimeSleep();
            EventDispatcher.MANAGER.postOnSleepEvent(false);
        }
    }

    public static boolean isSleepTimerActive() {
        return sleepTimer != null && sleepRemainingMillis < sleepDurationMillis;
    }

    public static long getSleepRemainingMillis() {
        return sleepRemainingMillis;
    }

    /**
     * Cancelling first means only one countdown runs at a time. Ticks come every second, so for
     * 60000 ms onTick stores values just under 60000 and counting down, and onFinish fires after
     * about a minute.
     */
    public static void startSleepTimer(long timeSleep) {
        cancelSleepTimer();
        sleepDurationMillis = timeSleep;
        sleepTimer = new CountDownTimer(timeSleep, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                sleepRemainingMillis = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                // Playback is torn down through MediaController only if media is actually playing;
                // the timer is reset and a sleep-off event posted either way.
                if (libVlc != null && mediaPlayer != null && mediaPlayer.isPlaying()) {
                    MediaController.getInstance(MainApplication.getInstance()).destroy();
                }
                cancelSleepTimer();
                EventDispatcher.MANAGER.postOnSleepEvent(false);
            }
        };
        sleepTimer.start();
        EventDispatcher.MANAGER.postOnSleepEvent(true);
    }

    /** Receivers **/
    private IntentFilter screenOffFilter;
    /**
     * Created once and registered under two filters; onDestroy unregisters it.
     */
    private BroadcastReceiver receiver;

    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    /**
     * Set only when a call paused media that was playing, so the idle call state resumes only
     * playback the call interrupted.
     */
    private boolean resumeAfterCall;

    /** Notifications **/
    private boolean foregroundStarted;
    private MediaNotification mediaNotification;
    private NotificationManagerCompat notificationManager;

    /** Handlers **/
    private Handler progressHandler;
    /**
     * These handlers are created in onStartCommand on the main thread, so runnables posted to them
     * run there, in posting order.
     */
    private Handler stateHandler;
    /**
     * Holds the delayed linkRunnable; playTrack removes any pending copy, so only the latest track
     * request runs.
     */
    private Handler linkHandler;

    /** Intents **/
    private Intent streamLinkIntent;
    private Intent progressIntent;
    private Intent stateIntent;
    private Intent bufferIntent;

    /** Track **/
    private TrackVo track;
    /**
     * Set during a track switch so the Paused event caused by playTrack's own pauseMedia is not
     * reported to the UI as a user pause.
     */
    private boolean isNextMedia;
    private boolean offline;
    /**
     * Length and position in milliseconds as last stored by updateProgress; seekTo and the
     * notification scale VLC's 0-to-1 position by this duration.
     */
    private int duration;
    private int position;
    private int bufferingPercent;
    /**
     * Picasso keeps only a weak reference to a Target, so this field keeps it reachable while
     * artwork loads; it is created once and reused.
     */
    private Target artworkTarget;
    /**
     * URL of the last artwork requested, so refreshNotification starts a new load only when the
     * avatar URL changes.
     */
    private String loadedAvatarUrl;
    private String songName;
    private String artistName;
    private String avatarUrl;

    /** Go through progress changes and notify if changed **/
    private Runnable progressRunnable = new Runnable() {
        // Reposts itself every 500 ms until a removeCallbacks stops it; startProgressUpdates
        // removes a pending copy first, so only one loop runs.
        @Override
        public void run() {
            updateProgress();
            progressHandler.postDelayed(this, 500);
        }
    };

    /** Link expiration and stream extractor checker **/
    private Runnable linkRunnable = new Runnable() {
        // Runs one second after playTrack. An online track reuses its stored stream URL when
        // TimeUtils reports it unexpired and its view count is positive. Otherwise the streams are
        // extracted again for its YouTube id, stored on the track, broadcast and played. An
        // offline track goes straight to playMedia.
        @Override
        public void run() {
            if (!offline) {
                boolean isExpired = TimeUtils.isExpired(getPlaybackUrl());
                AppLogger.logError("IS EXPIRED LINK = " + isExpired);
                if (!isExpired && track.getViewCount() > 0) {
                    isNextMedia = false;
                    playMedia();
                } else {
                    getStreamExtractor().prepare(ModelManager.youtubeService, "https://www.youtube.com/watch?v=" + track.getYtId());
                    getStreamExtractor().extract(new StreamExtractor.Callback() {
                        @Override
                        public void onSuccess(StreamInfo info) {
                            // Every outcome clears isNextMedia, so later Paused events reach the
                            // UI again.
                            isNextMedia = false;
                            // Results for a track other than the current one are ignored
                            if (info == null || info.id.equals(track.getYtId())) {
                                // A null result, or one without video streams, leaves nothing to
                                // play, so CAN_NOT_PLAY is broadcast.
                                if (info != null && info.video_streams != null && info.video_streams.size() > 0) {
                                    ModelManager.updateStreamInfo(track, info);
                                    broadcastStreamLink();
                                    playMedia();
                                } else {
                                    broadcastState(MediaController.MEDIA_PLAYER_STATE.CAN_NOT_PLAY);
                                }
                            }
                        }
                        @Override
                        public void onError(int reason) {
                            isNextMedia = false;
                            broadcastState(MediaController.MEDIA_PLAYER_STATE.CAN_NOT_PLAY);
                        }
                    });
                }
            } else {
                isNextMedia = false;
                playMedia();
            }
        }
    };


    /** Setup media player and handlers **/
    @Override
    public void onCreate() {
        AppLogger.logErrorTagged(TAG, "Creating Service");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command runs initialize again, rebuilding handlers, intents and the
        // notification helper. registerBroadcastReceiver skips registration once the receiver
        // exists. START_STICKY asks the system to recreate the service after it is killed.
        initialize();
        startReceivers();
        return START_STICKY;
    }

    /**
     * Order matters: the handlers must exist before startProgressUpdates posts the progress loop,
     * and the intents before the player listener can broadcast.
     */
    private void initialize(){
        resumeAfterCall = false;
        foregroundStarted = false;
        bufferingPercent = 0;
        progressHandler = new Handler();
        stateHandler = new Handler();
        linkHandler = new Handler();
        notificationManager = NotificationManagerCompat.from(this);
        stateIntent = new Intent("com.lorsanor.mazideo.media.service.state");
        bufferIntent = new Intent("com.lorsanor.mazideo.media.buffer");
        progressIntent = new Intent("com.lorsanor.mazideo.media.progress");
        streamLinkIntent = new Intent("com.lorsanor.mazideo.media.service.streamlink");
        screenOffFilter = new IntentFilter();
        startTelephonyListener();
        startProgressUpdates();
        setupMediaPlayerListener();
        mediaNotification = new MediaNotification(this);
    }

    private void startReceivers(){
        registerBroadcastReceiver();
    }

    private void setupMediaPlayerListener() {
        // Replaces any earlier listener on the shared player with one bound to this service
        // instance.
        mediaPlayer.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                int pos = (int) (mediaPlayer.getLength() * mediaPlayer.getPosition());
                switch (event.type) {
                    case MediaPlayer.Event.Playing:
                        AppLogger.logError("Playing");
                        // PLAYING carries VLC's media length in milliseconds as the duration
                        // extra.
                        broadcastState(MediaController.MEDIA_PLAYER_STATE.PLAYING, (int) mediaPlayer.getLength());
                        break;
                    case MediaPlayer.Event.Paused:
                        // A pause caused by a track switch is suppressed once, and the flag is
                        // cleared so the next pause is reported.
                        if (!isNextMedia) broadcastState(MediaController.MEDIA_PLAYER_STATE.PAUSE);
                        AppLogger.logError("Paused isNextMedia = " + isNextMedia);
                        isNextMedia = false;
                        break;
                    case MediaPlayer.Event.Stopped:
                        AppLogger.logError("Stopped");
                        break;
                    case MediaPlayer.Event.EndReached:
                        broadcastState(MediaController.MEDIA_PLAYER_STATE.END_REACHED);
                        AppLogger.logError("EndReached");
                        break;
                    case MediaPlayer.Event.EncounteredError:
                        broadcastState(MediaController.MEDIA_PLAYER_STATE.CAN_NOT_PLAY);
                        AppLogger.logError("MediaPlayerEncounteredError");
                        break;
                    case MediaPlayer.Event.TimeChanged:
                        break;
                    case MediaPlayer.Event.PositionChanged:
                        break;
                    case MediaPlayer.Event.Vout:
                        break;
                    case MediaPlayer.Event.ESAdded:
                        break;
                    case MediaPlayer.Event.MediaChanged:
                        break;
                    case MediaPlayer.Event.Opening:
                    // Opening and Buffering both pass the event's buffering percentage to
                    // setBuffering.
                    case MediaPlayer.Event.Buffering:
                        setBuffering((int) event.getBuffering());
                        break;
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is only started.
        return null;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    /**
     * Listen for in coming calls
     **/
    private void startTelephonyListener() {
        AppLogger.logDebug(TAG, "Starting telephony");
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        AppLogger.logDebug(TAG, "Starting listener");
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                AppLogger.logDebug(TAG, "Starting CallStateChange");
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        // On idle, playback resumes only when a call had paused playing media; the
                        // flag is cleared either way.
                        if (libVlc != null && resumeAfterCall && !mediaPlayer.isPlaying()) {
                            resumeMedia();
                        }
                        resumeAfterCall = false;
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        // Ringing or an answered call pauses playing media and records that it
                        // should resume.
                        if (libVlc != null && mediaPlayer != null && mediaPlayer.isPlaying()) {
                            pauseMedia();
                            resumeAfterCall = true;
                        }
                        break;
                }
            }
        };
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void registerBroadcastReceiver() {
        // The null check keeps a repeated start command from registering the receiver again. Link
        // broadcasts carry a quality update, a speed update or a new track, told apart by which
        // extra key is present, so their extras must not be null.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("com.lorsanor.mazideo.media.seekbar")) {
                        seekTo(intent);
                    } else if (intent.getAction().equals("com.lorsanor.mazideo.media.link")) {
                        if (intent.getExtras().containsKey("MEDIA_PLAYER_QUALITY_UPDATE")) {
                            refreshQuality();
                        } else if (intent.getExtras().containsKey("MEDIA_PLAYER_SPEED_UPDATE")) {
                            updateSpeed();
                        } else {
                            playTrack(intent);
                        }
                    } else if (intent.getAction().equals("com.lorsanor.mazideo.media.ui.state")) {
                        handleUiState(intent);
                    } else if (intent.getAction().equals("com.lorsanor.mazideo.notification.update")) {
                        updateNotification();
                    } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                        pauseMedia();
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.lorsanor.mazideo.media.seekbar");
            filter.addAction("com.lorsanor.mazideo.media.link");
            filter.addAction("com.lorsanor.mazideo.media.ui.state");
            filter.addAction("com.lorsanor.mazideo.notification.update");
            // Screen-off is registered through its own filter. Both registrations use the same
            // receiver, so the single unregisterReceiver in onDestroy removes both.
            screenOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(receiver, screenOffFilter);
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Buffering indicator
     **/
    public void setBuffering(int percent) {
        // Once buffering is already at 100, further 100 reports are dropped: with a stored 100, an
        // incoming 100 is skipped and an incoming 40 is forwarded.
        if (bufferingPercent != 100 || percent != 100){
            // broadcastBuffering stores the percent itself, once it has seen that it changed.
            broadcastBuffering(percent);
        }
    }

    /**
     * Start the seekbar update broadcast.
     **/
    private void startProgressUpdates() {
        progressHandler.removeCallbacks(progressRunnable);
        progressHandler.post(progressRunnable);
    }

    /**
     * Works only while playing. The position is VLC's 0-to-1 fraction times the stored duration:
     * with a duration of 200000 and a fraction of 0.25, the position is 50000. It broadcasts only
     * when a value changed and the position is past zero, and then also marks buffering as
     * complete.
     */
    private void updateProgress() {
        if (mediaPlayer.isPlaying() && progressIntent != null) {
            int dur = (int) mediaPlayer.getLength();
            int pos = (int) (duration * mediaPlayer.getPosition());
            if (dur != duration || pos != position) {
                duration = dur;
                position = pos;
                progressIntent.putExtra("MEDIA_PLAYER_SEEK_POSITION", String.valueOf(position));
                progressIntent.putExtra("MEDIA_PLAYER_DURATION", String.valueOf(duration));
                if (pos > 0) {
                    sendBroadcast(progressIntent);
                    broadcastBuffering(100);
                }
            }
        }
    }

    /**
     * Broadcast UI play state to update UI.
     **/
    private void broadcastState(final MediaController.MEDIA_PLAYER_STATE state, final int... durations) {
        // Posts to stateHandler, so the shared stateIntent is filled and sent on the main thread.
        // When no handler exists, nothing is sent. DESTROY removes the notification; every other
        // state updates it.
        if (stateHandler != null) {
            stateHandler.post(new Runnable() {
                @Override
                public void run() {
                    stateIntent.putExtra("MEDIA_PLAYER_STATE", state);
                    if (durations != null && durations.length > 0) {
                        stateIntent.putExtra("MEDIA_PLAYER_DURATION", String.valueOf(durations[0]));
                    }
                    sendBroadcast(stateIntent);
                    if (state == MediaController.MEDIA_PLAYER_STATE.DESTROY) {
                        cancelNotification();
                    } else {
                        refreshNotification(state);
                    }
                    AppLogger.logErrorTagged(TAG, "---SEND--------STATE = " + state);
                }
            });
        }
    }

    /**
     * Broadcast stream link to components.
     **/
    private void broadcastStreamLink() {
        // Sends the track with its newly stored streams, wrapped with Parceler, so other
        // components receive the fresh links.
        streamLinkIntent.putExtra("MEDIA_PLAYER_OBJECT", Parcels.wrap(track));
        sendBroadcast(streamLinkIntent);
    }

    /**
     * Broadcast buffering to components.
     **/
    private void broadcastBuffering(final int percent) {
        // Stores the new value before posting, so a repeated percent is dropped: 40, 40, 100 sends
        // only 40 and 100.
        if (percent != bufferingPercent){
            bufferingPercent = percent;
            stateHandler.post(new Runnable() {
                @Override
                public void run() {
                    bufferIntent.putExtra("MEDIA_PLAYER_BUFFERING", String.valueOf(percent));
                    sendBroadcast(bufferIntent);
                }
            });
        }
    }

    /**
     * The extra is in milliseconds and becomes VLC's fraction through the stored duration: 30000
     * of 120000 gives 0.25, and values at or past the end are set to 1.0. With a duration of 0,
     * the division gives infinity or NaN, neither below 1, so the position becomes 1.0. Seeking
     * happens only while playing or paused.
     */
    public void seekTo(Intent intent) {
        int pos = intent.getIntExtra("MEDIA_PLAYER_SEEK_POSITION", 0);
        MediaController.MEDIA_PLAYER_STATE playerState = MediaController.getInstance(getApplicationContext()).getPlayerState();
        if (mediaPlayer.isPlaying() || playerState.equals(MediaController.MEDIA_PLAYER_STATE.PAUSE)) {
            progressHandler.removeCallbacks(progressRunnable);
            float p = (float) pos / duration;
            if (p < 1.0f) {
                mediaPlayer.setPosition(p);
            } else {
                mediaPlayer.setPosition(1.0F);
            }
            startProgressUpdates();
            refreshNotification(playerState);
        }
    }

    /**
     * Handle UI player state actions.
     **/
    private void handleUiState(Intent intent) {
        // A missing state extra is ignored. STOP and DESTROY both only stop playback here, and any
        // other state does nothing.
        MediaController.MEDIA_PLAYER_STATE state = (MediaController.MEDIA_PLAYER_STATE) intent.getSerializableExtra("MEDIA_PLAYER_STATE");
        if (state != null) {
            switch (state) {
                case PAUSE:
                    pauseMedia();
                    break;
                case STOP:
                    stopMedia();
                    break;
                case READY_TO_PLAY:
                    resumeMedia();
                    break;
                case DESTROY:
                    stopMedia();
                    break;
                default:
                    break;
            }
        }
    }

    public synchronized void pauseMedia() {
        AppLogger.logDebug(TAG, "Pausing Media...");
        // Pauses only when playing, so a repeated call does nothing; the UI learns of the pause
        // through VLC's Paused event.
        if (libVlc != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public synchronized void resumeMedia() {
        AppLogger.logDebug(TAG, "Resuming Media...");
        // READY_TO_PLAY goes out before play(); PLAYING follows later from VLC's Playing event.
        if (libVlc != null && !mediaPlayer.isPlaying()) {
            broadcastState(MediaController.MEDIA_PLAYER_STATE.READY_TO_PLAY);
            mediaPlayer.play();
        }
    }

    public synchronized void playTrack(Intent intent) {
        // The track extra must be present, because the unwrapped track is used at once.
        songName = intent.getStringExtra("MEDIA_PLAYER_SONG_NAME");
        artistName = intent.getStringExtra("MEDIA_PLAYER_ARTIST_NAME");
        avatarUrl = intent.getStringExtra("MEDIA_PLAYER_AVATAR");
        track = Parcels.unwrap(intent.getParcelableExtra("MEDIA_PLAYER_OBJECT"));
        offline = track.isOffline();
        // NEXT_MEDIA is broadcast and isNextMedia set before pausing, so the Paused event this
        // pause triggers stays silent.
        broadcastState(MediaController.MEDIA_PLAYER_STATE.NEXT_MEDIA);
        isNextMedia = true;
        pauseMedia();
        resetProgressExtras();
        // Buffering restarts at 0; offline tracks report 100 at once because the stored 0 differs
        // from 100.
        if (offline) {
            bufferingPercent = 0;
            broadcastBuffering(100); // Offline media needs no buffering
        } else {
            bufferingPercent = 0;
        }
        // Playback is deferred one second to linkRunnable and replaces any pending request, so
        // quick successive requests play only the last one.
        linkHandler.removeCallbacks(linkRunnable);
        linkHandler.postDelayed(linkRunnable, 1000);
    }

    private void refreshQuality() {
        // Only while playing: it keeps the current 0-to-1 position, reloads the media, whose URL
        // is chosen again with the new quality preference, and seeks back, clamped to 1.0.
        if (mediaPlayer.isPlaying()) {
            progressHandler.removeCallbacks(progressRunnable);
            float position = mediaPlayer.getPosition();
            broadcastState(MediaController.MEDIA_PLAYER_STATE.READY_TO_PLAY);
            playMedia();
            startProgressUpdates();
            if (position < 1.0f) {
                mediaPlayer.setPosition(position);
            } else {
                mediaPlayer.setPosition(1.0f);
            }
        }
    }

    private void updateSpeed() {
        if (mediaPlayer != null) {
            // The new rate applies to the playing media at once, and the notification is redrawn
            // in the current player state.
            mediaPlayer.setRate(PreferenceManager.getInstance().getMediaSpeed());
            refreshNotification(MediaController.getInstance(getApplicationContext()).getPlayerState());
        }
    }

    private void resetProgressExtras() {
        // Sends a position and duration of 0 so listeners clear their progress; any exception
        // while sending is ignored.
        try {
            if (progressIntent != null) {
                progressIntent.putExtra("MEDIA_PLAYER_SEEK_POSITION", String.valueOf(0));
                progressIntent.putExtra("MEDIA_PLAYER_DURATION", String.valueOf(0));
                sendBroadcast(progressIntent);
            }
        } catch (Exception ignore) { }
    }

    private String getPlaybackUrl(){
        String url = null;
        // An offline track plays its stored path. An online track without streams gives null,
        // which playMedia turns into CAN_NOT_PLAY. With streams at 1080, 720 and 360 and a
        // preference of 480, the loop returns the 360 URL.
        if (track.isOffline()) {
            url = track.getPath();
        } else {
            if (track.getVideoStreams() == null || track.getVideoStreams().size() == 0) return null;
            int quality = PreferenceManager.getInstance().getMediaQuality();
            // Streams run from the highest quality down, so the first one not above the preferred
            // quality is the preferred one or, when it is missing, the next lower one.
            for (MediaStreamObject videoStreamVo : track.getVideoStreams()) {
                if (videoStreamVo.getQuality() <= quality) {
                    return videoStreamVo.getUrl();
                }
            }
            // Reaching this line means no stream is at or below the preference; for a list sorted
            // from highest down, the last and lowest stream is used, e.g. 360 for a preference of
            // 240.
            if (quality > track.getVideoStreams().get(0).getQuality()) {
                url = track.getVideoStreams().get(0).getUrl();
            } else if (quality < track.getVideoStreams().get(track.getVideoStreams().size() - 1).getQuality()) {
                url = track.getVideoStreams().get(track.getVideoStreams().size() - 1).getUrl();
            }
        }
        return url;
    }

    public synchronized void playMedia() {
        // A null URL, or an online URL that URLUtil rejects, broadcasts CAN_NOT_PLAY. Otherwise
        // the player is stopped and given new Media: offline paths go in as they are, and online
        // URLs go through AndroidUtil.LocationToUri.
        String url = getPlaybackUrl();
        AppLogger.logDebug(TAG, "Playing Media..." + url);
        if (url != null && (offline || URLUtil.isValidUrl(url))){
            mediaPlayer.stop();
            Media media = offline ? new Media(libVlc, url) : new Media(libVlc, AndroidUtil.LocationToUri(url));
            mediaPlayer.setMedia(media);
            AppLogger.logError("playMedia sIsLaunchMusicTube = " + launchMusicTube);
            if (!launchMusicTube) {
                mediaPlayer.play();
            }
         } else broadcastState(MediaController.MEDIA_PLAYER_STATE.CAN_NOT_PLAY);
    }

    public synchronized void stopMedia() {
        // Broadcasts STOP before stopping VLC and then zeroes the progress listeners.
        AppLogger.logDebug(TAG, "Stopping Media...");
        if (libVlc != null) {
            broadcastState(MediaController.MEDIA_PLAYER_STATE.STOP);
            mediaPlayer.stop();
        }
        resetProgressExtras();
    }

    public synchronized void destroyMedia() {
        // Unlike stopMedia, it stops VLC first and broadcasts DESTROY, which also removes the
        // notification.
        AppLogger.logDebug(TAG, "Destroy Media...");
        if (libVlc != null) {
            mediaPlayer.stop();
        }
        broadcastState(MediaController.MEDIA_PLAYER_STATE.DESTROY);
        resetProgressExtras();
    }

    /**
     * Remove notification
     **/
    private void cancelNotification() {
        // Every notification here is posted under this one id, so cancelling it removes the player
        // notification.
        if (notificationManager != null) {
            notificationManager.cancel(11111);
        }
    }

    @Override
    public void onDestroy() {
        // releaseResources runs while the handlers still exist and also cancels the static sleep
        // timer, so tearing down the service ends any sleep countdown.
        super.onDestroy();
        releaseResources();
        // The player outlives the service, so it lets go of this service's listener.
        mediaPlayer.setEventListener(null);
        if (receiver != null) unregisterReceiver(receiver);
        if (phoneStateListener != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        broadcastState(MediaController.MEDIA_PLAYER_STATE.DESTROY);
        cancelNotification();
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
            progressHandler = null;
        }
        if (stateHandler != null) {
            stateHandler = null;
        }
        if (linkHandler != null) {
            linkHandler.removeCallbacks(linkRunnable);
            linkHandler = null;
        }
        // Clearing the static extractor and launch flag lets the next service instance start from
        // defaults.
        streamExtractor = null;
        launchMusicTube = false;
    }


    private void releaseResources() {
        // Stops the sleep timer and the media and broadcasts DESTROY before removing the pending
        // progress and link runnables.
        cancelSleepTimer();
        destroyMedia();
        if (progressHandler != null) progressHandler.removeCallbacks(progressRunnable);
        if (linkHandler != null) linkHandler.removeCallbacks(linkRunnable);
    }

    /**
     * Show notification with the artwork bitmap, starting the foreground service on first use
     **/
    @SuppressLint("NewApi")
    public void showNotification(Bitmap bitmap) {
        // Does nothing before a track has been set. The first call promotes the service to the
        // foreground with this notification; later calls replace it by id. The ongoing flag marks
        // it as an ongoing event that the user cannot dismiss.
        if (track != null) {
            Notification n = buildNotification(bitmap);
            n.flags |= Notification.FLAG_ONGOING_EVENT;
            if (foregroundStarted && notificationManager != null) {
                if (notificationManager != null) {
                    try {
                        notificationManager.notify(11111, n);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                foregroundStarted = true;
                startForeground(11111, n);
            }
        }
    }

    private Notification buildNotification(Bitmap bitmap) {
        // MediaNotification builds it from the current song and artist names. A non-null
        // notification is also posted here at once, and a null one is returned as null.
        Notification notification = mediaNotification.create(this, bitmap, songName ,artistName);
        if (notification == null) {
            notification = null;
        } else {
            notificationManager.notify(11111, notification);
        }
        return notification;
    }

    public void updateNotification() {
        // Handles the notification update broadcast by posting MediaNotification's refreshed
        // notification under the shared id.
        if (mediaNotification != null) {
            Notification notification = mediaNotification.refresh();
            if (notification != null) notificationManager.notify(11111, notification);
        }
    }

    private void refreshNotification(MediaController.MEDIA_PLAYER_STATE state) {
        // Writes the state and the current position in milliseconds into the notification, then
        // requests artwork only when the avatar URL differs from the last one requested. Both
        // loaded and failed artwork end in showNotification, which starts the foreground service
        // the first time.
        if (notificationManager != null && mediaNotification != null) {
            Notification notification = mediaNotification.update(state, (int) (duration * mediaPlayer.getPosition()));
            if (notification != null) notificationManager.notify(11111, notification);
            if (artworkTarget == null) {
                artworkTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        showNotification(bitmap);
                    }
                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) { showNotification(null); }
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) { }
                };
            }
            if (loadedAvatarUrl == null || !loadedAvatarUrl.equals(avatarUrl)) {
                loadedAvatarUrl = avatarUrl;
                if (!offline) {
                    // Online artwork is cropped to 16:9, using the system large-icon height as its
                    // width: 64 px gives 64 / 1.777…, which is 36 px tall.
                    int width = (int) getResources().getDimension(android.R.dimen.notification_large_icon_height);
                    int height = (int) (width / (double) (16f / 9f));
                    Picasso.with(this)
                            .load(avatarUrl)
                            .centerCrop()
                            .resize(width, height)
                            .into(artworkTarget);
                } else {
                    Picasso.with(this).load(avatarUrl).into(artworkTarget);
                }
            }
        }
    }
}
