package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

// Stands in for a Firebase message, read from a bundle: "from", the notification's
// "notification.title" and "notification.body", and every other key as data.
public class RemoteMessage {
    private final Bundle extras;

    RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    public String getFrom() {
        return extras.getString("from");
    }

    public Notification getNotification() {
        if (!extras.containsKey("notification.title") && !extras.containsKey("notification.body")) {
            return null;
        }
        return new Notification(extras.getString("notification.title"), extras.getString("notification.body"));
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            if (!key.equals("from") && !key.startsWith("notification.")) {
                // Any extra that is not a string is turned into text with String.valueOf, while
                // the library's data map holds only the strings the sender sent.
                data.put(key, String.valueOf(extras.get(key)));
            }
        }
        return data;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
