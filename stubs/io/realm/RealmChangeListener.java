package io.realm;

// Stands in for Realm's change listener: called on the main looper after each commit.
public interface RealmChangeListener {
    void onChange(Object element);
}
