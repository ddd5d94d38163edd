/*
 * Realm model for a named list with a long primary key. It stores track ids as one String, keeps a
 * separate track count and has a selection flag. Every public getter and setter goes through the
 * matching realmGet$ or realmSet$ method, which reads or writes the private field.
 */
package com.lorsanor.mazideo.model.vo;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.PlaylistVoRealmProxyInterface;

public class PlaylistVo extends RealmObject implements PlaylistVoRealmProxyInterface {

  /**
   * Realm primary key, so no two stored PlaylistVo objects share an id. Nothing here assigns it; a
   * new object keeps 0 until setId is called.
   */
  @PrimaryKey
  private long   id;
  private String name;
  /**
   * Nothing here parses trackIds or derives numberTracks from it, so callers keep the two in step.
   */
  private String trackIds;
  private int    numberTracks;
  private boolean isPrepareSelection;

  public PlaylistVo() {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  public long getId() {
    return realmGet$id();
  }

  public void setId(long id) {
    realmSet$id(id);
  }

  public String getName() {
    return realmGet$name();
  }

  public void setName(String name) {
    realmSet$name(name);
  }

  public String getTrackIds() {
    return realmGet$trackIds();
  }

  public void setTrackIds(String trackIds) {
    realmSet$trackIds(trackIds);
  }

  public int getNumberTracks() {
    return realmGet$numberTracks();
  }

  public void setNumberTracks(int numberTracks) {
    realmSet$numberTracks(numberTracks);
  }

  /**
   * Reads the selection flag, which is false until setPrepareSelection sets it.
   */
  public boolean isPrepareSelection(){
    return realmGet$isPrepareSelection();
  }

  public void setPrepareSelection(boolean prepareSelection){
    realmSet$isPrepareSelection(prepareSelection);
  }

  @Override public long realmGet$id() {
    return id;
  }

  @Override public boolean realmGet$isPrepareSelection() {
    return isPrepareSelection;
  }

  @Override public String realmGet$name() {
    return name;
  }

  @Override public int realmGet$numberTracks() {
    return numberTracks;
  }

  @Override public String realmGet$trackIds() {
    return trackIds;
  }

  public void realmSet$id(long id) {
    this.id = id;
  }

  @Override public void realmSet$isPrepareSelection(boolean isPrepareSelection) {
    this.isPrepareSelection = isPrepareSelection;
  }

  @Override public void realmSet$name(String name) {
    this.name = name;
  }

  @Override public void realmSet$numberTracks(int numberTracks) {
    this.numberTracks = numberTracks;
  }

  @Override public void realmSet$trackIds(String trackIds) {
    this.trackIds = trackIds;
  }

}
