package io.realm;

// Stands in for the Realm proxy interface of RealmStringObject: the accessors its stored fields go through.
public interface RealmStringObjectRealmProxyInterface {
    String realmGet$string();
    void realmSet$string(String string);
}
