package ytengineer.worker;

import android.content.Context;

import com.google.gson.JsonArray;

import java.io.IOException;
import java.util.EnumSet;

import ytengineer.Engine;
import ytengineer.Job;
import ytengineer.search.SearchEngine;
import ytengineer.search.SearchResult;

/**
 * Stand-in for the ytengineer extraction library's search worker: fetches one page (from 0) of the
 * videos whose titles hold every word of the query, off the main thread, and answers on the main
 * looper unless cancelled.
 */
public class SearchWorker extends Job {
    private final String query;
    private final int page;
    private final SearchCallback callback;

    public interface SearchCallback {
        void onSearchResult(SearchResult searchResult);

        void onSearchFailed();
    }

    private SearchWorker(String query, int page, SearchCallback callback) {
        this.query = query;
        this.page = page;
        this.callback = callback;
    }

    public static SearchWorker startSearch(Context context, int serviceId, String query, int page,
                                           EnumSet<SearchEngine.Filter> filter, SearchCallback callback) {
        SearchWorker worker = new SearchWorker(query, page, callback);
        worker.execute();
        return worker;
    }

    @Override
    protected Runnable work() throws IOException {
        final SearchResult result = new SearchResult();
        result.items = Engine.items(Engine.get("engine/search?q=" + Engine.encode(query) + "&page=" + page, JsonArray.class));
        return new Runnable() {
            @Override
            public void run() {
                callback.onSearchResult(result);
            }
        };
    }

    @Override
    protected Runnable failure(int status) {
        return new Runnable() {
            @Override
            public void run() {
                callback.onSearchFailed();
            }
        };
    }
}
