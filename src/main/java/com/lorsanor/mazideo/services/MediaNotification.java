/*
 * create stores the context, artwork, title and artist and marks the notification as built.
 * refresh and update rebuild it from those stored values and the last state. Both return null
 * until create has run. Each rebuild returns a new Notification; nothing in this class posts it,
 * so the caller has to.
 */
package com.lorsanor.mazideo.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.NotificationCompat;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.controller.MediaController;

/**
 * The player's notification: artwork, title, artist and the previous, play or pause, next and
 * close buttons, whose broadcasts NotificationBroadcast handles. Nothing is built before create.
 */
public class MediaNotification {

    /**
     * Prefix of every button's broadcast action; the appended name, such as "pause" or "next",
     * tells the receiver which button was pressed.
     */
    private static final String ACTION = "com.lorsanor.mazideo.mediaplayer.";

    private Context context;
    private Bitmap artwork;
    private String title;
    private String artist;
    /**
     * Null until update is first called; that counts as not playing, so the play button shows.
     */
    private MediaController.MEDIA_PLAYER_STATE state;
    private boolean created;

    public MediaNotification(Context context) {
        this.context = context;
    }

    /**
     * Replaces the constructor's context, so every later rebuild uses the one passed here.
     */
    public Notification create(Context context, Bitmap artwork, String title, String artist) {
        this.context = context;
        this.artwork = artwork;
        this.title = title;
        this.artist = artist;
        created = true;
        return build();
    }

    /**
     * Rebuilds with the same artwork and text, for example after update has changed the state.
     */
    public Notification refresh() {
        return created ? build() : null;
    }

    /**
     * Shows the button for the state; the position is not shown.
     */
    public Notification update(MediaController.MEDIA_PLAYER_STATE state, int position) {
        this.state = state;
        return refresh();
    }

    private Notification build() {
        // NotificationBroadcast pauses in these states and resumes or reloads in the others.
        boolean playing = state == MediaController.MEDIA_PLAYER_STATE.PLAYING
                || state == MediaController.MEDIA_PLAYER_STATE.READY_TO_PLAY;
        // A fresh builder on every call, so no setting from an earlier build carries over.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Only actions 0 to 2 (previous, play or pause, next) show in the collapsed view; close
        // appears only when expanded. setShowWhen(false) hides the time stamp.
        builder.setSmallIcon(R.mipmap.ic_action_play_medium)
                .setContentTitle(title)
                .setContentText(artist)
                .setLargeIcon(artwork)
                .setShowWhen(false)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .addAction(android.R.drawable.ic_media_previous,
                        context.getString(R.string.notification_previous), action("previous"))
                .addAction(playing ? R.mipmap.ic_action_pause_medium : R.mipmap.ic_action_play_medium,
                        context.getString(playing ? R.string.notification_pause : R.string.notification_play),
                        action(playing ? "pause" : "play"))
                .addAction(android.R.drawable.ic_media_next,
                        context.getString(R.string.notification_next), action("next"))
                .addAction(R.mipmap.ic_action_delete,
                        context.getString(R.string.notification_close), action("delete"))
                .setStyle(new NotificationCompat.MediaStyle().setShowActionsInCompactView(0, 1, 2));
        return builder.build();
    }

    /**
     * All four buttons use request code 0. Their PendingIntents still stay apart because the
     * actions differ, and FLAG_UPDATE_CURRENT only updates an existing one for the same action.
     */
    private PendingIntent action(String name) {
        // setClass makes the intent explicit, so the broadcast goes only to NotificationBroadcast.
        Intent intent = new Intent(ACTION + name).setClass(context, NotificationBroadcast.class);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
