/*
 * Reads app update data from FCM messages along two paths. onMessageReceived parses the data
 * payload into an FcmVo. If SystemUtils reports that version code as newer, it stores the FcmVo as
 * JSON in preferences and posts an app update event. handleIntent first runs the default handling,
 * then reads the same keys from intent extras and stores them, but posts no event. Parse failures
 * on either path are caught and dropped, so nothing is stored.
 */
package com.lorsanor.mazideo.gcm;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorsanor.mazideo.api.ApiClient;
import com.lorsanor.mazideo.controller.manager.EventDispatcher;
import com.lorsanor.mazideo.model.PreferenceManager;
import com.lorsanor.mazideo.model.vo.FcmVo;
import com.lorsanor.mazideo.utils.AppLogger;
import com.lorsanor.mazideo.utils.SystemUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {

        AppLogger.logDebug("MyFirebaseMsgService", "From: " + message.getFrom());
        if (message.getNotification() != null) {
            AppLogger.logDebug("MyFirebaseMsgService", "FCM Title: " + message.getNotification().getTitle());
            AppLogger.logDebug("MyFirebaseMsgService", "FCM Message: " + message.getNotification().getBody());
        }
        // getData returns a map, so this logs its key=value pairs.
        AppLogger.logDebug("MyFirebaseMsgService", "FCM Custom: " + message.getData().toString());

        try {
            if(message != null && message.getData() != null) {
                FcmVo fcm = new FcmVo();
                // If requireUpdate or versionCode is missing or not a number, Integer.parseInt
                // throws. For example, a payload without versionCode fails here, before the
                // version check, and nothing is saved.
                fcm.setRequireUpdate(Integer.parseInt(message.getData().get("requireUpdate")));
                fcm.setVersionCode(Integer.parseInt(message.getData().get("versionCode")));
                fcm.setVersionName(message.getData().get("versionName"));
                fcm.setReleaseNote(message.getData().get("releaseNote"));
                fcm.setUpdateTime(message.getData().get("updateTime"));

                // The info is saved before the event is posted, so subscribers that read
                // preferences in response see the new value. Posting from this service thread is
                // safe because MainThreadBus moves it to the main thread.
                if(SystemUtils.isUpdateAvailable(this, fcm.getVersionCode())) {
                    PreferenceManager.getInstance().setAppUpdateInfo(ApiClient.GSON.toJson(fcm));
                    EventDispatcher.MANAGER.postOnAppUpdateEvent(true);
                }
            }
        } catch(Exception ex) {
            // a malformed update payload is ignored
        }

    }

    @Override
    public void handleIntent(Intent intent) {
        // The default dispatch runs first, so the update extras are handled in addition to normal
        // message processing.
        super.handleIntent(intent);

        // Intents without a requireUpdate extra skip the update path entirely.
        if(intent != null && intent.getExtras() != null && intent.getExtras().containsKey("requireUpdate")) {
            AppLogger.logDebug("MyFirebaseMsgService", "FCM handleIntent: " + intent.getExtras().toString());

            // The version code is parsed inside the try, so a missing or bad one is ignored too.
            try{
                // The version check runs before the FcmVo is built, so older or equal versions
                // store nothing.
                if (SystemUtils.isUpdateAvailable(this, Integer.parseInt(intent.getStringExtra("versionCode")))) {

                    FcmVo fcm = new FcmVo();
                    fcm.setRequireUpdate(Integer.parseInt(intent.getStringExtra("requireUpdate")));
                    fcm.setVersionCode(Integer.parseInt(intent.getStringExtra("versionCode")));
                    fcm.setVersionName(intent.getStringExtra("versionName"));
                    fcm.setReleaseNote(intent.getStringExtra("releaseNote"));
                    fcm.setUpdateTime(intent.getStringExtra("updateTime"));

                    PreferenceManager.getInstance().setAppUpdateInfo(ApiClient.GSON.toJson(fcm));
                }
            } catch(Exception ex) {
                // a malformed update payload is ignored
            }
        }
    }
}
