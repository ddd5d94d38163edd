package com.lorsanor.mazideo.model.response.recommendation;

import com.lorsanor.mazideo.model.response.BaseResponse;

import java.util.List;

/**
 * A YouTube Data API search answer; Gson fills it by the API's JSON names.
 */
public class RecommendationResponse extends BaseResponse {

    /**
     * Null, not an empty list, when the answer has no items field.
     */
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }
}
