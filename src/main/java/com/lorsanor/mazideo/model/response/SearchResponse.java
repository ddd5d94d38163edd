/*
 * Gson response shape whose data object holds a list of TrackVo tracks.
 */
package com.lorsanor.mazideo.model.response;

import com.lorsanor.mazideo.model.vo.TrackVo;

import java.util.ArrayList;

public class SearchResponse extends BaseResponse {
  int    status;
  String message;

  public class Data {
    public ArrayList<TrackVo> tracks;
  }

  public Data data;
}
