package com.lorsanor.mazideo.model.response;

/**
 * Base API response while all others API responses should be override from this.
 */
public class BaseResponse {
}
