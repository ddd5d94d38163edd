package io.realm;

// Stands in for the Realm type that holds a stored object's link to its Realm (ApiClient's Gson
// leaves its fields out).
public abstract class u {
    // The Realm that stores this object; null while the object is not stored.
    transient Realm realm;
}
