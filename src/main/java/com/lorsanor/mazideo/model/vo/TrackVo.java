/*
 * Describes a track or video record stored in Realm with ytId as primary key, read from JSON by
 * Gson under the renamed keys, and parcelable through its Parceler wrapper. Every public accessor
 * goes through a realmGet$ or realmSet$ method, which here reads or writes the plain field but can
 * be overridden by a Realm proxy subclass. Duration is kept as a string and converted to and from
 * int by its accessors. getArtist and getTrackName fill a missing value from the title on first
 * use and write it back inside a transaction on the default Realm.
 */
package com.lorsanor.mazideo.model.vo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.application.MainApplication;
import com.lorsanor.mazideo.utils.StringUtils;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.TrackVoRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

@Parcel
public class TrackVo extends RealmObject implements TrackVoRealmProxyInterface {

    /**
     * The public no-argument constructor is what the Parcelable read uses before filling fields
     * through setters.
     */
    public TrackVo() {
        // Managed proxies need their object context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Expose
    RealmList<MediaStreamObject> videoStreams;

    public RealmList<MediaStreamObject> getVideoStreams() {
        return realmGet$videoStreams();
    }

    public void setVideoStreams(RealmList<MediaStreamObject> videoStreams) {
        realmSet$videoStreams(videoStreams);
    }

    @Expose
    String uri;
    @Expose
    @SerializedName("ti_title")
    String title;
    boolean favourite;
    boolean isOffline;

    String artist;
    String album;
    String thumb;
    String description;
    long dateModified;
    String path;
    String trackName;
    String uploader;
    /**
     * Realm keeps ytId unique among stored tracks; in JSON it arrives as "ti_yt_id".
     */
    @SerializedName("ti_yt_id")
    @PrimaryKey
    String ytId;

    @SerializedName("ti_id")
    String id;

    long dateWatched;
    @SerializedName("ti_duration")
    String duration;
    long viewCount;

    public String getUri() {
        return realmGet$uri();
    }

    public void setUri(String uri) {
        realmSet$uri(uri);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public boolean isFavourite() {
        return realmGet$favourite();
    }

    public void setFavourite(boolean favourite) {
        realmSet$favourite(favourite);
    }

    public boolean isOffline() {
        return realmGet$isOffline();
    }

    public void setOffline(boolean offline) {
        realmSet$isOffline(offline);
    }

    public int getDuration() {
        // A string StringUtils.isBlank reports blank gives 0; otherwise the decimal string is
        // parsed, so "245" gives 245, and a non-numeric string makes Integer.valueOf throw
        // NumberFormatException.
        return (StringUtils.isBlank(realmGet$duration())) ? 0 : Integer.valueOf(realmGet$duration());
    }

    public void setDuration(int duration) {
        // Stored as a decimal string, so 245 becomes "245", which getDuration parses back.
        realmSet$duration("" + duration);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getYtId() {
        return realmGet$ytId();
    }

    public void setYtId(String ytId) {
        realmSet$ytId(ytId);
    }

    public String getPath() {
        return realmGet$path();
    }

    public void setPath(String path) {
        realmSet$path(path);
    }

    public void setArtist(String artist) {
        realmSet$artist(artist);
    }

    public void setThumb(String thumb) {
        realmSet$thumb(thumb);
    }

    public String getThumb() {
        return realmGet$thumb();
    }

    public long getDateModified() {
        return realmGet$dateModified();
    }

    public void setDateModified(long dateModified) {
        realmSet$dateModified(dateModified);
    }

    boolean isHistory;

    public boolean isHistory() {
        return realmGet$isHistory();
    }

    public void setHistory(boolean history) {
        realmSet$isHistory(history);
    }

    public long getDateWatched() {
        return realmGet$dateWatched();
    }

    public void setDateWatched(long dateWatched) {
        realmSet$dateWatched(dateWatched);
    }

    public String getUploader() {
        return realmGet$uploader();
    }

    public void setUploader(String uploader) {
        realmSet$uploader(uploader);
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public long getViewCount() {
        return realmGet$viewCount();
    }

    public void setViewCount(long viewCount) {
        realmSet$viewCount(viewCount);
    }

    // When no artist is stored, derives it from the part of the title before "-" and saves it
    public String getArtist() {
        // Only null counts as missing; an empty string is returned as stored.
        if (realmGet$artist() != null) {
            return realmGet$artist();
        } else {
            // Each call opens its own default Realm instance and closes it after committing the
            // derived value.
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // A dash at index 0 does not count, so "-Song" gives the unknown artist, as does a null
            // title.
            if (realmGet$title() != null && realmGet$title().indexOf("-") > 0) {
                // Keeps the text before the first dash, trimmed: "Artist - Song" gives "Artist",
                // and "A-B-C" gives "A".
                realmSet$artist(realmGet$title().split("-")[0].trim());
            } else {
                // The fallback comes from the string resources reached through the application
                // instance.
                realmSet$artist(MainApplication.getInstance().getResources().getString(R.string.unknown));
            }
            // Commit precedes close so the derived value is saved before the instance is released.
            realm.commitTransaction();
            realm.close();
            return realmGet$artist();
        }
    }

    // When no track name is stored, derives it from the part of the title after "-" and saves it
    public String getTrackName() {
        if (realmGet$trackName() != null) {
            return realmGet$trackName();
        } else {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            if (realmGet$title() != null && realmGet$title().indexOf("-") > 0) {
                // Keeps everything after the first dash, trimmed, so "A - B - C" gives "B - C",
                // unlike getArtist, which keeps only the first piece.
                realmSet$trackName(realmGet$title().substring(realmGet$title().indexOf("-") + 1).trim());
            } else {
                // Without a usable dash the title itself becomes the track name; a null title
                // stores null, so later calls take this branch again.
                realmSet$trackName(realmGet$title());
            }
            realm.commitTransaction();
            realm.close();
            return realmGet$trackName();
        }
    }

    /**
     * These plain field accessors are what the Parcelable wrapper and the public getters and
     * setters all go through.
     */
    @Override
    public String realmGet$album() {
        return album;
    }

    @Override
    public String realmGet$artist() {
        return artist;
    }

    @Override
    public long realmGet$dateModified() {
        return dateModified;
    }

    @Override
    public long realmGet$dateWatched() {
        return dateWatched;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public String realmGet$duration() {
        return duration;
    }

    @Override
    public boolean realmGet$favourite() {
        return favourite;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isHistory() {
        return isHistory;
    }

    @Override
    public boolean realmGet$isOffline() {
        return isOffline;
    }

    @Override
    public String realmGet$path() {
        return path;
    }

    @Override
    public String realmGet$thumb() {
        return thumb;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$trackName() {
        return trackName;
    }

    @Override
    public String realmGet$uploader() {
        return uploader;
    }

    @Override
    public String realmGet$uri() {
        return uri;
    }

    @Override
    public RealmList<MediaStreamObject> realmGet$videoStreams() {
        return videoStreams;
    }

    @Override
    public long realmGet$viewCount() {
        return viewCount;
    }

    @Override
    public String realmGet$ytId() {
        return ytId;
    }

    @Override
    public void realmSet$album(String album) {
        this.album = album;
    }

    @Override
    public void realmSet$artist(String artist) {
        this.artist = artist;
    }

    @Override
    public void realmSet$dateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    @Override
    public void realmSet$dateWatched(long dateWatched) {
        this.dateWatched = dateWatched;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$duration(String duration) {
        this.duration = duration;
    }

    @Override
    public void realmSet$favourite(boolean favourite) {
        this.favourite = favourite;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$isHistory(boolean isHistory) {
        this.isHistory = isHistory;
    }

    @Override
    public void realmSet$isOffline(boolean isOffline) {
        this.isOffline = isOffline;
    }

    @Override
    public void realmSet$path(String path) {
        this.path = path;
    }

    @Override
    public void realmSet$thumb(String thumb) {
        this.thumb = thumb;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$trackName(String trackName) {
        this.trackName = trackName;
    }

    @Override
    public void realmSet$uploader(String uploader) {
        this.uploader = uploader;
    }

    @Override
    public void realmSet$uri(String uri) {
        this.uri = uri;
    }

    @Override
    public void realmSet$videoStreams(RealmList<MediaStreamObject> videoStreams) {
        this.videoStreams = videoStreams;
    }

    @Override
    public void realmSet$viewCount(long viewCount) {
        this.viewCount = viewCount;
    }

    @Override
    public void realmSet$ytId(String ytId) {
        this.ytId = ytId;
    }

}
