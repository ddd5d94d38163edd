package io.realm;

// Stands in for Realm's model base class, which holds a stored object's link to its Realm
// (ApiClient's Gson leaves its fields out).
public abstract class RealmObject {
    // The Realm that stores this object; null while the object is not stored.
    transient Realm realm;

    // An object not stored in a Realm is valid; a stored one stays valid until it is deleted.
    public final boolean isValid() {
        return realm == null || realm.table(getClass()).contains(this);
    }

    public final void deleteFromRealm() {
        realm.table(getClass()).remove(this);
    }
}
