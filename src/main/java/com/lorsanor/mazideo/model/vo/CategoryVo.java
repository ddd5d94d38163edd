/*
 * Realm model keyed by the int pl_id, plus six string fields. Its realmGet$ and realmSet$ methods
 * read and write the public fields directly. CategoryVo$$Parcelable moves instances through a
 * Parcel only by calling these methods.
 */
package com.lorsanor.mazideo.model.vo;

import io.realm.RealmObject;
import io.realm.CategoryVoRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

/**
 * Realm model that is also handled by Parceler; the realmGet$ and realmSet$ accessors implement
 * the interface CategoryVoRealmProxyInterface.
 */
@Parcel
public class CategoryVo extends RealmObject implements CategoryVoRealmProxyInterface {

  /**
   * Realm primary key, so no two stored CategoryVo objects share a pl_id.
   */
  @PrimaryKey
  public int    pl_id;
  public String pl_name;
  public String pl_thumb;
  public String pl_thumb1;
  public String pl_thumb2;
  public String pl_yt_id;
  public String pl_yt_link;

  /**
   * The context call runs only for instances that are a RealmObjectProxy. No fields are set here,
   * so pl_id starts at 0 and every string starts as null.
   */
  public CategoryVo() {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  @Override public int realmGet$pl_id() {
    return pl_id;
  }

  @Override public String realmGet$pl_name() {
    return pl_name;
  }

  @Override public String realmGet$pl_thumb() {
    return pl_thumb;
  }

  @Override public String realmGet$pl_thumb1() {
    return pl_thumb1;
  }

  @Override public String realmGet$pl_thumb2() {
    return pl_thumb2;
  }

  @Override public String realmGet$pl_yt_id() {
    return pl_yt_id;
  }

  @Override public String realmGet$pl_yt_link() {
    return pl_yt_link;
  }

  @Override public void realmSet$pl_id(int pl_id) {
    this.pl_id = pl_id;
  }

  @Override public void realmSet$pl_name(String pl_name) {
    this.pl_name = pl_name;
  }

  @Override public void realmSet$pl_thumb(String pl_thumb) {
    this.pl_thumb = pl_thumb;
  }

  @Override public void realmSet$pl_thumb1(String pl_thumb1) {
    this.pl_thumb1 = pl_thumb1;
  }

  @Override public void realmSet$pl_thumb2(String pl_thumb2) {
    this.pl_thumb2 = pl_thumb2;
  }

  @Override public void realmSet$pl_yt_id(String pl_yt_id) {
    this.pl_yt_id = pl_yt_id;
  }

  @Override public void realmSet$pl_yt_link(String pl_yt_link) {
    this.pl_yt_link = pl_yt_link;
  }
}
