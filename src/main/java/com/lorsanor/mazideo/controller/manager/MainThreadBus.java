/*
 * Three static helpers run Otto register, unregister and post on the main thread. Called on that
 * thread, they act at once. Called from any other thread, they post a Runnable to a Handler on the
 * application's main looper and return before the bus is touched, so the caller cannot see the
 * result or any exception. Only unregister catches exceptions, and it prints them.
 */
package com.lorsanor.mazideo.controller.manager;

import android.os.Handler;
import android.os.Looper;

import com.lorsanor.mazideo.application.MainApplication;
import com.squareup.otto.Bus;

public class MainThreadBus {

    public static void register(final Bus bus, final Object object) {

        // myLooper returns null on a thread without a looper, and that also counts as off the main
        // thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {

            // A fresh Handler is built on each call; it only needs the application's main looper.
            Handler handler = new Handler(MainApplication.getInstance()
                    .getMainLooper());

            handler.post(new Runnable() {

                @Override
                public void run() {

                    bus.register(object);

                }

            });

        } else bus.register(object);

    }

    public static void unregister(final Bus bus, final Object object) {

        if (Looper.myLooper() != Looper.getMainLooper()) {

            Handler handler = new Handler(MainApplication.getInstance()
                    .getMainLooper());

            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Otto throws when asked to unregister an object it does not hold; here that
                    // is printed and does not crash the app.
                    try {
                        bus.unregister(object);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });

        } else {
            try {
                bus.unregister(object);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    public static void post(final Bus bus, final Object event) {

        if (Looper.myLooper() != Looper.getMainLooper()) {

            Handler handler = new Handler(MainApplication.getInstance()
                    .getMainLooper());

            handler.post(new Runnable() {

                @Override
                public void run() {

                    bus.post(event);

                }

            });

        } else bus.post(event);

    }

}
