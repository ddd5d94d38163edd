/*
 * Moves one MediaStreamObject through an Android Parcel. writeToParcel starts a fresh identity set
 * and calls write. CREATOR calls read with a fresh map and wraps what it returns. Values go in the
 * order identity, marker, format, resolution, url, quality, and read must take them in that same
 * order.
 */
package com.lorsanor.mazideo.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MediaStreamObject$$Parcelable
    implements Parcelable,
    ParcelWrapper<com.lorsanor.mazideo.model.vo.MediaStreamObject> {
  /**
   * Static CREATOR field that Android uses to rebuild the wrapper from a Parcel.
   */
  public static final MediaStreamObjectCreator CREATOR =
      new MediaStreamObjectCreator();
  private com.lorsanor.mazideo.model.vo.MediaStreamObject mediaStreamObject;

  public MediaStreamObject$$Parcelable(
      com.lorsanor.mazideo.model.vo.MediaStreamObject mediaStreamObject) {
    this.mediaStreamObject = mediaStreamObject;
  }

  @Override public void writeToParcel(android.os.Parcel parcel, int flags) {
    write(mediaStreamObject, parcel, flags, new HashSet<Integer>());
  }

  public static void write(
      com.lorsanor.mazideo.model.vo.MediaStreamObject mediaStreamObject,
      android.os.Parcel parcel, int flags, Set<Integer> writtenIdentities) {
    // Identity hashes keep an instance from being written more than once.
    int identity = System.identityHashCode(mediaStreamObject);
    // The hash is always written first. A repeated identity stops here. A null instance has hash 0
    // and is followed by -1.
    parcel.writeInt(identity);
    if (!writtenIdentities.contains(identity)) {
      writtenIdentities.add(identity);
      if (mediaStreamObject == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        // The fields are read through the getters, which go through realmGet$. format and quality
        // are ints, and resolution and url are strings, written in this order.
        parcel.writeInt(mediaStreamObject.getFormat());

        parcel.writeString(mediaStreamObject.getResolution());

        parcel.writeString(mediaStreamObject.getUrl());

        parcel.writeInt(mediaStreamObject.getQuality());
      }
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public com.lorsanor.mazideo.model.vo.MediaStreamObject getParcel() {
    return this.mediaStreamObject;
  }

  public static com.lorsanor.mazideo.model.vo.MediaStreamObject read(
      android.os.Parcel parcel, Map<Integer, Object> readInstances) {
    int identity = parcel.readInt();
    // A known identity returns the object already read, or null for a null seen before. A null
    // placeholder under a nonzero identity means that object is still being built, so read throws.
    if (readInstances.containsKey(identity)) {
      com.lorsanor.mazideo.model.vo.MediaStreamObject existing =
          (com.lorsanor.mazideo.model.vo.MediaStreamObject) readInstances.get(identity);
      if (existing == null && identity != 0) {
        throw new ParcelerRuntimeException(
            "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        return existing;
      }
    } else if (parcel.readInt() == -1) {
      readInstances.put(identity, null);
      return null;
    } else {
      // The placeholder goes in first; the real object is registered before its fields are filled
      // in.
      readInstances.put(identity, null);
      com.lorsanor.mazideo.model.vo.MediaStreamObject mediaStreamObject =
          new com.lorsanor.mazideo.model.vo.MediaStreamObject();
      readInstances.put(identity, mediaStreamObject);
      // The new object starts with the constructor defaults, which these setters overwrite in the
      // order write used.
      mediaStreamObject.setFormat(parcel.readInt());
      mediaStreamObject.setResolution(parcel.readString());
      mediaStreamObject.setUrl(parcel.readString());
      mediaStreamObject.setQuality(parcel.readInt());
      return mediaStreamObject;
    }
  }

  public static final class MediaStreamObjectCreator
      implements Creator<MediaStreamObject$$Parcelable> {
    @Override public MediaStreamObject$$Parcelable createFromParcel(android.os.Parcel parcel) {
      return new MediaStreamObject$$Parcelable(
          MediaStreamObject$$Parcelable.read(parcel, new HashMap<Integer, Object>()));
    }

    @Override public MediaStreamObject$$Parcelable[] newArray(int size) {
      return new MediaStreamObject$$Parcelable[size];
    }
  }
}
