/*
 * A single enum constant owns one Otto bus tied to the main thread and a list of objects
 * registered with it. Each post method wraps its arguments in a matching inner event object and
 * passes it to MainThreadBus.post. MainThreadBus runs the bus call at once on the main thread, or
 * queues it on the main looper when called from another thread. register and unregister check the
 * list first, so an object reaches the bus only once per register or unregister. The event types
 * are non-static inner classes, so every event instance holds a reference to MANAGER.
 */
package com.lorsanor.mazideo.controller.manager;

import com.lorsanor.mazideo.controller.MediaController;
import com.lorsanor.mazideo.model.vo.TrackVo;

import java.util.ArrayList;

/**
 * MANAGER is the only instance and is built when the enum class is first initialised, which
 * creates the bus and the list once per process.
 */
public enum EventDispatcher {
    MANAGER;

    private com.squareup.otto.Bus bus;
    private ArrayList registeredObjects;

    EventDispatcher() {

        // ThreadEnforcer.MAIN makes Otto throw if register, unregister or post run off the main
        // thread, which is why every bus call here goes through MainThreadBus.
        bus = new com.squareup.otto.Bus(com.squareup.otto.ThreadEnforcer.MAIN);
        // The list records registrations at call time, even when the bus call itself is deferred
        // to the main looper.
        registeredObjects = new ArrayList();

    }

    /**
     * Only the first flag is kept and a missing one becomes false: postMediaPlayerState(s) gives
     * flag false, and postMediaPlayerState(s, true, false) gives true.
     */
    public void postMediaPlayerState(MediaController.MEDIA_PLAYER_STATE state, boolean... flag) {
        post(new MediaPlayerStateEvent(state, flag));
    }

    public void postMediaPlayerProgressUpdate(int position, int duration) {
        post(new MediaPlayerProgressUpdateEvent(position, duration));
    }

    public void postMediaPlayerBuffering(int percent) {
        post(new MediaPlayerBufferingEvent(percent));
    }


    public void postOnNotifyQueueEvent(boolean notifyType) {
        post(new QueueEvent(notifyType));
    }

    public void postOnNotifyPlaylistEvent(boolean notifyType) {
        post(new PlaylistEvent(notifyType));
    }

    public void postOnNotifyLocalTrackEvent(boolean notifyType) {
        post(new LocalTrackEvent(notifyType));
    }

    public void postOnIapEvent(boolean isPremium) {
        post(new IapEvent(isPremium));
    }

    public void postOnSleepEvent(boolean enable) {
        post(new SleepEvent(enable));
    }

    public void postOnAppUpdateEvent(boolean available) {
        post(new AppUpdateEvent(available));
    }

    public void postOnLanguageUpdateEvent(boolean updated) {
        post(new LanguageUpdateEvent(updated));
    }

    public void postOnThemeUpdateEvent(boolean dark) {
        post(new ThemeUpdateEvent(dark));
    }

    public void postOnHeadPlayerUpdateEvent(boolean show) {
        post(new HeadPlayerUpdateEvent(show));
    }

    public void postOnSearchHistoryUpdateEvent(boolean isInsert) {
        post(new SearchHistoryUpdateEvent(isInsert));
    }

    public void postOnLaunchMusicTubeEvent(TrackVo track) {
        post(new LaunchMusicTubeEvent(track));
    }

    public void postOnDismissBottomSheetEvent(boolean status) {
        post(new DismissBottomSheetEvent(status));
    }

    public void register(Object object) {
        // contains compares with equals, so a second register of the same object is ignored and
        // the bus sees it once.
        if (!registeredObjects.contains(object)) {
            registeredObjects.add(object);
            // A registration and later posts from the same background thread are queued on the
            // main looper in call order, so the object is registered before those events are
            // delivered.
            MainThreadBus.register(bus, object);
        }

    }

    public void unregister(Object object) {
        // Objects that were never registered, or were already removed, are skipped without
        // touching the bus.
        if (registeredObjects.contains(object)) {
            registeredObjects.remove(object);
            MainThreadBus.unregister(bus, object);
        }
    }

    /**
     * Every post method funnels through here, so all events get the same main-thread handling.
     */
    private void post(Object object) {
        MainThreadBus.post(bus, object);
    }


    // -----------------------------------------------------------------------
    // EVENTS
    // -----------------------------------------------------------------------

    public class MediaPlayerStateEvent {
        private MediaController.MEDIA_PLAYER_STATE state;
        private boolean flag;

        /**
         * The varargs array is null only when a caller passes an explicit null, and it is empty
         * when no flag is given; both cases give false.
         */
        public MediaPlayerStateEvent(MediaController.MEDIA_PLAYER_STATE state, boolean... flag) {
            this.state = state;
            if (flag != null && flag.length > 0)
                this.flag = flag[0];
            else
                this.flag = false;
        }

        public MediaController.MEDIA_PLAYER_STATE getState() {
            return state;
        }

        public boolean getFlag() {
            return flag;
        }
    }

    public class MediaPlayerProgressUpdateEvent {
        private int position, duration;

        public MediaPlayerProgressUpdateEvent(int position, int duration) {
            this.position = position;
            this.duration = duration;
        }

    }

    public class MediaPlayerBufferingEvent {

        private int percent;

        public MediaPlayerBufferingEvent(int percent) {
            this.percent = percent;
        }
    }

    public class QueueEvent {
        boolean value;

        public QueueEvent(boolean value) {
            this.value = value;

        }

    }

    public class PlaylistEvent {
        boolean value;

        public PlaylistEvent(boolean value) {
            this.value = value;

        }

    }

    public class LocalTrackEvent {
        boolean value;

        public LocalTrackEvent(boolean value) {
            this.value = value;

        }

    }

    public class IapEvent {
        private boolean value;

        public IapEvent(boolean value) {
            this.value = value;

        }
    }

    public class SleepEvent {
        private boolean value;

        public SleepEvent(boolean value) {
            this.value = value;

        }
    }

    public class AppUpdateEvent {
        private boolean value;

        public AppUpdateEvent(boolean value) {
            this.value = value;

        }
    }

    public class LanguageUpdateEvent {
        private boolean value;

        public LanguageUpdateEvent(boolean value) {
            this.value = value;

        }
    }

    /**
     * Carries the flag passed as dark to postOnThemeUpdateEvent and, with HeadPlayerUpdateEvent
     * and DismissBottomSheetEvent, is one of the boolean events that exposes its value through a
     * getter.
     */
    public class ThemeUpdateEvent {
        private boolean value;

        public ThemeUpdateEvent(boolean value) {
            this.value = value;

        }

        public boolean getValue() {
            return value;
        }
    }

    public class HeadPlayerUpdateEvent {
        private boolean value;
        public HeadPlayerUpdateEvent(boolean value) {
            this.value = value;

        }
        public boolean getValue() {
            return value;
        }
    }

    public class SearchHistoryUpdateEvent {
        private boolean value;
        public SearchHistoryUpdateEvent(boolean value) {
            this.value = value;

        }
    }

    public class LaunchMusicTubeEvent {
        /**
         * Holds the track exactly as passed to postOnLaunchMusicTubeEvent, including null.
         */
        private TrackVo track;
        public LaunchMusicTubeEvent(TrackVo track) {
            this.track = track;

        }
        public TrackVo getTrack() {
            return track;
        }
    }

    public class DismissBottomSheetEvent {
        private boolean value;
        public DismissBottomSheetEvent(boolean value) {
            this.value = value;

        }

        public boolean getValue() {
            return value;
        }
    }
}
