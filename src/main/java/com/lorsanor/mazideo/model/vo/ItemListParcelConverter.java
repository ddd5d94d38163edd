/*
 * Converts a RealmList of MediaStreamObject to and from a Parcel as a count, followed by each
 * element wrapped with Parcels.wrap.
 */
package com.lorsanor.mazideo.model.vo;

import android.os.Parcel;

import io.realm.RealmList;

import org.parceler.ParcelConverter;
import org.parceler.Parcels;

public class ItemListParcelConverter
    implements ParcelConverter<RealmList<MediaStreamObject>> {
  @Override public void toParcel(RealmList<MediaStreamObject> input, Parcel parcel) {
    if (input == null) {
      // -1 marks a null list, so fromParcel can tell it apart from an empty list, which writes 0
      // and reads back as an empty RealmList.
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(input.size());
      for (MediaStreamObject value : input) {
        parcel.writeParcelable(Parcels.wrap(value), 0);
      }
    }
  }

  @Override public RealmList<MediaStreamObject> fromParcel(Parcel parcel) {
    RealmList<MediaStreamObject> output;
    final int size = parcel.readInt();
    if (size < 0) {
      output = null;
    } else {
      output = new RealmList<MediaStreamObject>();
      for (int i = 0; i < size; i++) {
        // Each element is read with MediaStreamObject's class loader, then unwrapped back to the
        // model object.
        output.add((MediaStreamObject) Parcels.unwrap(
            parcel.readParcelable(MediaStreamObject.class.getClassLoader())));
      }
    }
    return output;
  }
}
