/*
 * Sets up app-wide services at startup and offers helpers that start or stop the head-player
 * service. onCreate records the running instance for static access, then initializes ads, crash
 * reporting, the Realm database and the engine, in that order. startHeadPlayer and stopHeadPlayer
 * first check the list of running services, so they act only when the service is absent or
 * present.
 */
package com.lorsanor.mazideo.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.lorsanor.mazideo.controller.MediaController;
import com.lorsanor.mazideo.services.HeadPlayerService;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import ytengineer.Engine;
import ytengineer.EngineConfig;

public class MainApplication extends Application {

    /**
     * Set in onCreate; getContext returns null before then.
     */
    private static MainApplication instance;
    private static final Object LOCK = new Object();


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // be loaded.
        MultiDex.install(this);
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init calls below, so getContext and getInstance return this object
        // from then on.
        instance = this;
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");

        Fabric.with(this, new Crashlytics());
        // setup realm db
        initRealm();
        Engine.init(EngineConfig.getDefault());

    }

    /**
     * Returns the object stored by onCreate; a new one is constructed under LOCK only if nothing
     * was stored yet.
     */
    public static MainApplication getInstance() {
        synchronized (LOCK) {
            if (null == instance) {
                instance = new MainApplication();
            }
        }
        return instance;
    }

    /**
     * Matches by fully qualified class name against the running services, asking for all of them
     * with no count limit.
     */
    public boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void startHeadPlayer() {
        if (!isServiceRunning(HeadPlayerService.class)) {
            // Starts only when MediaController reports a current track; the intent carries an
            // empty bundle and a fixed action string.
            if (MediaController.getInstance(this).getCurrentTrack() != null) {
                Intent startIntent = new Intent(this, HeadPlayerService.class);
                Bundle bundle = new Bundle();
                startIntent.putExtras(bundle);
                startIntent.setAction("com.lorsanor.mazideo.media.service.head");
                startService(startIntent);
            }
        }
    }

    public void stopHeadPlayer() {
        if (isServiceRunning(HeadPlayerService.class)) {
            Intent stopIntent = new Intent(this, HeadPlayerService.class);
            stopService(stopIntent);
        }
    }

    /**
     * Realm.init has to run before the default configuration is built and set.
     */
    private void initRealm() {
        Realm.init(this);
        Realm.setDefaultConfiguration(createRealmConfiguration());
    }

    /**
     * The database is named after the package, at schema version 1; a schema change that needs
     * migration deletes the stored data instead.
     */
    public RealmConfiguration createRealmConfiguration() {
        return new RealmConfiguration.Builder()
                .name(getApplicationContext().getPackageName())
                .deleteRealmIfMigrationNeeded()
                .schemaVersion(1L)
                .build();

    }

    /**
     * Intentionally empty.
     */
    public void noOp() {
    }

}
