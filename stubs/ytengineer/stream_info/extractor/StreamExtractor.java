package ytengineer.stream_info.extractor;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ytengineer.Engine;
import ytengineer.Job;
import ytengineer.stream_info.StreamInfo;

/**
 * Stand-in for the ytengineer extraction library's stream extractor: prepare takes a watch URL
 * and finds the video id in its v parameter; extract fetches that video's stream info off the main
 * thread and answers on the main looper. An unknown video ends in onError with the HTTP status.
 */
public class StreamExtractor {
    private static final Pattern VIDEO_ID = Pattern.compile("[?&]v=([^&#]+)");
    private static StreamExtractor instance;
    private String videoId;

    public interface Callback {
        void onSuccess(StreamInfo info);

        void onError(int reason);
    }

    public static synchronized StreamExtractor getInstance() {
        if (instance == null) {
            instance = new StreamExtractor();
        }
        return instance;
    }

    public void prepare(int serviceId, String url) {
        Matcher matcher = VIDEO_ID.matcher(url);
        videoId = matcher.find() ? matcher.group(1) : "";
    }

    public void extract(final Callback callback) {
        final String id = videoId;
        new Job() {
            @Override
            protected Runnable work() throws IOException {
                final StreamInfo info = Engine.get("engine/video?v=" + id, StreamInfo.class);
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(info);
                    }
                };
            }

            @Override
            protected Runnable failure(final int status) {
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(status);
                    }
                };
            }
        }.execute();
    }
}
