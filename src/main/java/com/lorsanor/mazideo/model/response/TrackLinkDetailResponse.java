/*
 * Gson response shape whose data object holds a single url string.
 */
package com.lorsanor.mazideo.model.response;

public class TrackLinkDetailResponse extends BaseResponse {
  int    status;
  String message;

  public class Data {
    public String url;
  }

  public Data data;
}
