package ytengineer;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Part of the ytengineer stand-in: one request run on its own thread, whose outcome is delivered
 * on the main looper unless the job is cancelled first.
 */
public abstract class Job {
    private volatile boolean running;

    /** Does the request off the main thread; returns what to run on the main looper. */
    protected abstract Runnable work() throws IOException;

    /** What to run on the main looper when the request failed: the HTTP status, or 0 when none came. */
    protected abstract Runnable failure(int status);

    public void execute() {
        running = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable outcome;
                try {
                    outcome = work();
                } catch (Exception e) {
                    outcome = failure(e instanceof Engine.StatusException ? ((Engine.StatusException) e).status : 0);
                }
                final Runnable deliver = outcome;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (running) {
                            running = false;
                            deliver.run();
                        }
                    }
                });
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    public boolean isRunning() {
        return running;
    }

    public void cancel() {
        running = false;
    }
}
