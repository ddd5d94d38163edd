package ytengineer;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ytengineer.stream_info.StreamInfoItem;

/**
 * Stand-in for the ytengineer extraction library's entry point. Every request of the library goes
 * over HTTP to the base URL of the {@code mazideo.youtube.url} property (read at each request), or
 * to the configured default address, and its JSON answer is read with Gson.
 */
public class Engine {
    private static final Gson GSON = new Gson();
    private static EngineConfig config = EngineConfig.getDefault();

    public static void init(EngineConfig engineConfig) {
        config = engineConfig;
    }

    /** GETs the path below the base URL; any answer but 200 throws a StatusException. */
    public static <T> T get(String path, Class<T> type) throws IOException {
        URL url = new URL(System.getProperty("mazideo.youtube.url", config.defaultUrl) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(config.timeout);
        connection.setReadTimeout(config.timeout);
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new StatusException(status);
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                return GSON.fromJson(reader, type);
            }
        } finally {
            connection.disconnect();
        }
    }

    public static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }

    /** Reads a JSON array of stream items. */
    public static List<InfoItem> items(JsonElement array) {
        return new ArrayList<InfoItem>(Arrays.asList(GSON.fromJson(array, StreamInfoItem[].class)));
    }

    /** The server answered with an HTTP status other than 200. */
    public static class StatusException extends IOException {
        public final int status;

        public StatusException(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }
}
