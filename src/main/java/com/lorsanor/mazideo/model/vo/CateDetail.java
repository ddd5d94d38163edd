/*
 * Parcelable pair of an int id and a name, written and read as an int, then a string, in that
 * order.
 */
package com.lorsanor.mazideo.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorsanor.mazideo.utils.StringUtils;

public class CateDetail implements Parcelable {

  public int    ci_id;
  public String ci_name;

  protected CateDetail(Parcel in) {
    ci_id = in.readInt();
    ci_name = in.readString();
  }

  public String getCi_name() {
    // The getter rewrites the field itself, so later calls and writeToParcel see the stripped
    // name: "Pop Tracks" becomes "Pop". replaceAll treats "Tracks" as a regex and removes every
    // occurrence; this is skipped when StringUtils.isBlank reports the name blank.
    if (!StringUtils.isBlank(ci_name)) {
      ci_name = ci_name.replaceAll("Tracks", "").trim();
    }
    return ci_name;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(ci_id);
    dest.writeString(ci_name);
  }

  public static final Creator<CateDetail> CREATOR = new Creator<CateDetail>() {
    @Override public CateDetail createFromParcel(Parcel in) {
      return new CateDetail(in);
    }

    @Override public CateDetail[] newArray(int size) {
      return new CateDetail[size];
    }
  };
}
