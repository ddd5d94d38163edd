package com.google.firebase.iid;

import java.util.UUID;

// Stands in for Firebase's instance id: a token made on this machine, the same for the whole run.
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
