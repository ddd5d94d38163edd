/*
 * Holds a public long id, readable directly or through its getter and setter.
 */
package com.lorsanor.mazideo.model.vo;

public class BaseVo {

  public long mId;

  public long getId() {
    return mId;
  }

  public void setId(long id) {
    this.mId = id;
  }
}
