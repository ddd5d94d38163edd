/*
 * Gson response shape whose data holds one playlist; the nested CategoryVo is a separate type from
 * the Realm CategoryVo model, and only its tracks list is public.
 */
package com.lorsanor.mazideo.model.response;

import com.lorsanor.mazideo.model.vo.TrackVo;

import java.util.ArrayList;

public class TrendingResponse extends BaseResponse {
  int    status;
  String message;

  public class CategoryVo {
    int                pl_id;
    String             pl_title;
    String             pl_yt_id;
    public ArrayList<TrackVo> tracks;
    String             pl_yt_link;
  }

  public class Data {
    public CategoryVo playlist;
  }

  public Data data;
}
