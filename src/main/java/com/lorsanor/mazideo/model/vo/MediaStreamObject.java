/*
 * Realm model for one stream entry with a url, a resolution, an int format and an int quality. The
 * public getters and setters go through realmGet$ and realmSet$, which read and write the fields.
 * MediaStreamObject$$Parcelable copies the entry field by field.
 */
package com.lorsanor.mazideo.model.vo;

import io.realm.RealmObject;
import io.realm.MediaStreamObjectRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

@Parcel
public class MediaStreamObject extends RealmObject implements MediaStreamObjectRealmProxyInterface {
  public String url;
  public int format;
  public String resolution;
  public int quality;

  /**
   * Defaults are set through realmSet$ after the context call: url and resolution become empty
   * strings, format -1 and quality 0. A new object therefore has non-null strings until a setter
   * passes null.
   */
  public MediaStreamObject() {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    realmSet$url("");
    realmSet$format(-1);
    realmSet$resolution("");
    realmSet$quality(0);
  }

  /**
   * The getters and setters call the realmGet$ and realmSet$ methods, not the fields, so any
   * subclass that overrides those methods takes part.
   */
  public String getUrl() {
    return realmGet$url();
  }

  public void setUrl(String url) {
    realmSet$url(url);
  }

  public int getFormat() {
    return realmGet$format();
  }

  public void setFormat(int format) {
    realmSet$format(format);
  }

  public String getResolution() {
    return realmGet$resolution();
  }

  public void setResolution(String resolution) {
    realmSet$resolution(resolution);
  }

  public int getQuality() {
    return realmGet$quality();
  }

  public void setQuality(int quality) {
    realmSet$quality(quality);
  }

  @Override public int realmGet$format() {
    return format;
  }

  @Override public int realmGet$quality() {
    return quality;
  }

  @Override public String realmGet$resolution() {
    return resolution;
  }

  @Override public String realmGet$url() {
    return url;
  }

  @Override public void realmSet$format(int format) {
    this.format = format;
  }

  @Override public void realmSet$quality(int quality) {
    this.quality = quality;
  }

  @Override public void realmSet$resolution(String resolution) {
    this.resolution = resolution;
  }

  @Override public void realmSet$url(String url) {
    this.url = url;
  }
}
