package io.realm;

import com.lorsanor.mazideo.model.vo.MediaStreamObject;

// Stands in for the Realm proxy interface of TrackVo: the accessors its stored fields go through.
public interface TrackVoRealmProxyInterface {
    String realmGet$album();
    String realmGet$artist();
    long realmGet$dateModified();
    long realmGet$dateWatched();
    String realmGet$description();
    String realmGet$duration();
    boolean realmGet$favourite();
    String realmGet$id();
    boolean realmGet$isHistory();
    boolean realmGet$isOffline();
    String realmGet$path();
    String realmGet$thumb();
    String realmGet$title();
    String realmGet$trackName();
    String realmGet$uploader();
    String realmGet$uri();
    RealmList<MediaStreamObject> realmGet$videoStreams();
    long realmGet$viewCount();
    String realmGet$ytId();
    void realmSet$album(String album);
    void realmSet$artist(String artist);
    void realmSet$dateModified(long dateModified);
    void realmSet$dateWatched(long dateWatched);
    void realmSet$description(String description);
    void realmSet$duration(String duration);
    void realmSet$favourite(boolean favourite);
    void realmSet$id(String id);
    void realmSet$isHistory(boolean isHistory);
    void realmSet$isOffline(boolean isOffline);
    void realmSet$path(String path);
    void realmSet$thumb(String thumb);
    void realmSet$title(String title);
    void realmSet$trackName(String trackName);
    void realmSet$uploader(String uploader);
    void realmSet$uri(String uri);
    void realmSet$videoStreams(RealmList<MediaStreamObject> videoStreams);
    void realmSet$viewCount(long viewCount);
    void realmSet$ytId(String ytId);
}
