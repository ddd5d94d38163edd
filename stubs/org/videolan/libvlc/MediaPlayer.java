/*
 * Unlike LibVLC, which decodes the media and keeps sending TimeChanged and PositionChanged while
 * it plays, this stub only moves a clock forward. The only events it sends are Opening, Buffering,
 * Playing, Paused, Stopped, EndReached and EncounteredError, and setMedia sends no MediaChanged.
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

// Stands in for LibVLC's media player. It plays nothing: it keeps the state and the time at the set
// rate on the main looper's clock, takes the length from the media's WAV header, and sends the
// player's events to the listener on the main looper.
public class MediaPlayer {
    private static final int IDLE = 0, OPENING = 1, PLAYING = 2, PAUSED = 3, ENDED = 4, ERROR = 5;

    public static class Event {
        public static final int MediaChanged = 0, Opening = 1, Buffering = 2, Playing = 3, Paused = 4,
                Stopped = 5, EndReached = 6, EncounteredError = 7, TimeChanged = 8, PositionChanged = 9,
                Vout = 10, ESAdded = 11;

        public final int type;
        private final float buffering;

        Event(int type, float buffering) {
            this.type = type;
            this.buffering = buffering;
        }

        public float getBuffering() {
            return buffering;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private EventListener listener;
    private Media media;
    private int state = IDLE;
    private float rate = 1f;
    // Time in ms at startedAt (the looper clock's uptime) while playing, the time reached otherwise.
    private long time;
    private long startedAt;
    private final Runnable end = () -> {
        time = media.length;
        state = ENDED;
        send(Event.EndReached, 0);
    };

    private final IVLCVout vout = new IVLCVout() {
        private final List<Callback> callbacks = new ArrayList<>();
        private boolean attached;

        // The view is ignored, whereas LibVLC draws the video onto the given surface.
        @Override
        public void setVideoView(SurfaceView videoSurfaceView) {
        }

        @Override
        public void attachViews() {
            attached = true;
            for (Callback callback : callbacks) {
                callback.onSurfacesCreated(this);
            }
        }

        @Override
        public void detachViews() {
            attached = false;
            for (Callback callback : callbacks) {
                callback.onSurfacesDestroyed(this);
            }
        }

        @Override
        public boolean areViewsAttached() {
            return attached;
        }

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }
    };

    /**
     * The LibVLC instance is ignored here, whereas LibVLC builds its native player from it.
     */
    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public Media getMedia() {
        return media;
    }

    public void setMedia(Media media) {
        this.media = media;
        state = IDLE;
        time = 0;
        handler.removeCallbacks(end);
    }

    // Reads the length first when the media has none yet.
    public void play() {
        if (media == null || state == OPENING || state == PLAYING) {
            return;
        }
        if (media.length >= 0) {
            start();
            return;
        }
        state = OPENING;
        send(Event.Opening, 0);
        final Media opening = media;
        new Thread(() -> {
            long length = opening.readLength();
            handler.post(() -> {
                if (opening != media || state != OPENING) {
                    return;
                }
                if (length < 0) {
                    state = ERROR;
                    send(Event.EncounteredError, 0);
                } else {
                    opening.length = length;
                    send(Event.Buffering, 100);
                    start();
                }
            });
        }).start();
    }

    private void start() {
        if (state == ENDED) {
            time = 0;
        }
        state = PLAYING;
        startedAt = SystemClock.uptimeMillis();
        send(Event.Playing, 0);
        scheduleEnd();
    }

    public void pause() {
        if (state == PLAYING) {
            time = time();
            state = PAUSED;
            handler.removeCallbacks(end);
            send(Event.Paused, 0);
        }
    }

    public void stop() {
        if (state != IDLE) {
            state = IDLE;
            time = 0;
            handler.removeCallbacks(end);
            send(Event.Stopped, 0);
        }
    }

    public boolean isPlaying() {
        return state == PLAYING;
    }

    public long getLength() {
        return media == null || media.length < 0 ? 0 : media.length;
    }

    public float getPosition() {
        return getLength() > 0 ? time() / (float) getLength() : 0;
    }

    public void setPosition(float position) {
        time = (long) (position * getLength());
        startedAt = SystemClock.uptimeMillis();
        scheduleEnd();
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        time = time();
        startedAt = SystemClock.uptimeMillis();
        this.rate = rate;
        scheduleEnd();
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    // No video track is decoded.
    public void setVideoTrackEnabled(boolean enabled) {
    }

    private long time() {
        if (state != PLAYING) {
            return time;
        }
        return Math.min(media.length, time + (long) ((SystemClock.uptimeMillis() - startedAt) * rate));
    }

    private void scheduleEnd() {
        handler.removeCallbacks(end);
        if (state == PLAYING) {
            handler.postDelayed(end, (long) ((media.length - time) / rate));
        }
    }

    private void send(int type, float buffering) {
        handler.post(() -> {
            if (listener != null) {
                listener.onEvent(new Event(type, buffering));
            }
        });
    }
}
