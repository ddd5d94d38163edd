/*
 * Holds the client-side copy of player state and the play queue, and talks to MediaPlayerService
 * only through broadcasts. Commands go out as intents on the link, seekbar, ui state and
 * notification actions, and a receiver registered in the constructor takes progress, state and
 * stream-link broadcasts back in. playTrack is the hub: it checks canPlay, makes sure the track is
 * in the queue, resets local progress and sends the track to the service. previousTrackIds holds
 * back history pushed by playTrack, while nextTrackIds holds the upcoming order for shuffle,
 * refilled from the queue. When the service reports END_REACHED, onTrackEnded chooses the next
 * step from the repeat and shuffle modes, which are loaded from and saved to PreferenceManager.
 */
package com.lorsanor.mazideo.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.Toast;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.application.MainApplication;
import com.lorsanor.mazideo.controller.manager.EventDispatcher;
import com.lorsanor.mazideo.model.PreferenceManager;
import com.lorsanor.mazideo.model.vo.TrackVo;
import com.lorsanor.mazideo.services.MediaPlayerService;
import com.lorsanor.mazideo.utils.AppLogger;
import com.lorsanor.mazideo.utils.SystemUtils;
import com.lorsanor.mazideo.utils.StringUtils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;

import org.parceler.Parcels;

/**
 * The media player wrapper that manages the media queue and play state.
 * <p>
 * Listens to broadcasts from MediaPlayerService and forwards them through EventDispatcher to
 * Activity and App components.
 */
public class MediaWrapperController {
  private static final String TAG = MediaWrapperController.class.getSimpleName();

  private Context context;
  private PreferenceManager preferences;

  private TrackVo currentTrack;
  private ArrayList<TrackVo> playlist;
  private ArrayList<TrackVo> queue;
  private Stack<String> nextTrackIds;
  private Stack<String> previousTrackIds;

  private MEDIA_PLAYING_MODE repeatMode;
  private MEDIA_PLAYING_MODE shuffleMode;
  private MEDIA_PLAYING_MODE trackRepeatMode;

  private boolean playingChanged;
  private MediaController.MEDIA_PLAYER_STATE playerState;
  private int bufferProgress;
  private int duration;
  private int seekPosition;
  private Intent serviceIntent;

  public MediaWrapperController(Context context) {
    this.context = context;
    this.preferences = PreferenceManager.getInstance();

    this.playlist = new ArrayList<>();
    this.queue = new ArrayList<>();
    this.nextTrackIds = new Stack<>();
    this.previousTrackIds = new Stack<>();

    // The collections must exist before this, and resetPlayback inside it sees no current track,
    // so duration starts at 0 and state at STOP.
    loadSettings();
    registerPlayerReceiver();
    startPlayerService();
  }

  private void loadSettings() {
    this.repeatMode = preferences.getRepeatMode();
    this.shuffleMode = preferences.getShuffleMode();
    // playlist stays null until setPlaylist is called.
    this.playlist = null;
    // Nothing else assigns trackRepeatMode, so it stays REPEAT_ALL and its REPEAT_ONE test in
    // playTrack is false.
    if (trackRepeatMode == null) {
      trackRepeatMode = MEDIA_PLAYING_MODE.REPEAT_ALL;
    }
    resetPlayback();
  }

  private void resetPlayback() {
    this.seekPosition = 0;
    this.bufferProgress = 0;
    this.playerState = MediaController.MEDIA_PLAYER_STATE.STOP;
    if (currentTrack != null) {
      // The track's duration is multiplied by 1000, so a track reporting 215 gives 215000;
      // progress and state broadcasts later overwrite this with the service's own value.
      this.duration = currentTrack.getDuration() * 1000;
    } else {
      this.duration = 0;
    }
  }

  /**
   * To register receiver for updating
   */
  private void registerPlayerReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.lorsanor.mazideo.media.progress");
    filter.addAction("com.lorsanor.mazideo.media.service.state");
    filter.addAction("com.lorsanor.mazideo.media.buffer");
    filter.addAction("com.lorsanor.mazideo.media.service.streamlink");
    // The overload taking a flag exists from API 33; RECEIVER_NOT_EXPORTED limits the receiver to
    // broadcasts from this app.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      MainApplication.getInstance().registerReceiver(playerReceiver, filter,
          Context.RECEIVER_NOT_EXPORTED);
    } else {
      MainApplication.getInstance().registerReceiver(playerReceiver, filter);
    }
  }

  /**
   * To start the service
   */
  public void startPlayerService() {
    if (!MainApplication.getInstance().isServiceRunning(MediaPlayerService.class)) {
      serviceIntent = new Intent(MainApplication.getInstance(), MediaPlayerService.class);
      MainApplication.getInstance().startService(serviceIntent);
    }
  }

  /**
   * To stop the service
   */
  private void stopPlayerService() {
    if (MainApplication.getInstance().isServiceRunning(MediaPlayerService.class)) {
      serviceIntent = new Intent(MainApplication.getInstance(), MediaPlayerService.class);
      MainApplication.getInstance().stopService(serviceIntent);
    }
  }

  /**
   * To sync with the current state of the player in the services.
   */
  private void onProgressUpdate(Intent intent) {
    // The service sends these numbers as strings; a missing or non-numeric extra makes parseInt
    // throw NumberFormatException.
    this.seekPosition = Integer.parseInt(intent.getStringExtra("MEDIA_PLAYER_SEEK_POSITION"));
    this.duration = Integer.parseInt(intent.getStringExtra("MEDIA_PLAYER_DURATION"));
    EventDispatcher.MANAGER.postMediaPlayerProgressUpdate(this.seekPosition, this.duration);
  }


  public void requestQualityUpdate() {
    // Quality and speed requests reuse the link action that playTrack sends on, told apart only by
    // a boolean extra.
    Intent intent = new Intent("com.lorsanor.mazideo.media.link");
    intent.putExtra("MEDIA_PLAYER_QUALITY_UPDATE", true);
    context.sendBroadcast(intent);
  }

  public void requestSpeedUpdate() {
    Intent intent = new Intent("com.lorsanor.mazideo.media.link");
    intent.putExtra("MEDIA_PLAYER_SPEED_UPDATE", true);
    context.sendBroadcast(intent);
  }

  /**
   * To seek the current track to a particular position
   *
   * @param pos The new position
   */
  public void seekTo(int pos) {
    Intent intent = new Intent("com.lorsanor.mazideo.media.seekbar");
    intent.putExtra("MEDIA_PLAYER_SEEK_POSITION", pos);
    context.sendBroadcast(intent);
    // The local position is set at once, so getSeekPosition reflects the request until the next
    // progress broadcast overwrites it.
    this.seekPosition = pos;
  }

  private void onStreamLinkReceived(Intent intent) {
    // The track returned by the service replaces currentTrack, and syncQueueTrack then puts that
    // same object into the queue slot with a matching id.
    currentTrack = Parcels.unwrap(intent.getParcelableExtra("MEDIA_PLAYER_OBJECT"));
    syncQueueTrack();
  }

  private void onServiceStateReceived(Intent intent) {
    MediaController.MEDIA_PLAYER_STATE prevState;
    // The previous state is the last one known here, read before the new one replaces it; only
    // playing and not playing are told apart.
    if (this.playerState == MediaController.MEDIA_PLAYER_STATE.PLAYING) {
      prevState = MediaController.MEDIA_PLAYER_STATE.PLAYING;
    } else {
      prevState = MediaController.MEDIA_PLAYER_STATE.PAUSE;
    }
    this.playerState =
        (MediaController.MEDIA_PLAYER_STATE) intent.getSerializableExtra("MEDIA_PLAYER_STATE");
    // Duration is overwritten only when the state broadcast carries it; otherwise the last known
    // value is kept.
    if (intent.hasExtra("MEDIA_PLAYER_DURATION")) {
      this.duration = Integer.parseInt(intent.getStringExtra("MEDIA_PLAYER_DURATION"));
    }
    // playingChanged is true only when moving into or out of PLAYING. PLAYING to PAUSE gives true,
    // PAUSE to STOP gives false because the old state folds to PAUSE, and PLAYING to PLAYING gives
    // false.
    if (prevState != this.playerState && (prevState == MediaController.MEDIA_PLAYER_STATE.PLAYING || this.playerState == MediaController.MEDIA_PLAYER_STATE.PLAYING)) {
      playingChanged = true;
    } else {
      playingChanged = false;
    }
    EventDispatcher.MANAGER.postMediaPlayerState(this.playerState, playingChanged);
    // Handle track end
    if (this.playerState.equals(MediaController.MEDIA_PLAYER_STATE.END_REACHED)) {
      onTrackEnded();
    } else if (this.playerState.equals(MediaController.MEDIA_PLAYER_STATE.CAN_NOT_PLAY)) {
      Toast.makeText(MainApplication.getInstance(),
          MainApplication.getInstance().getString(R.string.message_media_error),
          Toast.LENGTH_LONG).show();
    }
    AppLogger.logErrorTagged(TAG, "---UPDATE--------STATE = " + this.playerState);
  }

  private void broadcastState(MediaController.MEDIA_PLAYER_STATE state) {
    // The local state is set before the service confirms, so getPlayerState reports the requested
    // state immediately; pause, stop and resume all go through here.
    this.playerState = state;
    Intent intent = new Intent("com.lorsanor.mazideo.media.ui.state");
    intent.putExtra("MEDIA_PLAYER_STATE", this.playerState);
    context.sendBroadcast(intent);
    AppLogger.logErrorTagged(TAG, "----SENT-------STATE = " + this.playerState);
  }

  /**
   * ##########################################################################
   * # #
   * # GETTERS #
   * ##########################################################################
   */

  public TrackVo getCurrentTrack() {
    return currentTrack;
  }

  public ArrayList<TrackVo> getQueue() {
    // The live list is returned, so a caller that changes it changes the queue itself.
    return queue;
  }

  public ArrayList<TrackVo> getPlaylist() {
    return playlist;
  }

  public void setPlaylist(ArrayList<TrackVo> playlist) {
    this.playlist = playlist;
  }

  public MediaController.MEDIA_PLAYER_STATE getPlayerState() {
    return playerState;
  }

  public int getDuration() {
    return duration;
  }

  public int getSeekPosition() {
    return seekPosition;
  }

  /**
   * ##########################################################################
   * # #
   * # PLAY CONTROLLING #
   * # - Method thats interact with services #
   * # - play, pause, ... #
   * ##########################################################################
   */
  public boolean canPlay(TrackVo track) {
    boolean canPlay = false;
    // An offline track skips every network check. An online track needs a network and, when
    // mobile-network downloads are off, a non-mobile connection. For example, an online track on
    // mobile data with that setting off gets the mobile toast and false.
    if (track == null || StringUtils.isBlank(track.getYtId())) {
      Toast.makeText(MainApplication.getInstance(),
          MainApplication.getInstance().getString(R.string.message_media_error),
          Toast.LENGTH_LONG).show();
    } else if (track.isOffline() || SystemUtils.isNetworkAvailable(MainApplication.getContext())) {
      if (!track.isOffline() && !PreferenceManager.getInstance().isDownloadMobileNetwork()) {
        if (SystemUtils.isMobileNetworkConnected(MainApplication.getInstance())) {
          Toast.makeText(MainApplication.getInstance(), R.string.mobile_network_download_des,
              Toast.LENGTH_SHORT).show();
        } else {
          canPlay = true;
        }
      } else {
        canPlay = true;
      }
    } else {
      AppLogger.logErrorTagged("", "Please show error network dialog");
      if (MainApplication.getInstance() != null) {
        Toast.makeText(MainApplication.getInstance(),
            MainApplication.getInstance().getString(R.string.message_network),
            Toast.LENGTH_LONG).show();
      }
    }
    return canPlay;
  }

  /**
   * To play a track to the player. If the track is already been played (currently playing or paused),
   * it'll toggle pause / resume state.
   *
   * @param track       The track to play
   * @param pushHistory Add to backward history or not.
   */
  public void playTrack(TrackVo track, boolean... pushHistory) {
    if (canPlay(track)) {
      // A new link is sent when pushHistory is omitted or its first value is true, after destroy,
      // when no track is current, or when the id differs. Otherwise the same track toggles:
      // playTrack(current, false) pauses it while PLAYING or READY_TO_PLAY, resumes it while
      // PAUSE, and does nothing in other states.
      if ((pushHistory != null && (pushHistory.length == 0 || pushHistory[0])) || playerState == MediaController.MEDIA_PLAYER_STATE.DESTROY || currentTrack == null || !currentTrack.getYtId().equals(track.getYtId()) || trackRepeatMode.equals(MEDIA_PLAYING_MODE.REPEAT_ONE)) {
        // Back history is recorded only when pushHistory is omitted or true; playPrevious and
        // playShuffledNext pass false so their moves are not recorded, while playNext and
        // restartTrack pass nothing and are.
        if ((pushHistory == null || pushHistory.length == 0 || pushHistory[0]) && currentTrack != null) {
          // add last played ID to last stack
          previousTrackIds.push(currentTrack.getYtId());
        }
        // ensureInQueue returns the queue's own object for a matching id, so currentTrack and the
        // queue entry are the same instance.
        currentTrack = ensureInQueue(track);
        // Runs after currentTrack is replaced, so the reset duration comes from the new track and
        // the state drops to STOP until the service reports otherwise.
        resetPlayback();
        Intent intent = new Intent("com.lorsanor.mazideo.media.link");
        if (!currentTrack.isOffline()) {
          intent.putExtra("MEDIA_PLAYER_SONG_NAME", currentTrack.getTitle());
          intent.putExtra("MEDIA_PLAYER_OBJECT", Parcels.wrap(currentTrack));
          intent.putExtra("MEDIA_PLAYER_ARTIST_NAME", currentTrack.getUploader());
          intent.putExtra("MEDIA_PLAYER_AVATAR", currentTrack.getThumb());
        } else {
          intent.putExtra("MEDIA_PLAYER_SONG_NAME", currentTrack.getTitle());
          intent.putExtra("MEDIA_PLAYER_ARTIST_NAME", currentTrack.getUploader());
          intent.putExtra("MEDIA_PLAYER_OBJECT", Parcels.wrap(currentTrack));
          intent.putExtra("MEDIA_PLAYER_AVATAR", currentTrack.getThumb());
        }
        // The track travels to the service wrapped with Parceler under MEDIA_PLAYER_OBJECT,
        // together with its title, uploader and thumb.
        context.sendBroadcast(intent);
      } else {
        switch (playerState) {
          case PAUSE:
            resume();
            break;
          case READY_TO_PLAY:
          case PLAYING:
            pause();
            break;
          default:
            break;
        }
      }
    }
  }

  public void updateNotification() {
    Intent intent = new Intent("com.lorsanor.mazideo.notification.update");
    context.sendBroadcast(intent);
  }

  public void pause() {
    broadcastState(MediaController.MEDIA_PLAYER_STATE.PAUSE);
  }

  public void stop() {
    broadcastState(MediaController.MEDIA_PLAYER_STATE.STOP);
  }

  public void resume() {
    broadcastState(MediaController.MEDIA_PLAYER_STATE.READY_TO_PLAY);
  }

  // Queue
  /** sync queue to the playing track. */
  public void syncQueueTrack() {
    if (this.currentTrack == null) {
      return;
    }
    // The scan runs from the end and stops at the first valid entry whose id matches, so only the
    // last matching slot is replaced; entries for which isValid is false are skipped.
    for (int i = this.queue.size() - 1; i >= 0; i--) {
      if (this.getQueue().get(i).isValid()) {
        if (this.getQueue().get(i).getYtId().equals(this.currentTrack.getYtId())) {
          final int position = i;
          // The list swap runs inside a transaction on the default Realm instance, which is closed
          // right after, and validity is checked again inside the transaction before removing.
          Realm realm = Realm.getDefaultInstance();
          realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
              if (MediaWrapperController.this.getQueue().get(position).isValid()) {
                MediaWrapperController.this.getQueue().remove(position);
                MediaWrapperController.this.getQueue().add(position, MediaWrapperController.this.currentTrack);
              }
            }
          });
          realm.close();
          break;
        }
      }
    }
  }

  public void addToQueue(TrackVo track) {
    boolean isExisted = false;
    for (int i = 0; i < this.getQueue().size(); i++) {
      // Duplicates are found by id and ignored without notice; entries for which isValid is false
      // never count as matches.
      if (this.getQueue().get(i).isValid() && this.getQueue().get(i).getYtId().equals(track.getYtId())) {
        isExisted = true;
        break;
      }
    }

    if (!isExisted) {
      this.getQueue().add(track);
      // The new id goes on top of nextTrackIds, so with shuffle on, the next shuffled skip plays
      // this track first.
      nextTrackIds.push(track.getYtId());
      EventDispatcher.MANAGER.postOnNotifyQueueEvent(true);
    }
  }

  /** Ensure the track in the queue. And return the real track in queue */
  public TrackVo ensureInQueue(TrackVo track) {
    // Works the same way as addToQueue, but returns either the existing queue object or the
    // appended track, so playTrack always ends up holding a queue member.
    boolean isExisted = false;
    int index = 0;
    for (int i = 0; i < this.getQueue().size(); i++) {
      if (this.getQueue().get(i).isValid() && this.getQueue().get(i).getYtId().equals(track.getYtId())) {
        isExisted = true;
        index = i;
        break;
      }
    }

    if (!isExisted) {
      this.getQueue().add(track);
      nextTrackIds.push(track.getYtId());
      EventDispatcher.MANAGER.postOnNotifyQueueEvent(true);
      return track;
    }
    return this.getQueue().get(index);
  }

  public void replaceQueue(ArrayList<TrackVo> tracks) {
    if (tracks != null && tracks.size() > 0) {
      this.getQueue().clear();
      this.getQueue().addAll(tracks);
      // The next-id stack is rebuilt before playback starts, so shuffle uses the new queue; a
      // queue of [A, B, C] then plays A.
      rebuildNextIds();
      EventDispatcher.MANAGER.postOnNotifyQueueEvent(true);
      startPlayerService();
      playTrack(getQueue().get(0));
    } else {
      Toast.makeText(MainApplication.getInstance(),
          MainApplication.getInstance().getString(R.string.no_track),
          Toast.LENGTH_SHORT).show();
    }
  }

  public void resetQueue() {
    // Only the current track survives; with no current track the queue ends up empty.
    this.getQueue().clear();
    if (currentTrack != null) {
      this.getQueue().add(currentTrack);
    }
    rebuildNextIds();
    EventDispatcher.MANAGER.postOnNotifyQueueEvent(true);
  }

  public void playPrevious() {
    try {
      // History ids are popped until one still matches a queue track; an id no longer in the queue
      // is dropped and the method recurses to the next older one.
      if (previousTrackIds.size() != 0) {
        String previousId = previousTrackIds.pop();
        for (TrackVo track : this.getQueue()) {
          if (track.getYtId().equals(previousId)) {
            playTrack(track, false);
            return;
          }
        }
        playPrevious();
        return;
      }
      int pos = indexOfCurrentTrack();
      if (pos >= 0) {
        pos--;
        // This trick makes a number positive in a Modulo operation;
        pos = (pos + this.getQueue().size()) % this.getQueue().size();
        playTrack(this.getQueue().get(pos), false);
      }
    } catch (Exception e) {
      // Any exception here is printed and swallowed, so a failed step back leaves playback as it
      // was.
      e.printStackTrace();
    }
  }

  public void restartTrack() {
    // No pushHistory argument is passed, so the link is sent again even though the id matches, and
    // the current id is pushed onto the back history.
    playTrack(currentTrack);
  }

  // Track ended
  public void playNext() {
    try {
      int pos = indexOfCurrentTrack();
      pos++;
      // Wrap around to the start of the queue
      pos = pos % this.getQueue().size();
      playTrack(this.getQueue().get(pos));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Track ended
  public void playShuffledNext() {
    if (nextTrackIds.size() == 0) {
      // An exhausted stack is refilled from the whole queue, so shuffled play keeps cycling.
      rebuildNextIds();
    }
    if (nextTrackIds.size() > 0) {
      String nextId = nextTrackIds.pop();
      for (TrackVo track : this.getQueue()) {
        if (track.getYtId().equals(nextId)) {
          playTrack(track, false);
          return;
        }
      }
      // When the popped id is no longer in the queue, playback falls back to stepping backwards.
      playPrevious();
    }
  }

  public void onTrackEnded() {
    // The repeat checks come before the shuffle check, so REPEAT_ONE replays the track even with
    // shuffle on; with REPEAT_NONE or an empty queue nothing is sent and the state stays
    // END_REACHED.
    if (repeatMode.equals(MEDIA_PLAYING_MODE.REPEAT_NONE) || this.getQueue().size() == 0) {
      // Playback stops here
    } else if (repeatMode.equals(MEDIA_PLAYING_MODE.REPEAT_ONE)) {
      restartTrack();
    } else if (shuffleMode.equals(MEDIA_PLAYING_MODE.SHUFFLE_ON)) {
      playShuffledNext();
    } else {
      playNext();
    }
  }

  public void skipToNext() {
    // A manual skip ignores the repeat mode and goes by shuffle alone.
    if (shuffleMode.equals(MEDIA_PLAYING_MODE.SHUFFLE_ON)) {
      playShuffledNext();
    } else {
      playNext();
    }
  }

  public void skipToPrevious() {
    playPrevious();
  }

  private void rebuildNextIds() {
    nextTrackIds.clear();

    // Ids are pushed in queue order, so without shuffling a pop would return the last queue track
    // first; Collections.shuffle works here because Stack is a List.
    for (TrackVo track : queue) {
      nextTrackIds.push(track.getYtId());
    }

    // Shuffle
    if (shuffleMode == MEDIA_PLAYING_MODE.SHUFFLE_ON) {
      Collections.shuffle(nextTrackIds);
    }
  }

  public int indexOfCurrentTrack() {
    int index = -1;
    if (getQueue() != null && getQueue().size() != 0) {
      if (currentTrack != null) {
        for (int i = 0; i < getQueue().size(); i++) {
          // Matching is by id, not by object; -1 comes back for an empty queue, no current track
          // or no match.
          if (currentTrack.getYtId().equals(getQueue().get(i).getYtId())) {
            index = i;
            break;
          }
        }
      }
    }
    return index;
  }

  /**
   * ##########################################################################
   * # #
   * # MISC #
   * # - Method thats interact with Android. #
   * ##########################################################################
   */
  public void toggleRepeatMode() {
    // Cycles REPEAT_ALL to REPEAT_ONE to REPEAT_NONE and back to REPEAT_ALL; any other value also
    // moves to REPEAT_ONE, and the result is saved to preferences.
    if (repeatMode.equals(MEDIA_PLAYING_MODE.REPEAT_ONE)) {
      repeatMode = MEDIA_PLAYING_MODE.REPEAT_NONE;
    } else if (repeatMode.equals(MEDIA_PLAYING_MODE.REPEAT_NONE)) {
      repeatMode = MEDIA_PLAYING_MODE.REPEAT_ALL;
    } else {
      repeatMode = MEDIA_PLAYING_MODE.REPEAT_ONE;
    }
    preferences.updateRepeatMode(repeatMode);
  }

  public void toggleShuffleMode() {
    if (shuffleMode.equals(MEDIA_PLAYING_MODE.SHUFFLE_OFF)) {
      shuffleMode = MEDIA_PLAYING_MODE.SHUFFLE_ON;
    } else {
      shuffleMode = MEDIA_PLAYING_MODE.SHUFFLE_OFF;
    }
    // The next-id stack is rebuilt so its order matches the new mode at once.
    rebuildNextIds();

    preferences.updateShuffleMode(shuffleMode);
  }

  public MEDIA_PLAYING_MODE getRepeatMode() {
    return repeatMode;
  }

  public MEDIA_PLAYING_MODE getShuffleMode() {
    return shuffleMode;
  }

  public void destroy() {
    // The order is: unmute, stop the head player, publish DESTROY with changed set to true, stop
    // the service, drop the current track and start a fresh service. After this, the next
    // playTrack always takes the branch that sends a new link.
    PreferenceManager.getInstance().setMute(false);
    MainApplication.getInstance().stopHeadPlayer();
    playerState = MediaController.MEDIA_PLAYER_STATE.DESTROY;
    EventDispatcher.MANAGER.postMediaPlayerState(playerState, true);
    stopPlayerService();
    this.currentTrack = null;
    startPlayerService();
  }

  /**
   * Repeat and shuffle values share this enum; repeatMode is compared only with REPEAT_ values and
   * shuffleMode only with SHUFFLE_ values.
   */
  public enum MEDIA_PLAYING_MODE {REPEAT_ALL, REPEAT_ONE, REPEAT_NONE, SHUFFLE_OFF, SHUFFLE_ON}

  /**
   * ##########################################################################
   * # #
   * # RECEIVER #
   * # - Method that received broadcast from MediaPlayerService #
   * ##########################################################################
   */

  private BroadcastReceiver playerReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The actions matched here are the same four registered in registerPlayerReceiver; anything
      // else falls through unhandled.
      if (intent.getAction().equals("com.lorsanor.mazideo.media.progress")) {
        onProgressUpdate(intent);
      } else if (intent.getAction().equals("com.lorsanor.mazideo.media.service.state")) {
        onServiceStateReceived(intent);
      } else if (intent.getAction().equals("com.lorsanor.mazideo.media.buffer")) {
        // Buffer updates are ignored
      } else if (intent.getAction().equals("com.lorsanor.mazideo.media.service.streamlink")) {
        onStreamLinkReceived(intent);
      }
    }
  };
}
