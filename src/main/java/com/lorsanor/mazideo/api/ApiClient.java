/*
 * Builds one Retrofit client for the recommendation endpoint on first use and hands out a single
 * shared ApiClient around it. getInstance wires an OkHttp client with 60-second connect and read
 * timeouts, a header interceptor and full body logging, then adds Gson conversion and RxJava call
 * adapters. getRelatedVideos fills a video id into a fixed search path and returns the call
 * without running it.
 */
package com.lorsanor.mazideo.api;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.realm.RealmObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.Call;
import retrofit2.Retrofit;

public class ApiClient {
    private RecommendationApi api;

    /**
     * Skips fields declared directly on RealmObject when serializing, and leaves HTML
     * characters unescaped.
     */
    public static Gson GSON = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // The declaring class must be exactly RealmObject, so fields declared on
                    // subclasses are still serialized.
                    return f.getDeclaringClass().equals(RealmObject.class);
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    // No class is skipped as a whole; only the field rule above applies.
                    return false;
                }
            })
            .disableHtmlEscaping()
            .create();
    private static ApiClient instance;

    private ApiClient(RecommendationApi api) {
        this.api = api;
    }

    public static ApiClient getInstance() {
        if (null == instance) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // BODY logs headers and full request and response bodies.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Interceptor.Chain chain) throws IOException {
                            // header() replaces any existing Content-Type, so every request leaves
                            // with the form-encoded value, including plain GETs.
                            return chain.proceed(chain.request().newBuilder()
                                    .header("Content-Type", "application/x-www-form-urlencoded")
                                    .build());

                        }
                    })
                    .addInterceptor(logging)
                    .build();
            // The base URL comes from the mazideo.youtube.url system property when set; the
            // request path starts with a slash, so it resolves against the host root.
            RecommendationApi api = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(GSON))
                    .baseUrl(System.getProperty("mazideo.youtube.url", "https://www.googleapis.com/"))
                    .client(client)
                    .build()
                    .create(RecommendationApi.class);
            instance = new ApiClient(api);
        }
        return instance;
    }

    /**
     * The caller must execute or enqueue the returned call; nothing is sent here.
     */
    public Call getRelatedVideos(final String videoId) {
        String url = "/youtube/v3/search?part=snippet&relatedToVideoId={id}&type=video&maxResults=40&key=YOUR_YOUTUBE_API_KEY";
        // Every {id} is replaced with the id exactly as given, so "abc" yields
        // ...relatedToVideoId=abc&type=video&maxResults=40...; a null id throws
        // NullPointerException.
        url = url.replace("{id}", videoId);
        return api.getRecommendations(url);
    }

}
