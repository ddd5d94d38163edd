package com.lorsanor.mazideo.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service a WebPlayer lives in, which the player page's JavaScript bridge belongs to.
 */
public class PlayerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields no IBinder, so clients can only start it.
        return null;
    }
}
