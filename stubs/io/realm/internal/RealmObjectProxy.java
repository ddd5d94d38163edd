package io.realm.internal;

// Stands in for Realm's generated proxy type. This store keeps the model objects themselves, so no
// object is ever a proxy.
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
