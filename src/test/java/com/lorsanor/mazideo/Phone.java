package com.lorsanor.mazideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.lorsanor.mazideo.controller.MediaController;
import com.lorsanor.mazideo.controller.manager.EventDispatcher;
import com.lorsanor.mazideo.model.PreferenceManager;
import com.lorsanor.mazideo.view.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import youtube.YouTubeServer;

/**
 * The phone's part for the start and the tests: the YouTube stand-in, the network, the services
 * the app starts and stops, the main looper with the background work it waits for, and what the
 * screen shows. Each test is a new app process.
 */
public final class Phone {
    /**
     * Started only the first time boot runs and kept across boots. Boot never stops it.
     */
    private static YouTubeServer server;
    /**
     * Keyed by service class name. The insertion order is the order ActivityManager then lists
     * them in.
     */
    private static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /**
     * Services taken off the running list but not yet destroyed. Each step destroys them first.
     */
    private static final List<ServiceController<? extends Service>> stopped = new ArrayList<>();
    /**
     * Never reset by boot, so every startCommand gets a new id.
     */
    private static int startId;
    private static View screen;
    private static Canvas display;
    private static Activity resumed;
    private static ActivityController<MainActivity> app;

    private Phone() {
    }

    /** A fresh process: the YouTube stand-in runs, the app's singletons are new, Wi-Fi is on. */
    public static void boot() {
        if (server == null) {
            server = YouTubeServer.start();
        }
        services.clear();
        stopped.clear();
        screen = null;
        resumed = null;
        // The names must match the app's static fields. A renamed field fails here with an
        // AssertionError.
        renew(MediaController.class, "instance", null);
        renew(PreferenceManager.class, "sInstance", null);
        // A click whose re-enabling the last test never idled for would swallow this one's.
        renew(DebouncingOnClickListener.class, "enabled", true);
        // Iterates over a copy, since unregistering may change the list being read.
        for (Object subscriber : new ArrayList<Object>(read(EventDispatcher.MANAGER, "registeredObjects"))) {
            EventDispatcher.MANAGER.unregister(subscriber);
        }
        network(ConnectivityManager.TYPE_WIFI);
        // Frames come at the display's rate as the clock runs, so the app's endless spinners
        // animate instead of holding the looper.
        ShadowChoreographer.setPaused(true);
        // Boot runs more than once on the same Application, so the callbacks are removed before
        // being added. This keeps them registered exactly once.
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(RECREATION);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(RECREATION);
    }

    /** The activity last resumed: the one opened, or the one that replaced it when it was recreated. */
    public static Activity activity() {
        return resumed;
    }

    /**
     * Robolectric recreates an activity (a new language) in one go and asks at once for its
     * window's focus, which needs the window attached: the new window gets its first frame, as on
     * a phone, and the display shows it.
     */
    private static final Application.ActivityLifecycleCallbacks RECREATION = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle saved) {
            // Only a recreation matters here: the activity resumed before is still the old one and
            // is changing configurations.
            if (resumed != null && resumed.isChangingConfigurations()) {
                show(activity.getWindow().getDecorView());
                // One frame's delay on the clock lets the choreographer draw the new window's
                // first frame.
                new Handler(Looper.getMainLooper()).post(() -> ShadowSystemClock.advanceBy(ShadowChoreographer.getFrameDelay()));
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumed = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /** Opens MainActivity as the launcher does and lets its first work finish. */
    public static MainActivity open() {
        boot();
        // setup() creates, starts and resumes, so RECREATION has set resumed before this returns.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        app = controller;
        show(controller.get().getWindow().getDecorView());
        run(2000);
        return controller.get();
    }

    /** Home: the opened MainActivity goes behind the launcher (paused and stopped), the phone idle. */
    public static void home() {
        app.pause().stop();
    }

    /** The opened MainActivity comes back from the recent apps (restarted and resumed). */
    public static void recents() {
        app.restart().resume();
        run(500);
    }

    /** The app's process restarts on the same files (the application starts again), and MainActivity opens. */
    public static MainActivity restart() {
        // The same Application object runs onCreate again. Files and preferences stay, and open()
        // then resets the singletons.
        RuntimeEnvironment.getApplication().onCreate();
        return open();
    }

    /** The screen the display draws at each step (views that scroll move only when drawn). */
    public static void show(View view) {
        screen = view;
        // Dropped so that the next step makes a canvas sized to the new view.
        display = null;
    }

    /** The activity's window is in front, as on the phone: visible and with the input focus. */
    public static void front(Activity activity) {
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        root.dispatchAppVisibility(true);
        Shadow.<ShadowViewRootImpl>extract(root).callWindowFocusChanged(true);
        run(100);
    }

    /** A finger drags the view's content by dy pixels (negative: up) in small moves, then lets go. */
    public static void drag(View view, int dy) {
        long time = SystemClock.uptimeMillis();
        // Starts 10 pixels from the edge the drag moves away from, so the whole drag stays inside
        // the view. For example, dy = -300 on a height of 800 starts at y = 790 and ends at 490.
        int x = view.getWidth() / 2, y = dy < 0 ? view.getHeight() - 10 : 10;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Integer division truncates toward zero: dy = -25 gives -2 at i = 1. The tenth move
            // lands exactly on dy.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
        run(500);
    }

    /** A finger drags the view's content by each of these in turn (negative: up), in moves of 10 pixels, the phone idle. */
    public static void drags(View view, int... dys) {
        long time = SystemClock.uptimeMillis();
        int x = view.getWidth() / 2, y = view.getHeight() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int dy : dys) {
            // Each dy must be a multiple of 10 (0 adds no move). Otherwise moved steps past dy and
            // never equals it.
            for (int moved = 0; moved != dy; moved += Integer.signum(dy) * 10) {
                y += Integer.signum(dy) * 10;
                view.dispatchTouchEvent(MotionEvent.obtain(time, time += 10, MotionEvent.ACTION_MOVE, x, y, 0));
            }
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The active network: a ConnectivityManager type, or -1 for none. */
    public static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection at all.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the phone for this much of its clock, in steps that also give background work time. */
    public static void run(long millis) {
        // Rounds up to whole 100 ms steps: run(150) runs two steps, 200 ms of the clock.
        for (long time = 0; time < millis; time += 100) {
            step();
        }
    }

    /** Runs the phone until the condition holds; fails after a minute of its clock. */
    public static void runUntil(Callable<Boolean> condition) {
        try {
            // The condition is checked before each step, so one that already holds costs no time.
            // 600 steps of 100 ms is the minute.
            for (int steps = 0; !condition.call(); steps++) {
                if (steps == 600) {
                    throw new AssertionError("The phone never got there");
                }
                step();
            }
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void step() {
        // A service stopped since the last step is destroyed now, after the app has already seen
        // it leave the running list.
        takeStopped();
        for (ServiceController<? extends Service> controller : stopped) {
            controller.destroy();
        }
        stopped.clear();
        Intent intent;
        // Drains every queued start. A second start of a running class goes to the same instance
        // through startCommand.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            ServiceController<? extends Service> controller = services.get(intent.getComponent().getClassName());
            if (controller == null) {
                controller = Robolectric.buildService(serviceClass(intent), intent).create();
                services.put(intent.getComponent().getClassName(), controller);
                // Listed before startCommand, so the service shows as running while it handles its
                // first command.
                listServices();
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
        // A zero width means no layout yet, and Bitmap.createBitmap rejects a zero size.
        if (screen != null && screen.getWidth() > 0) {
            if (display == null) {
                display = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
            }
            // The frame's time, as the phone's renderer sets it, so view animations run to their end.
            if (screen.isAttachedToWindow()) {
                ReflectionHelpers.setField(ReflectionHelpers.getField(screen, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            }
            screen.draw(display);
        }
        // The main looper gets 100 ms of the clock per step. run() and runUntil() count on that
        // size.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            // A short real sleep lets background threads make progress, which idling the looper's
            // clock does not wait for.
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(Intent intent) {
        try {
            return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A service the app stops leaves the running list at once; the phone destroys it at its next step. */
    private static void takeStopped() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            // Null for a service this class never started, which is then ignored.
            ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
            if (controller != null) {
                stopped.add(controller);
            }
        }
        listServices();
    }

    /** The phone's ActivityManager (robolectric.properties names it): it lists what runs now. */
    @Implements(ActivityManager.class)
    public static class RunningServices extends ShadowActivityManager {
        @Implementation
        @Override
        protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
            // Drains stops first, so a service stopped since the last step is no longer reported.
            takeStopped();
            return super.getRunningServices(maxNum);
        }
    }

    /** What ActivityManager reports as running: the services started and not stopped. */
    private static void listServices() {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(context(), name);
            running.add(info);
        }
        // Replaces the whole list each time, so it always equals the keys of services.
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /** The running service of this class, or null. */
    public static <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> controller = services.get(cls.getName());
        // Throws ClassCastException if the service running under this name is not of cls.
        return controller == null ? null : cls.cast(controller.get());
    }

    /** The texts of the shown text views, one a line. */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, so the result has no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the view into target/NAME.png (with GraphicsMode NATIVE the pixels are real). */
    public static File screenshot(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static void renew(Class<?> owner, String name, Object value) {
        try {
            // A null owner works because only static fields are set.
            field(owner, name).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static List<?> read(Object owner, String name) {
        try {
            return (List<?>) field(owner.getClass(), name).get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
