package io.realm;

// Stands in for the Realm proxy interface of MediaStreamObject: the accessors its stored fields go through.
public interface MediaStreamObjectRealmProxyInterface {
    int realmGet$format();
    int realmGet$quality();
    String realmGet$resolution();
    String realmGet$url();
    void realmSet$format(int format);
    void realmSet$quality(int quality);
    void realmSet$resolution(String resolution);
    void realmSet$url(String url);
}
