/*
 * Keeps the app's local data in the default Realm and turns outside data into TrackVo objects:
 * tracks with favourite and history flags, playlists that store their track ids as one joined
 * string, and categories whose text fields are saved encrypted. Every method opens the default
 * Realm itself, and writes sit between begin and commit. A change listener, when passed, is
 * registered on that Realm before the commit so the commit notifies the caller. List reads hand an
 * ArrayList of managed objects to an ArgsConsumer on the calling thread before returning. Other
 * helpers read device videos through MediaStore, convert stream and recommendation results, insert
 * ad placeholder rows into track lists and parse FCM JSON.
 */
package com.lorsanor.mazideo.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lorsanor.mazideo.api.ApiClient;
import com.lorsanor.mazideo.callback.ArgsConsumer;
import com.lorsanor.mazideo.common.AppSettings;
import com.lorsanor.mazideo.model.response.recommendation.Item;
import com.lorsanor.mazideo.model.response.recommendation.RecommendationResponse;
import com.lorsanor.mazideo.model.vo.CategoryVo;
import com.lorsanor.mazideo.model.vo.FcmVo;
import com.lorsanor.mazideo.model.vo.MediaStreamObject;
import com.lorsanor.mazideo.model.vo.PlaylistVo;
import com.lorsanor.mazideo.model.vo.RealmStringObject;
import com.lorsanor.mazideo.model.vo.TrackMusicVo;
import com.lorsanor.mazideo.model.vo.TrackVo;
import com.lorsanor.mazideo.utils.AesCrypto;
import com.lorsanor.mazideo.utils.AppLogger;
import com.lorsanor.mazideo.utils.SystemUtils;
import com.lorsanor.mazideo.utils.StringUtils;
import com.lorsanor.mazideo.utils.TimeUtils;

import io.realm.Sort;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ytengineer.InfoItem;
import ytengineer.ServiceRegistry;
import ytengineer.stream_info.StreamInfo;
import ytengineer.stream_info.StreamInfoItem;
import ytengineer.stream_info.VideoStream;

public class ModelManager {

    /**
     * Process-wide screen size and theme colours held as statics; no method in this class reads
     * them.
     */
    public static int parentWidth;
    public static int parentHeight;
    public static int primaryColor;
    public static int accentColor;
    public static long sLastClickTime = 0;
    /**
     * Resolved once, when the class loads, by looking the service up by name in ServiceRegistry.
     */
    public static int youtubeService = ServiceRegistry.getServiceId("Youtube");


    // Returns true when called again within 300 ms of the previous call.
    public static boolean isFastClick() {
        // The timestamp is updated on both branches, so taps spaced 200 ms apart keep returning
        // true: each tap is measured against the one just before it, not the first.
        if (SystemClock.elapsedRealtime() - sLastClickTime < 300) {
            sLastClickTime = SystemClock.elapsedRealtime();
            return true;
        }
        sLastClickTime = SystemClock.elapsedRealtime();
        return false;
    }


    /**
     * Reads the device's external video store sorted by title and maps each row to an offline
     * TrackVo. The whole list is built before it returns.
     */
    public static ArrayList<TrackVo> getOfflineTracks(Context context) {

        String[] projection = {MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.Media.ARTIST,
                MediaStore.Video.VideoColumns.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATE_MODIFIED,
                MediaStore.Audio.Media.DURATION};

        Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor songCursor = context.getContentResolver()
                .query(contentUri, projection, null, null, "title ASC");

        ArrayList<TrackVo> songArrayList = new ArrayList<>();
        while (songCursor.moveToNext()) {
            TrackVo offlineSong = new TrackVo();
            String title = songCursor.getString(songCursor.getColumnIndex(MediaStore.Video.Media.TITLE));
            String artist = songCursor.getString(songCursor.getColumnIndex(MediaStore.Video.Media.ARTIST));
            long duration = songCursor.getLong(songCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            String filePath = songCursor.getString(songCursor.getColumnIndex(MediaStore.Video.Media.DATA));
            String id = songCursor.getString(songCursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
            long dateModified = songCursor.getLong(songCursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));

            offlineSong.setTitle(title);
            offlineSong.setArtist(artist);
            // Media store durations are in milliseconds, so 215000 becomes 215 seconds; the cast
            // applies before the integer division.
            offlineSong.setDuration((int) duration / 1000);
            offlineSong.setPath(filePath);
            // The media store row id gets the package name as a prefix so offline ids can share
            // the ytId field and the same lookups as online tracks.
            offlineSong.setYtId(AppSettings.PACKAGE_NAME + id);
            offlineSong.setOffline(true);
            // DATE_MODIFIED is in seconds; multiplying by 1000 gives milliseconds, like the other
            // stored times.
            offlineSong.setDateModified(1000 * dateModified);
            songArrayList.add(offlineSong);
        }
        songCursor.close();

        AppLogger.logDebug("SIZE", "SIZE: " + songArrayList.size());
        return songArrayList;
    }

    /**
     * True when any stored track row has this ytId, whatever its favourite or history flags.
     */
    public static boolean isTrackExisted(String ytId){
        Realm realm = Realm.getDefaultInstance();
        TrackVo trackVo = realm.where(TrackVo.class)
                .equalTo("ytId", ytId)
                .findFirst();
        return trackVo != null;
    }

    /**
     * Adds the track to, or removes it from, the stored playlist with the same id, depending on
     * the passed playlist's prepareSelection flag. That flag comes from
     * getAllPlaylistStateWithTrack.
     */
    public static void addOrDeleteTrackToPlaylist(TrackVo trackVo, PlaylistVo playlistVo, RealmChangeListener listener) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // The stored row is edited instead of the passed object, so the write happens on the
        // managed copy inside the open transaction.
        PlaylistVo obj = realm.where(PlaylistVo.class)
                .equalTo("id", playlistVo.getId())
                .findFirst();

        if (obj != null) {
            boolean isExisted = false;
            // Track ids are kept as one joined string; it is split into a mutable list so it can
            // be edited and joined back.
            List<String> stringList = new ArrayList<>(Arrays.asList(StringUtils.splitString(obj.getTrackIds())));

            for (String id : stringList) {
                if (id.equals(trackVo.getYtId())) {
                    isExisted = true;
                    break;
                }
            }

            int prevTracks = obj.getNumberTracks();

            // A track is added only when it is absent and removed only when present, so
            // numberTracks moves in step with the id list and duplicates are not created.
            if (playlistVo.isPrepareSelection()) {
                if (!isExisted) {
                    stringList.add(trackVo.getYtId());
                    obj.setNumberTracks(prevTracks + 1);
                }
            } else {
                if (isExisted) {
                    // Removes the first matching id, which is the only one as long as additions go
                    // through this check.
                    stringList.remove(trackVo.getYtId());
                    obj.setNumberTracks(prevTracks - 1);
                }
            }

            if (obj.isValid()){
                obj.setTrackIds(StringUtils.joinList(stringList));
            }

            // The listener goes on the Realm before the commit below, so this commit is the change
            // that notifies it. When no playlist matches, nothing is written and no listener is
            // added.
            if (listener != null) {
                realm.addChangeListener(listener);
            }
        }

        realm.commitTransaction();
    }

    public static boolean isFavouriteTrack(String ytId) {
        Realm realm = Realm.getDefaultInstance();
        TrackVo trackVo = realm.where(TrackVo.class)
                .equalTo("ytId", ytId)
                .findFirst();

        if (trackVo == null) {
            return false;
        }

        return trackVo.isFavourite();
    }

    /**
     * Writes the whole object, inserting it or replacing the stored row with the same key.
     */
    public static void copyTrackToRealm(TrackVo obj, RealmChangeListener listener){
        Realm realm = Realm.getDefaultInstance();
        if (listener != null) {
            realm.addChangeListener(listener);
        }
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(obj);
        realm.commitTransaction();
    }

    /**
     * Writes the passed track with its favourite flag set, creating the row if needed.
     */
    public static void addOrRemoveFavouriteTrack(TrackVo trackVo, boolean favourite, RealmChangeListener listener) {
        Realm realm = Realm.getDefaultInstance();
        if (listener != null) {
            realm.addChangeListener(listener);
        }
        realm.beginTransaction();
        // The stored row's history flag and watch time are kept over the list's copy.
        TrackVo stored = realm.where(TrackVo.class)
                .equalTo("ytId", trackVo.getYtId())
                .findFirst();
        if (stored != null) {
            trackVo.setHistory(stored.isHistory());
            trackVo.setDateWatched(stored.getDateWatched());
        }
        // Set after the stored flags are copied in, because copyToRealmOrUpdate writes every
        // field. Any field not copied from the stored row takes the caller's value.
        trackVo.setFavourite(favourite);
        realm.copyToRealmOrUpdate(trackVo);
        realm.commitTransaction();
    }

    /**
     * Only favourite rows, in title order, are handed to the consumer.
     */
    public static void getFavouriteTracks(ArgsConsumer consumer) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<TrackVo> realmList = realm.where(TrackVo.class)
                .equalTo("favourite", true)
                .findAll();
        realmList.sort("title", Sort.ASCENDING);

        ArrayList<TrackVo> arrayList = new ArrayList<>();
        for (TrackVo trackVo : realmList) {
            arrayList.add(trackVo);
        }

        consumer.consume(arrayList);
    }

    public static int getFavouriteTracksCounter(){
        Realm realm = Realm.getDefaultInstance();
        RealmResults<TrackVo> realmList = realm.where(TrackVo.class)
                .equalTo("favourite", true)
                .findAll();

        return realmList != null ? realmList.size() : 0;
    }

    /**
     * False both when no row exists and when the row is not marked as history.
     */
    public static boolean isHistoryTrack(String ytId) {
        Realm realm = Realm.getDefaultInstance();
        TrackVo trackVo = realm.where(TrackVo.class)
                .equalTo("ytId", ytId)
                .findFirst();

        if (trackVo == null) {
            return false;
        }

        return trackVo.isHistory();
    }

    /**
     * Turning history off deletes the row only when it is not a favourite. Otherwise the row is
     * kept with both flags set.
     */
    public static void addOrRemoveHistoryTrack(TrackVo trackVo, boolean history, RealmChangeListener listener) {
        Realm realm = Realm.getDefaultInstance();
        if (listener != null) {
            realm.addChangeListener(listener);
        }
        realm.beginTransaction();
        // The favourite flag is read from the stored row by ytId, so the upsert at the end does
        // not clear a favourite that the caller's copy lacks. deleteFromRealm needs trackVo to be
        // a managed object.
        if (!history && !isFavouriteTrack(trackVo.getYtId())) {
            trackVo.deleteFromRealm();
        } else {
            trackVo.setFavourite(isFavouriteTrack(trackVo.getYtId()));
            trackVo.setHistory(history);
            // This records when the track was watched, which orders the history.
            trackVo.setDateWatched(TimeUtils.currentTimeMillis());
            realm.copyToRealmOrUpdate(trackVo);
        }
        realm.commitTransaction();
    }

    /**
     * Newest first: dateWatched is set each time a track is marked in addOrRemoveHistoryTrack.
     */
    public static void getHistoryTracks(ArgsConsumer consumer) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<TrackVo> realmList = realm.where(TrackVo.class)
                .equalTo("isHistory", true)
                .findAll();
        realmList.sort("dateWatched", Sort.DESCENDING);

        ArrayList<TrackVo> arrayList = new ArrayList<>();
        for (TrackVo trackVo : realmList) {
            arrayList.add(trackVo);
        }

        consumer.consume(arrayList);
    }

    /**
     * Clears the history flag on every history row but keeps the rows, so favourites and other
     * data stay stored.
     */
    public static void clearHistoryTracks(RealmChangeListener callback) {
        Realm realm = Realm.getDefaultInstance();
        realm.addChangeListener(callback);
        RealmResults<TrackVo> realmList = realm.where(TrackVo.class)
                .equalTo("isHistory", true)
                .findAll();
        realm.beginTransaction();
        for (TrackVo trackVo : realmList) {
            trackVo.setHistory(false);
        }
        realm.commitTransaction();
    }

    public static int getHistoryTracksCounter(){
        Realm realm   = Realm.getDefaultInstance();
        RealmResults<TrackVo> realmList = realm.where(TrackVo.class)
                .equalTo("isHistory", true)
                .findAll();

        return realmList != null ? realmList.size() : 0;
    }

    /**
     * Resolves the playlist's stored id string into tracks, one query per id, keeping the stored
     * order. An id with no stored track adds a null entry.
     */
    public static void getPlaylistDetailById(long id, ArgsConsumer consumer) {
        Realm realm = Realm.getDefaultInstance();
        PlaylistVo obj = realm.where(PlaylistVo.class)
                .equalTo("id", id)
                .findFirst();
        List<String> stringList = new ArrayList<>(Arrays.asList(StringUtils.splitString(obj.getTrackIds())));
        ArrayList<TrackVo> arrayList = new ArrayList<>();
        for (String ytId : stringList) {
            TrackVo trackVo = realm.where(TrackVo.class)
                    .equalTo("ytId", ytId)
                    .findFirst();
            arrayList.add(trackVo);
        }
        consumer.consume(arrayList);
    }

    public static boolean isPlaylistExisted(String name){
        Realm realm = Realm.getDefaultInstance();
        PlaylistVo playlistVo = realm.where(PlaylistVo.class)
                .equalTo("name", name)
                .findFirst();
        return playlistVo != null;
    }

    /**
     * A null oldName creates a new playlist with the next id; otherwise the playlist named oldName
     * is renamed to newName.
     */
    public static void createOrUpdatePlaylist(String oldName, String newName, RealmChangeListener listener) {
        Realm realm = Realm.getDefaultInstance();
        realm.addChangeListener(listener);
        realm.beginTransaction();
        if (oldName == null) {
            // The new id is one above the current maximum, or 1 when there are no playlists; ids
            // 1, 2 and 4 give 5.
            Number number = realm.where(PlaylistVo.class).max("id");
            int id;
            if (number == null) {
                id = 1;
            } else {
                id = number.intValue() + 1;
            }
            PlaylistVo obj = new PlaylistVo();
            obj.setName(newName);
            obj.setId(id);
            realm.copyToRealm(obj);
        } else {
            PlaylistVo obj = realm.where(PlaylistVo.class)
                    .equalTo("name", oldName)
                    .findFirst();
            if (obj != null && obj.isValid()) {
                obj.setName(newName);
            }
        }
        realm.commitTransaction();
    }

    /**
     * Creates a new playlist whose id list and count come from trackList. A null list gives count
     * 0, and repeated ids are counted each time.
     */
    public static void importPlaylist(String newName, List<String> trackList, RealmChangeListener listener) {
        Realm realm = Realm.getDefaultInstance();
        realm.addChangeListener(listener);
        realm.beginTransaction();

        // Same id rule as createOrUpdatePlaylist: maximum plus one, or 1 when none exist.
        Number number = realm.where(PlaylistVo.class).max("id");
        int id;
        if (number == null) {
            id = 1;
        } else {
            id = number.intValue() + 1;
        }
        PlaylistVo obj = new PlaylistVo();
        obj.setName(newName);
        obj.setId(id);
        obj.setTrackIds(StringUtils.joinList(trackList));
        obj.setNumberTracks(trackList == null ? 0 : trackList.size());
        realm.copyToRealm(obj);
        realm.commitTransaction();
    }

    /**
     * Deletes by name. The transaction is opened only when a match exists.
     */
    public static void removePlaylist(String name, RealmChangeListener listener) {
        Realm realm = Realm.getDefaultInstance();
        realm.addChangeListener(listener);
        PlaylistVo obj = realm.where(PlaylistVo.class)
                .equalTo("name", name)
                .findFirst();
        if (obj != null && obj.isValid()) {
            realm.beginTransaction();
            obj.deleteFromRealm();
            realm.commitTransaction();
        }
    }

    /**
     * Copies only the name and the joined track-id string onto the stored row with the same id;
     * the stored track count is left as it is.
     */
    public static void updatePlaylist(PlaylistVo playlistVo, RealmChangeListener listener) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        PlaylistVo obj = realm.where(PlaylistVo.class)
                .equalTo("id", playlistVo.getId())
                .findFirst();
        obj.setName(playlistVo.getName());
        obj.setTrackIds(playlistVo.getTrackIds());
        if (listener != null) {
            realm.addChangeListener(listener);
        }
        realm.commitTransaction();
    }

    public static void getAllPlaylist(ArgsConsumer consumer) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<PlaylistVo> realmList = realm.where(PlaylistVo.class).findAll();
        realmList.sort("name", Sort.ASCENDING);

        ArrayList<PlaylistVo> arrayList = new ArrayList<>();
        for (PlaylistVo playlistVo : realmList) {
            arrayList.add(playlistVo);
        }

        consumer.consume(arrayList);
    }

    /**
     * Marks each playlist with whether it already holds the given track, for a selection list.
     */
    public static void getAllPlaylistStateWithTrack(TrackVo trackVo, ArgsConsumer consumer) {
        Realm realm = Realm.getDefaultInstance();
        // setPrepareSelection writes to managed Realm objects, and such writes are only allowed
        // inside a transaction.
        realm.beginTransaction();
        RealmResults<PlaylistVo> realmList = realm.where(PlaylistVo.class).findAll();
        realmList.sort("name", Sort.ASCENDING);

        ArrayList<PlaylistVo> arrayList = new ArrayList<>();

        for (PlaylistVo playlistVo : realmList) {
            String[] trackIds = StringUtils.splitString(playlistVo.getTrackIds());
            boolean isExisted = false;
            for (String id : Arrays.asList(trackIds)) {
                if (id.equals(trackVo.getYtId())) {
                    isExisted = true;
                    break;
                }
            }
            // The flag written here is what addOrDeleteTrackToPlaylist later reads to choose
            // between adding and removing.
            playlistVo.setPrepareSelection(isExisted);
            arrayList.add(playlistVo);
        }
        realm.commitTransaction();

        consumer.consume(arrayList);
    }

    /**
     * Converts search or stream results into online tracks. Items that are not StreamInfoItem are
     * skipped, and a null list gives an empty one.
     */
    public static ArrayList<TrackVo> convertStreamObjToTrackVo(List<InfoItem> items) {

        ArrayList<TrackVo> tracks = new ArrayList<>();
        if (items != null) {
            for (InfoItem item : items) {
                if (item instanceof StreamInfoItem) {
                    StreamInfoItem streamInfoItem = (StreamInfoItem) item;
                    TrackVo track = new TrackVo();
                    track.setThumb(streamInfoItem.thumbnail_url);
                    track.setOffline(false);

                    track.setYtId(streamInfoItem.id);
                    track.setPath(streamInfoItem.getLink());
                    track.setDuration(streamInfoItem.duration);
                    track.setTitle(streamInfoItem.title);
                    track.setUploader(streamInfoItem.uploader);

                    tracks.add(track);
                }
            }
        }

        return tracks;
    }

    public static TrackVo convertMusicObjToTrackVo(TrackMusicVo musicObj){
        TrackVo trackVo = new TrackVo();
        trackVo.setThumb(musicObj.getThumb());
        trackVo.setOffline(false);
        trackVo.setYtId(musicObj.getYtId());
        trackVo.setPath(musicObj.getPath());
        trackVo.setDuration(musicObj.getDuration());
        trackVo.setTitle(musicObj.getTitle());

        return trackVo;
    }

    /**
     * Builds online tracks from a recommendation response. Items without a snippet, and live
     * broadcasts, are skipped.
     */
    public static ArrayList<TrackVo> convertRecommendationObjToTrackVo(RecommendationResponse response) {
        ArrayList<TrackVo> tracks = new ArrayList<>();
        if (response != null && response.getItems() != null) {
            for (Item item : response.getItems()) {
                if (item.getSnippet() != null && !item.getSnippet().getLiveBroadcastContent().equals("live")) {
                    TrackVo track = new TrackVo();
                    track.setYtId(item.getId().getVideoId());
                    track.setOffline(false);
                    try {
                        // If reading the high thumbnail throws, for example because it is absent,
                        // the medium thumbnail is used.
                        track.setThumb(item.getSnippet().getThumbnails().getHigh().getUrl());
                    } catch (Exception e) {
                        track.setThumb(item.getSnippet().getThumbnails().getMedium().getUrl());
                    }
                    // Path and duration are given fixed values here because the response does not
                    // supply them.
                    track.setPath("");
                    track.setDuration(0);
                    track.setTitle(item.getSnippet().getTitle());
                    tracks.add(track);
                }
            }
        }

        return tracks;
    }

    /**
     * Stores the track's playable video streams, one per distinct quality, along with duration,
     * description and view count.
     */
    public static void updateStreamInfo(TrackVo trackVo, StreamInfo streamInfo){
        RealmList<MediaStreamObject> videoStreams = new RealmList<>();
        int lastQuality = 0;
        for (VideoStream videoStream: streamInfo.video_streams){
            // Quality is the resolution with every non-digit removed, so "720p" gives 720 and
            // "1080p60" gives 108060.
            int current = Integer.parseInt(videoStream.resolution.replaceAll("[\\D]", ""));
            // Only a stream whose quality differs from the one just before it is kept. 360, 360,
            // 720 gives two entries, but non-adjacent repeats are each kept.
            if(lastQuality != current){
                MediaStreamObject medium = new MediaStreamObject();
                medium.setUrl(videoStream.url);
                medium.setFormat(videoStream.format);
                medium.setResolution(videoStream.resolution);
                medium.setQuality(current);
                videoStreams.add(medium);
                lastQuality = current;
            }
        }

        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                // trackVo must be a managed object for these setters to be written inside the
                // transaction.
                if (trackVo != null) {
                    trackVo.setVideoStreams(videoStreams);
                    trackVo.setDuration(streamInfo.duration);
                    trackVo.setDescription(streamInfo.description);
                    trackVo.setViewCount(streamInfo.view_count);
                }
            }
        });

    }

    public static boolean isCategoryExisted(String name){
        Realm realm = Realm.getDefaultInstance();
        CategoryVo categoryVo = realm.where(CategoryVo.class)
                .equalTo("pl_name", name)
                .findFirst();
        return categoryVo != null;
    }

    public static void updateCategory(CategoryVo categoryVo, RealmChangeListener listener) throws Exception {
        Realm realm = Realm.getDefaultInstance();
        realm.addChangeListener(listener);
        realm.beginTransaction();

        // Stored category names are encrypted, so the lookup compares the encrypted form of the
        // given name.
        if (!isCategoryExisted(AesCrypto.encrypt(categoryVo.realmGet$pl_name()))){
            // A new category is saved with all five text fields encrypted.
            categoryVo.realmSet$pl_yt_id(AesCrypto.encrypt(categoryVo.realmGet$pl_yt_id()));
            categoryVo.realmSet$pl_name(AesCrypto.encrypt(categoryVo.realmGet$pl_name()));
            categoryVo.realmSet$pl_thumb(AesCrypto.encrypt(categoryVo.realmGet$pl_thumb()));
            categoryVo.realmSet$pl_thumb1(AesCrypto.encrypt(categoryVo.realmGet$pl_thumb1()));
            categoryVo.realmSet$pl_thumb2(AesCrypto.encrypt(categoryVo.realmGet$pl_thumb2()));
            realm.copyToRealm(categoryVo);

        } else {
            // An existing category is matched by pl_id. Its stored name is left unchanged and the
            // other four fields are replaced with encrypted values.
            CategoryVo obj = realm.where(CategoryVo.class)
                    .equalTo("pl_id", categoryVo.realmGet$pl_id())
                    .findFirst();
            if (obj != null && obj.isValid()) {
                obj.realmSet$pl_yt_id(AesCrypto.encrypt(categoryVo.realmGet$pl_yt_id()));
                obj.realmSet$pl_thumb(AesCrypto.encrypt(categoryVo.realmGet$pl_thumb()));
                obj.realmSet$pl_thumb1(AesCrypto.encrypt(categoryVo.realmGet$pl_thumb1()));
                obj.realmSet$pl_thumb2(AesCrypto.encrypt(categoryVo.realmGet$pl_thumb2()));
            }
        }

        realm.commitTransaction();
    }

    /**
     * Replaces the three thumbnails of one category with encrypted values. Nothing is written if
     * no row matches.
     */
    public static void updateCategoryThumbs(int categoryId, String thumbNail1, String thumbNail2, String thumbNail3){
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        CategoryVo obj = realm.where(CategoryVo.class)
                .equalTo("pl_id", categoryId)
                .findFirst();
        if (obj != null && obj.isValid()) {

            // If encryption throws, the error is printed and the transaction is still committed,
            // so fields set before the failure stay set.
            try {
                obj.realmSet$pl_thumb(AesCrypto.encrypt(thumbNail1));
                obj.realmSet$pl_thumb1(AesCrypto.encrypt(thumbNail2));
                obj.realmSet$pl_thumb2(AesCrypto.encrypt(thumbNail3));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        realm.commitTransaction();
    }

    /**
     * All categories in ascending pl_id order.
     */
    public static void getAllCategories(ArgsConsumer consumer) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<CategoryVo> realmList = realm.where(CategoryVo.class).findAllSorted("pl_id", Sort.ASCENDING);

        ArrayList<CategoryVo> arrayList = new ArrayList<>();
        for (CategoryVo categoryVo : realmList) {
            arrayList.add(categoryVo);
        }

        consumer.consume(arrayList);
    }

    /**
     * Returns the managed row, or null when no category has this id.
     */
    public static CategoryVo getCategoryById(int id) {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(CategoryVo.class)
                .equalTo("pl_id", id)
                .findFirst();
    }

    public static int getCategoryCounter(){
        Realm realm   = Realm.getDefaultInstance();
        RealmResults<CategoryVo> realmList = realm.where(CategoryVo.class).findAll();

        return realmList != null ? realmList.size() : 0;
    }

    // Inserts ad placeholder tracks (ytId "^!@$%", title = ad number) after the fifth track and then every 13 tracks.
    public static void insertTrackAds(Context context, ArrayList<TrackVo> tracks, int startIndex) {
        // Ads are added only when PreferenceManager reports ads not removed and a network is
        // available.
        if (!PreferenceManager.getInstance().isAdRemoved() && SystemUtils.isNetworkAvailable(context)) {
            if (tracks.size() > 0) {
                int size = tracks.size();

                // With five tracks or fewer, one ad with number 0 is appended, unless the last
                // entry is already an ad.
                if (size <= 5) {
                    if (!tracks.get(size - 1).getYtId().equals("^!@$%")) {
                        TrackVo ad = new TrackVo();
                        ad.setYtId("^!@$%");
                        ad.setTitle("0");
                        tracks.add(ad);
                    }
                } else {
                    // In longer lists the first ad goes at index 5, right after the fifth track,
                    // unless one is already there.
                    if (!tracks.get(5).getYtId().equals("^!@$%")) {
                        TrackVo ad = new TrackVo();
                        ad.setYtId("^!@$%");
                        ad.setTitle("0");
                        tracks.add(5, ad);
                    }

                    // Counted after the index-5 insertion: 31 tracks become 32, and (32 - 5) / 13
                    // gives 2.
                    int numberOfAds = (tracks.size() - 5) / 13;
                    // A positive startIndex marks a page appended to a list that already has ads.
                    // Numbering continues from the last ad found before that index.
                    if (startIndex > 0) {
                        int adIndex = 0;
                        int lastTrackIndex = 0;
                        int insertedAds = 0;
                        // Scans backward from startIndex - 1 down to index 6 for the last ad. If
                        // none is found, adIndex and lastTrackIndex stay 0 and counting starts at
                        // the front.
                        for (int index = startIndex - 1; index > 5; --index) {
                            if (tracks.get(index).getYtId().equals("^!@$%")) {
                                adIndex = Integer.parseInt(tracks.get(index).getTitle());
                                lastTrackIndex = index + 1;
                                break;
                            }
                        }

                        // Uses size from before the index-5 insertion. Example: size 40 with the
                        // last ad at 18 and number 1 gives lastTrackIndex 19; 40 - 19 = 21, so ad
                        // 2 goes at 32, and then 40 - 32 = 8 stops the loop.
                        while (size - lastTrackIndex >= 13) {
                            lastTrackIndex += 13;
                            TrackVo ad = new TrackVo();
                            ad.setYtId("^!@$%");
                            ad.setTitle("" + (adIndex + insertedAds + 1));
                            tracks.add(insertedAds + lastTrackIndex, ad);
                            insertedAds++;
                        }
                    } else {
                        // First load: ad i + 1 goes at i + 5 + (i + 1) * 13. With 32 entries this
                        // puts ad 1 at 18 and ad 2 at 32, with each index counting ads already
                        // inserted.
                        for (int i = 0; i < numberOfAds; i++) {
                            TrackVo ad = new TrackVo();
                            ad.setYtId("^!@$%");
                            ad.setTitle("" + (i + 1));
                            tracks.add(i + 5 + (i + 1) * 13, ad);
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses an FCM message body. A blank string or malformed JSON both give null.
     */
    public static FcmVo getFcmData(String record){
        FcmVo fcmVo = null;
        if(!StringUtils.isBlank(record)){
            try {
                Type type = new TypeToken<FcmVo>() {}.getType();
                fcmVo = ApiClient.GSON.fromJson(record, type);
            } catch (JsonSyntaxException ignored) {

            }
        }

        return fcmVo;
    }

    /**
     * Writes one default-constructed object of each of the four model classes in a single
     * transaction.
     */
    public static void initDatabase()
    {
        Realm ins = Realm.getDefaultInstance();
        ins.beginTransaction();
        ins.copyToRealm(new TrackVo());
        ins.copyToRealm(new CategoryVo());
        ins.copyToRealm(new PlaylistVo());
        ins.copyToRealm(new RealmStringObject());
        ins.commitTransaction();
    }

    /**
     * Clears only the stored preferences; Realm data is left as it is.
     */
    public static void clearData(){
        PreferenceManager.getInstance().clear();
    }
}
