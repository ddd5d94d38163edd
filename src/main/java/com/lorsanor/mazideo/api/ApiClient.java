package com.lorsanor.mazideo.api;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.realm.u;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.aa;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.t;
import okhttp3.w;

import retrofit2.adapter.rxjava.g;
import retrofit2.b_2;
import retrofit2.m;

public class ApiClient {
    private RecommendationApi api;

    /**
     * Skips fields declared directly on the Realm class u when serializing, and leaves HTML
     * characters unescaped.
     */
    public static Gson GSON = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getDeclaringClass().equals(u.class);
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .disableHtmlEscaping()
            .create();
    private static ApiClient instance;

    private ApiClient(RecommendationApi api) {
        this.api = api;
    }

    /**
     * The lazy singleton has no locking, so threads calling it at the same moment may each build a
     * client.
     */
    public static ApiClient getInstance() {
        if (null == instance) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.a(HttpLoggingInterceptor.Level.BODY);

            w client = new w.a()
                    .a(60L, TimeUnit.SECONDS)
                    .b(60L, TimeUnit.SECONDS)
                    .a(new t() {
                        @Override
                        public aa a(t.a chain) throws IOException {
                            // Every request gets this Content-Type header before it is sent.
                            return chain.a(chain.a().e()
                                    .b("Content-Type", "application/x-www-form-urlencoded")
                                    .a());

                        }
                    })
                    .a(logging)
                    .a();
            RecommendationApi api = new m.a()
                    .a(g.a())
                    .a(retrofit2.a.a.a.a(GSON))
                    .a("https://www.googleapis.com/")
                    .a(client)
                    .a()
                    .a(RecommendationApi.class);
            instance = new ApiClient(api);
        }
        return instance;
    }

    public b_2 getRelatedVideos(final String videoId) {
        String url = "/youtube/v3/search?part=snippet&relatedToVideoId={id}&type=video&maxResults=40&key=YOUR_YOUTUBE_API_KEY";
        // The video id goes in as given, with no URL encoding.
        url = url.replace("{id}", videoId);
        return api.getRecommendations(url);
    }

}
