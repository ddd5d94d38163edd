/*
 * Declares one GET call that takes its full relative URL at call time and parses the body into a
 * RecommendationResponse.
 */
package com.lorsanor.mazideo.api;

import com.lorsanor.mazideo.model.response.recommendation.RecommendationResponse;

import retrofit2.http.GET;
import retrofit2.http.Url;
import retrofit2.Call;

public interface RecommendationApi {
    @GET
    Call<RecommendationResponse> getRecommendations(@Url String url);
}
