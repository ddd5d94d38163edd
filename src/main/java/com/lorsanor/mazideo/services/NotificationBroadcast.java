/*
 * Turns media-button key events and the player notification's action broadcasts into
 * MediaController calls. Media buttons act only on key-down: play/pause and the headset hook
 * toggle playback, while stop, next and previous go straight to the controller. The notification's
 * play and pause actions both toggle, so either one flips playback according to the controller's
 * current state.
 */
package com.lorsanor.mazideo.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.lorsanor.mazideo.controller.MediaController;

public class NotificationBroadcast extends BroadcastReceiver {

    /**
     * Fetched again with MediaController.getInstance on every broadcast before any handler uses
     * it.
     */
    private MediaController mediaController;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            mediaController = MediaController.getInstance(context);
            if(intent.getAction().equals("android.intent.action.MEDIA_BUTTON")) {
                // The key event extra must be present; key-up events return early, so one press
                // acts once.
                KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
                if (event.getAction() != KeyEvent.ACTION_DOWN) return;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        togglePlayback();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        // The play and pause keys toggle only when playback is not already as asked.
                        if (!isPlaying()) togglePlayback();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        if (isPlaying()) togglePlayback();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        mediaController.stopPlayback();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        mediaController.playNext();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        mediaController.playPrevious();
                        break;
                }
            } else if (intent.getAction().equals("com.lorsanor.mazideo.mediaplayer.play")) {
                togglePlayback();
            } else if (intent.getAction().equals("com.lorsanor.mazideo.mediaplayer.pause")) {
                togglePlayback();
            } else if (intent.getAction().equals("com.lorsanor.mazideo.mediaplayer.next")) {
                mediaController.playNext();
            } else if (intent.getAction().equals("com.lorsanor.mazideo.mediaplayer.delete")) {
                mediaController.destroy();
            } else if (intent.getAction().equals("com.lorsanor.mazideo.mediaplayer.previous")) {
                mediaController.playPrevious();
            }
        }
    }

    private boolean isPlaying() {
        // READY_TO_PLAY counts as playing, so a pause key also pauses media that is still
        // starting.
        return mediaController.getPlayerState() == MediaController.MEDIA_PLAYER_STATE.PLAYING
                || mediaController.getPlayerState() == MediaController.MEDIA_PLAYER_STATE.READY_TO_PLAY;
    }

    /** Toggles playback */
    public void togglePlayback() {
        // PLAYING and READY_TO_PLAY pause; PAUSE resumes; CAN_NOT_PLAY, STOP, END_REACHED and
        // DESTROY reload the current track. A null controller or state, or any other state, does
        // nothing.
        if (mediaController != null && mediaController.getPlayerState() != null) {
            switch (mediaController.getPlayerState()) {
                case PLAYING:
                case READY_TO_PLAY:
                    mediaController.pause();
                    break;
                case PAUSE:
                    mediaController.resume();
                    if (!mediaController.canPlay(mediaController.getCurrentTrack())) {
                    }
                    break;
                case CAN_NOT_PLAY:
                case STOP:
                case END_REACHED:
                case DESTROY:
                    mediaController.reloadCurrentTrack();
                    break;
                default:
                    break;
            }
        }
    }



}
