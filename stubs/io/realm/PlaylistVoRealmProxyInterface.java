package io.realm;

// Stands in for the Realm proxy interface of PlaylistVo: the accessors its stored fields go through.
public interface PlaylistVoRealmProxyInterface {
    long realmGet$id();
    boolean realmGet$isPrepareSelection();
    String realmGet$name();
    int realmGet$numberTracks();
    String realmGet$trackIds();
    void realmSet$id(long id);
    void realmSet$isPrepareSelection(boolean isPrepareSelection);
    void realmSet$name(String name);
    void realmSet$numberTracks(int numberTracks);
    void realmSet$trackIds(String trackIds);
}
