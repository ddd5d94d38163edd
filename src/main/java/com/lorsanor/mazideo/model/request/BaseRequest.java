/*
 * Holds an authentication token, a time value and an access token, which Gson maps to the keys
 * auth_token, time and access_token, with a getter and setter for each.
 */
package com.lorsanor.mazideo.model.request;

import com.google.gson.annotations.SerializedName;

public class BaseRequest {

  @SerializedName("auth_token")
  private String mAuthToken;

  @SerializedName("time")
  private Long   mTime;

  @SerializedName("access_token")
  private String mAccessToken;

  public String getAuthToken() {
    return mAuthToken;
  }

  public void setAuthToken(String authToken) {
    this.mAuthToken = authToken;
  }

  public Long getTime() {
    return mTime;
  }

  /**
   * A null time gives the text "null", because String.valueOf with a Long picks the Object
   * overload; a time of 1500 gives "1500".
   */
  public String getTimeToString() {
    return String.valueOf(mTime);
  }

  public void setTime(Long time) {
    this.mTime = time;
  }

  public String getAccessToken() {
    return mAccessToken;
  }

  public void setAccessToken(String accessToken) {
    this.mAccessToken = accessToken;
  }
}
