package io.realm;

// Stands in for Realm's model base class.
public abstract class RealmObject extends u {

    // An object not stored in a Realm is valid; a stored one stays valid until it is deleted.
    public final boolean isValid() {
        return realm == null || realm.table(getClass()).contains(this);
    }

    public final void deleteFromRealm() {
        realm.table(getClass()).remove(this);
    }
}
