package com.lorsanor.mazideo.api;

import com.lorsanor.mazideo.model.response.recommendation.RecommendationResponse;

import retrofit2.b.f;
import retrofit2.b.x;
import retrofit2.b_2;

public interface RecommendationApi {
    /**
     * The full relative URL is passed per call and resolved against the base URL.
     */
    @f
    b_2<RecommendationResponse> getRecommendations(@x String url);
}
