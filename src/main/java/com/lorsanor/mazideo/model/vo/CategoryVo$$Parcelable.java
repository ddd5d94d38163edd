/*
 * Moves one CategoryVo through an Android Parcel. writeToParcel passes the held instance to the
 * static write with a fresh identity set. CREATOR rebuilds the wrapper by calling read with a
 * fresh identity map. read must consume values in the order write produced them: the identity int,
 * the marker int, pl_id, then the six strings. getParcel returns the held instance, which may be
 * null.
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

/**
 * Wraps a CategoryVo for Parcel transport: the identity, a null marker, then the field values.
 */
public class CategoryVo$$Parcelable
    implements Parcelable, ParcelWrapper<com.lorsanor.mazideo.model.vo.CategoryVo> {
  /**
   * Android looks up this static CREATOR field to rebuild the wrapper from a Parcel.
   */
  public static final CategoryVo$$Parcelable.CategoryVoCreator CREATOR =
      new CategoryVo$$Parcelable.CategoryVoCreator();
  private com.lorsanor.mazideo.model.vo.CategoryVo categoryVo;

  public CategoryVo$$Parcelable(com.lorsanor.mazideo.model.vo.CategoryVo categoryVo) {
    this.categoryVo = categoryVo;
  }

  @Override public void writeToParcel(android.os.Parcel parcel, int flags) {
    write(categoryVo, parcel, flags, new HashSet<Integer>());
  }

  /**
   * Layout is the identity hash, then -1 for null or 1 and the fields for present, but only the
   * first time an identity is seen.
   */
  public static void write(com.lorsanor.mazideo.model.vo.CategoryVo categoryVo,
      android.os.Parcel parcel, int flags, Set<Integer> writtenIdentities) {
    // Identity hashes keep an instance from being written more than once.
    int identity = System.identityHashCode(categoryVo);
    parcel.writeInt(identity);
    // A repeated identity writes nothing after the hash. Writing one instance twice with the same
    // set gives [h, 1, fields...] the first time and just [h] the second.
    if (!writtenIdentities.contains(identity)) {
      writtenIdentities.add(identity);
      // System.identityHashCode(null) is 0, so a null instance is written as 0 followed by -1.
      if (categoryVo == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        // The strings follow pl_id in this order, and read takes them in the same order. A new
        // field must go at the matching place in both methods.
        parcel.writeInt(categoryVo.realmGet$pl_id());
        parcel.writeString(categoryVo.realmGet$pl_name());
        parcel.writeString(categoryVo.realmGet$pl_thumb());
        parcel.writeString(categoryVo.realmGet$pl_thumb1());
        parcel.writeString(categoryVo.realmGet$pl_thumb2());
        parcel.writeString(categoryVo.realmGet$pl_yt_id());
        parcel.writeString(categoryVo.realmGet$pl_yt_link());
      }
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public com.lorsanor.mazideo.model.vo.CategoryVo getParcel() {
    return this.categoryVo;
  }

  public static com.lorsanor.mazideo.model.vo.CategoryVo read(android.os.Parcel parcel,
      Map<Integer, Object> readInstances) {
    int identity = parcel.readInt();
    // A known identity returns the instance already built, so an object written twice comes back
    // as one shared object.
    if (readInstances.containsKey(identity)) {
      com.lorsanor.mazideo.model.vo.CategoryVo existing =
          (com.lorsanor.mazideo.model.vo.CategoryVo) readInstances.get(identity);
      // A null entry under a nonzero identity is the placeholder set below while that instance is
      // still being built. Identity 0 with null is a null read earlier and is returned as null.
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
      // The null placeholder is replaced by the new object before its fields are read, so a later
      // reference to this identity resolves to that object.
      readInstances.put(identity, null);
      com.lorsanor.mazideo.model.vo.CategoryVo categoryVo =
          new com.lorsanor.mazideo.model.vo.CategoryVo();
      readInstances.put(identity, categoryVo);
      // Same order as write.
      categoryVo.realmSet$pl_id(parcel.readInt());
      categoryVo.realmSet$pl_name(parcel.readString());
      categoryVo.realmSet$pl_thumb(parcel.readString());
      categoryVo.realmSet$pl_thumb1(parcel.readString());
      categoryVo.realmSet$pl_thumb2(parcel.readString());
      categoryVo.realmSet$pl_yt_id(parcel.readString());
      categoryVo.realmSet$pl_yt_link(parcel.readString());
      return categoryVo;
    }
  }

  public static final class CategoryVoCreator
      implements Creator<CategoryVo$$Parcelable> {
    @Override public CategoryVo$$Parcelable createFromParcel(android.os.Parcel parcel) {
      // Each top-level read gets its own map, just as each top-level write gets its own set.
      return new CategoryVo$$Parcelable(
          CategoryVo$$Parcelable.read(parcel, new HashMap<Integer, Object>()));
    }

    @Override public CategoryVo$$Parcelable[] newArray(int size) {
      return new CategoryVo$$Parcelable[size];
    }
  }
}
