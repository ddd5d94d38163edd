/*
 * A plain bean with a getter and a setter for each field. None of its fields carries
 * @SerializedName, so Gson stores each one under its field name. Renaming a field changes the
 * stored JSON, and values that were saved under the old name then read back as 0 or null.
 */
package com.lorsanor.mazideo.model.vo;

/**
 * Update info from a Firebase message, stored as Gson JSON and read back by
 * ModelManager.getFcmData.
 */
public class FcmVo {

    /**
     * Stored as an int, not a boolean; this class does not check its range.
     */
    private int requireUpdate;
    private int versionCode;
    private String versionName;
    private String releaseNote;
    /**
     * Kept as text, not parsed into a date, so its format is whatever the message sends.
     */
    private String updateTime;

    public int getRequireUpdate() {
        return requireUpdate;
    }

    public void setRequireUpdate(int requireUpdate) {
        this.requireUpdate = requireUpdate;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
