/*
 * Logs each refreshed Firebase instance ID token at debug level and hands it to
 * sendRegistrationToServer.
 */
package com.lorsanor.mazideo.gcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.lorsanor.mazideo.utils.AppLogger;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        // getToken can return null before a token exists, and that null is still logged and passed
        // on.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        AppLogger.logDebug("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token){

    }
}
