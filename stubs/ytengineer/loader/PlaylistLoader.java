package ytengineer.loader;

import android.content.Context;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ytengineer.Engine;
import ytengineer.Job;
import ytengineer.playlist.PlaylistInfo;

/**
 * Stand-in for the ytengineer extraction library's playlist loader: fetches one page (from 0, 20
 * streams a page) of a playlist given by its id or by a URL with a list parameter, off the main
 * thread, and answers on the main looper unless cancelled. The callback gets the playlist id and
 * the name it was started with; an unknown playlist ends in onPlaylistFailed.
 */
public class PlaylistLoader extends Job {
    private static final Pattern LIST_ID = Pattern.compile("[?&]list=([^&#]+)");
    private final String playlistId;
    private final String name;
    private final int page;
    private final Callback callback;

    public interface Callback {
        void onPlaylistLoaded(PlaylistInfo playlistInfo, String playlistId, String name);

        void onPlaylistFailed();
    }

    private PlaylistLoader(String playlistId, String name, int page, Callback callback) {
        this.playlistId = playlistId;
        this.name = name;
        this.page = page;
        this.callback = callback;
    }

    public static PlaylistLoader start(Context context, int serviceId, String playlistIdOrUrl, String name,
                                       int page, Callback callback) {
        Matcher matcher = LIST_ID.matcher(playlistIdOrUrl);
        PlaylistLoader loader = new PlaylistLoader(matcher.find() ? matcher.group(1) : playlistIdOrUrl, name, page, callback);
        loader.execute();
        return loader;
    }

    @Override
    protected Runnable work() throws IOException {
        JsonObject answer = Engine.get("engine/playlist?list=" + Engine.encode(playlistId) + "&page=" + page, JsonObject.class);
        final PlaylistInfo info = new PlaylistInfo();
        info.name = answer.get("name").getAsString();
        info.streams = Engine.items(answer.get("streams"));
        return new Runnable() {
            @Override
            public void run() {
                callback.onPlaylistLoaded(info, playlistId, name);
            }
        };
    }

    @Override
    protected Runnable failure(int status) {
        return new Runnable() {
            @Override
            public void run() {
                callback.onPlaylistFailed();
            }
        };
    }
}
