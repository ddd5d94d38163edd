package com.lorsanor.mazideo.model.vo;

import com.google.gson.annotations.SerializedName;

/**
 * A track handed over by the companion app as Gson JSON, under TrackVo's JSON names.
 */
public class TrackMusicVo {

    /**
     * These names must match TrackVo's, or the companion app's values stay null.
     */
    @SerializedName("ti_title")
    String title;
    @SerializedName("ti_yt_id")
    String ytId;
    @SerializedName("ti_duration")
    int duration;
    /**
     * Without SerializedName, thumb and path use their field names as JSON keys.
     */
    String thumb;
    String path;

    public String getTitle() {
        return title;
    }

    public String getYtId() {
        return ytId;
    }

    public int getDuration() {
        return duration;
    }

    public String getThumb() {
        return thumb;
    }

    public String getPath() {
        return path;
    }
}
