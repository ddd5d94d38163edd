/*
 * MediaController is a process-wide singleton in front of the media player. The first getInstance
 * call builds one MediaWrapperController from the application context and asks it to start the
 * player service, and every later call reuses that instance. Most methods pass straight through to
 * the wrapper, which holds the queue, the current track and the modes. The play, resume and skip
 * commands first clear the static launchMusicTube flag on MediaPlayerService. The play, skip and
 * queue-adding commands then bump the preference usage counter.
 */
package com.lorsanor.mazideo.controller;

import android.content.Context;

import com.lorsanor.mazideo.controller.manager.EventDispatcher;
import com.lorsanor.mazideo.model.ModelManager;
import com.lorsanor.mazideo.model.PreferenceManager;
import com.lorsanor.mazideo.model.vo.TrackVo;
import com.lorsanor.mazideo.services.MediaPlayerService;
import com.lorsanor.mazideo.utils.AppLogger;

import java.util.ArrayList;

/**
 * To keep Media play queue and playing state. Then broadcast the current state of the player to
 * services.
 */
public class MediaController {
  /**
   * Guards lazy creation, so two threads calling getInstance at the same moment still build only
   * one instance.
   */
  private static Object lock = new Object();
  private static MediaController instance = null;
  private MediaWrapperController wrapper;
  private PreferenceManager preferenceManager;

  /**
   * To get the unique MediaController instance
   *
   * @return the single instance
   */
  public static MediaController getInstance(Context context) {
    synchronized (lock) {
      if (instance == null) {
        instance = new MediaController();
        // init runs inside the lock, so no caller can get an instance whose wrapper is still null;
        // the application context is stored rather than the caller's, which may be an Activity.
        instance.init(context.getApplicationContext());
      }
    }
    return instance;
  }

  /**
   * To initialize some MediaController properties
   *
   * @param context The application context
   */
  private void init(Context context) {
    wrapper = new MediaWrapperController(context);
    // The wrapper constructor also calls startPlayerService; both calls start the service only
    // when isServiceRunning reports it absent.
    wrapper.startPlayerService();
    preferenceManager = PreferenceManager.getInstance();
  }

  /**
   * ##########################################################################
   * # #
   * # COMMANDS #
   * # - Method that send commands to services #
   * # - play, pause, ... #
   * ##########################################################################
   */
  public TrackVo getCurrentTrack() {
    return wrapper.getCurrentTrack();
  }

  public ArrayList<TrackVo> getQueue() {
    return wrapper.getQueue();
  }

  public void setPlaylist(ArrayList<TrackVo> playlist) {
    wrapper.setPlaylist(playlist);
  }

  public ArrayList<TrackVo> getPlaylist() {
    return wrapper.getPlaylist();
  }

  public boolean canPlay(TrackVo track) {
    return wrapper.canPlay(track);
  }

  public void clearLaunchMusicTube() {
    // launchMusicTube is a static flag on MediaPlayerService, shared with it; only these two
    // methods here change it.
    MediaPlayerService.launchMusicTube = false;
  }

  public void setLaunchMusicTube() {
    AppLogger.logError("setLaunchMusicTube **");
    MediaPlayerService.launchMusicTube = true;
  }

  /**
   * Add to queue immediately and play the track.
   *
   * @param track The track to play
   */
  public void playTrackNow(TrackVo track) {
    AppLogger.logError("resetLaunchMusicTube 2");
    clearLaunchMusicTube();
    // canPlay shows a toast and returns false for a null track, a blank id or no usable network;
    // in that case nothing below runs, so no counter bump, history entry or playlist event.
    if (canPlay(track)) {
      wrapper.startPlayerService();
      // Called with no pushHistory argument, playTrack always sends a fresh link, even for the
      // track already playing, and pushes the old current id onto the back history.
      wrapper.playTrack(track);
      preferenceManager.updateUsingCounter();
      ModelManager.addOrRemoveHistoryTrack(track, true, null);
      EventDispatcher.MANAGER.postOnNotifyPlaylistEvent(true);
    }
  }

  public void reloadCurrentTrack() {
    wrapper.startPlayerService();
    // With true, playTrack reloads even when the id matches the current track; if no track is
    // current, canPlay rejects null and shows the error toast.
    wrapper.playTrack(getCurrentTrack(), true);
  }

  public void pause() {
    wrapper.pause();
  }

  public void stopPlayback() {
    wrapper.stop();
  }

  public void resume() {
    AppLogger.logError("resetLaunchMusicTube 5");
    clearLaunchMusicTube();
    wrapper.resume();
  }

  public void playNext() {
    AppLogger.logError("resetLaunchMusicTube 3");
    clearLaunchMusicTube();
    wrapper.skipToNext();
    preferenceManager.updateUsingCounter();
  }

  public void playPrevious() {
    AppLogger.logError("resetLaunchMusicTube 4");
    clearLaunchMusicTube();
    wrapper.skipToPrevious();
    preferenceManager.updateUsingCounter();
  }

  public void addTrackToQueue(TrackVo track) {
    wrapper.addToQueue(track);
    preferenceManager.updateUsingCounter();
  }

  public void addTracksToQueue(ArrayList<TrackVo> tracks) {
    // This replaces the whole queue rather than appending, and starts playing its first track; a
    // null or empty list only shows a toast, but the counter is still bumped.
    wrapper.replaceQueue(tracks);
    preferenceManager.updateUsingCounter();
  }

  public void resetQueue() {
    wrapper.resetQueue();
  }

  public void requestQualityUpdate() {
    wrapper.requestQualityUpdate();
  }

  public void requestSpeedUpdate() {
    wrapper.requestSpeedUpdate();
  }

  public void seekTo(int pos) {
    wrapper.seekTo(pos);
  }

  public MEDIA_PLAYER_STATE getPlayerState() {
    return wrapper.getPlayerState();
  }

  public int getDuration() {
    return wrapper.getDuration();
  }

  public void toggleRepeatMode() {
    wrapper.toggleRepeatMode();
  }

  public void toggleShuffleMode() {
    wrapper.toggleShuffleMode();
  }

  public MediaWrapperController.MEDIA_PLAYING_MODE getRepeatMode() {
    return wrapper.getRepeatMode();
  }

  public MediaWrapperController.MEDIA_PLAYING_MODE getShuffleMode() {
    return wrapper.getShuffleMode();
  }

  public int getSeekPosition() {
    return wrapper.getSeekPosition();
  }

  public void updateNotification() {
    wrapper.updateNotification();
  }

  public void destroy() {
    wrapper.destroy();
  }

  public enum MEDIA_PLAYER_STATE {CAN_NOT_PLAY, READY_TO_PLAY, PLAYING, PAUSE, PAUSE_NEXT_MEDIA, END_REACHED, NEXT_MEDIA, STOP, DESTROY}
}
