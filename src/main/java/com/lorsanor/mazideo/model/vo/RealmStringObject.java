/*
 * Realm object holding a single String. Both constructors run the proxy context call first; the
 * one-argument form then stores its value.
 */
package com.lorsanor.mazideo.model.vo;

import io.realm.RealmObject;
import io.realm.RealmStringObjectRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class RealmStringObject extends RealmObject implements RealmStringObjectRealmProxyInterface {
  private String string;

  public RealmStringObject() {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  /**
   * The value is stored through realmSet$ after the context call, the same path setString uses.
   */
  public RealmStringObject(String string) {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    realmSet$string(string);
  }

  public String getString() {
    return realmGet$string();
  }

  public void setString(String string) {
    realmSet$string(string);
  }

  @Override public String realmGet$string() {
    return string;
  }

  @Override public void realmSet$string(String string) {
    this.string = string;
  }
}
