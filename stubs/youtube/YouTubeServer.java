/*
 * The constructor loads the catalogue once into maps kept in catalogue order. handle then routes
 * each request by its path to a builder that returns a tree of maps and lists for Gson, and a null
 * result becomes a 404. Thumbnails and WAV streams skip that step and are written as raw bytes.
 */
package youtube;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stand-in for YouTube: a JDK HTTP server on 127.0.0.1 answering from stubs/youtube/catalogue.json.
 * YouTube Data API: youtube/v3/search?relatedToVideoId=ID (videos sharing a title word of four
 * letters or more, or the uploader), youtube/v3/playlists?mine=true (the playlists of the account
 * named by "Authorization: Bearer standin-token:ACCOUNT"), youtube/v3/playlistItems?playlistId=ID;
 * both honour maxResults. For the ytengineer stand-in: engine/search?q=WORDS&page=N (titles holding
 * every word, 20 a page from 0), engine/suggestions?q=PREFIX (titles with a word starting so),
 * engine/playlist?list=ID&page=N, engine/video?v=ID (stream info), thumb/ID.png (a plain
 * placeholder), stream/ID/RES.wav (silent 8-bit mono WAV of the video's duration). Unknown ids: 404.
 */
public class YouTubeServer implements HttpHandler {
    private static final int PAGE = 20;
    private static final int SAMPLE_RATE = 100;
    private static final List<String> RESOLUTIONS = Arrays.asList("720p", "480p", "360p");
    private static final String TOKEN = "Bearer standin-token:";
    private final Gson gson = new Gson();
    private final Map<String, Video> videos = new LinkedHashMap<>();
    private final Map<String, Playlist> playlists = new LinkedHashMap<>();
    private final HttpServer server;

    static class Video {
        String id, title, uploader, description;
        int duration;
        long views;
    }

    static class Playlist {
        String id, name, owner;
        List<String> videos;
    }

    static class Catalogue {
        List<Video> videos;
        List<Playlist> playlists;
    }

    private YouTubeServer() throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream("stubs/youtube/catalogue.json"), "UTF-8")) {
            Catalogue catalogue = gson.fromJson(reader, Catalogue.class);
            for (Video video : catalogue.videos) {
                videos.put(video.id, video);
            }
            for (Playlist playlist : catalogue.playlists) {
                playlists.put(playlist.id, playlist);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts a server on a free port and points the mazideo.youtube.url property at it. */
    public static YouTubeServer start() {
        try {
            YouTubeServer youTubeServer = new YouTubeServer();
            System.setProperty("mazideo.youtube.url", youTubeServer.getBaseUrl());
            return youTubeServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        System.out.println("YouTube stand-in at " + start().getBaseUrl());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        if (exchange.getRequestURI().getRawQuery() != null) {
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        String[] parts = path.split("[/.]");
        Object json = null;
        if (path.equals("/youtube/v3/search")) {
            // The type parameter is not read here, whereas the API requires type=video whenever
            // relatedToVideoId is given.
            json = related(videos.get(query.get("relatedToVideoId")), max(query));
        } else if (path.equals("/youtube/v3/playlists")) {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Any token with this prefix is accepted, and its remainder is taken as the account
            // name. The API instead takes an OAuth 2.0 access token and looks the account up from
            // it.
            if (auth == null || !auth.startsWith(TOKEN)) {
                send(exchange, 401, "application/json; charset=UTF-8", error(401, "Login Required"));
                return;
            }
            json = mine(auth.substring(TOKEN.length()), max(query));
        } else if (path.equals("/youtube/v3/playlistItems")) {
            json = playlistItems(playlists.get(query.get("playlistId")), max(query));
        } else if (path.equals("/engine/search")) {
            List<Video> found = new ArrayList<>();
            for (Video video : videos.values()) {
                if (words(video.title).containsAll(words(query.get("q")))) {
                    found.add(video);
                }
            }
            json = page(found, Integer.parseInt(query.get("page")));
        } else if (path.equals("/engine/suggestions")) {
            json = suggestions(query.get("q").toLowerCase());
        } else if (path.equals("/engine/playlist")) {
            json = playlistPage(playlists.get(query.get("list")), Integer.parseInt(query.get("page")));
        } else if (path.equals("/engine/video")) {
            json = streamInfo(videos.get(query.get("v")));
        } else if (path.startsWith("/thumb/") && parts.length == 4 && parts[3].equals("png") && videos.containsKey(parts[2])) {
            send(exchange, 200, "image/png", thumbnail(parts[2]));
            return;
        } else if (path.startsWith("/stream/") && parts.length == 5 && parts[4].equals("wav")
                && videos.containsKey(parts[2]) && RESOLUTIONS.contains(parts[3])) {
            send(exchange, 200, "audio/wav", wav(videos.get(parts[2]).duration));
            return;
        }
        if (json == null) {
            send(exchange, 404, "application/json; charset=UTF-8", error(404, "Not Found"));
        } else {
            send(exchange, 200, "application/json; charset=UTF-8", gson.toJson(json).getBytes("UTF-8"));
        }
    }

    private Object related(Video video, int max) {
        if (video == null) {
            return null;
        }
        Set<String> shared = words(video.title);
        shared.removeIf(word -> word.length() < 4);
        List<Object> items = new ArrayList<>();
        for (Video other : videos.values()) {
            if (other != video && items.size() < max
                    && (other.uploader.equals(video.uploader) || !Collections.disjoint(shared, words(other.title)))) {
                Map<String, Object> snippet = snippet(other);
                snippet.put("liveBroadcastContent", "none");
                items.add(map("id", map("kind", "youtube#video", "videoId", other.id), "snippet", snippet));
            }
        }
        return map("items", items);
    }

    private Object mine(String account, int max) {
        List<Object> items = new ArrayList<>();
        for (Playlist playlist : playlists.values()) {
            if (account.equals(playlist.owner) && items.size() < max) {
                items.add(map("id", playlist.id, "snippet", map("title", playlist.name, "channelTitle", account),
                        "contentDetails", map("itemCount", playlist.videos.size())));
            }
        }
        return map("items", items);
    }

    private Object playlistItems(Playlist playlist, int max) {
        if (playlist == null) {
            return null;
        }
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < playlist.videos.size() && i < max; i++) {
            Map<String, Object> snippet = snippet(videos.get(playlist.videos.get(i)));
            snippet.put("playlistId", playlist.id);
            snippet.put("position", i);
            snippet.put("resourceId", map("kind", "youtube#video", "videoId", playlist.videos.get(i)));
            items.add(map("id", playlist.id + "." + i, "snippet", snippet));
        }
        return map("items", items);
    }

    private Object playlistPage(Playlist playlist, int page) {
        if (playlist == null) {
            return null;
        }
        List<Video> list = new ArrayList<>();
        for (String id : playlist.videos) {
            list.add(videos.get(id));
        }
        return map("name", playlist.name, "streams", page(list, page));
    }

    private Object streamInfo(Video video) {
        if (video == null) {
            return null;
        }
        List<Object> streams = new ArrayList<>();
        for (String resolution : RESOLUTIONS) {
            // format 1: PCM, as in the stream's WAV header
            streams.add(map("url", getBaseUrl() + "stream/" + video.id + "/" + resolution + ".wav",
                    "format", 1, "resolution", resolution));
        }
        return map("id", video.id, "video_streams", streams, "duration", video.duration,
                "description", video.description, "view_count", video.views);
    }

    private List<String> suggestions(String prefix) {
        List<String> found = new ArrayList<>();
        for (Video video : videos.values()) {
            String title = video.title.toLowerCase();
            if ((" " + title.replaceAll("[^\\p{L}\\p{N}]+", " ")).contains(" " + prefix) && !found.contains(title)
                    && found.size() < 10) {
                found.add(title);
            }
        }
        return found;
    }

    private List<Object> page(List<Video> list, int page) {
        List<Object> items = new ArrayList<>();
        for (int i = page * PAGE; i < list.size() && i < (page + 1) * PAGE; i++) {
            Video video = list.get(i);
            items.add(map("id", video.id, "title", video.title, "uploader", video.uploader,
                    "duration", video.duration, "thumbnail_url", getBaseUrl() + "thumb/" + video.id + ".png"));
        }
        return items;
    }

    private Map<String, Object> snippet(Video video) {
        // All three sizes point at one 320x180 PNG, whereas the API gives separate images of
        // 120x90, 320x180 and 480x360.
        Object thumb = map("url", getBaseUrl() + "thumb/" + video.id + ".png");
        return map("title", video.title, "description", video.description, "channelTitle", video.uploader,
                "thumbnails", map("default", thumb, "medium", thumb, "high", thumb));
    }

    private static Set<String> words(String text) {
        Set<String> words = new HashSet<>(Arrays.asList(text.toLowerCase().split("[^\\p{L}\\p{N}]+")));
        words.remove("");
        return words;
    }

    /**
     * The default of 5 matches the API. Unlike the API, no 0-to-50 range check is made, and no
     * nextPageToken is ever returned, so only the first maxResults items can be reached, while the
     * API pages on through pageToken.
     */
    private static int max(Map<String, String> query) {
        return query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 5;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private byte[] error(int code, String message) throws IOException {
        // The error body holds only code and message, without the errors array and status field
        // that API error answers carry.
        return gson.toJson(map("error", map("code", code, "message", message))).getBytes("UTF-8");
    }

    private static byte[] thumbnail(String id) throws IOException {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id.hashCode() & 0xff) / 255f, 0.3f, 0.8f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] wav(int seconds) {
        int size = seconds * SAMPLE_RATE;
        ByteBuffer wav = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(size);
        Arrays.fill(wav.array(), 44, 44 + size, (byte) 0x80);
        return wav.array();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
