/*
 * Carries a TrackVo through an Android Parcel for the Parceler library's ParcelWrapper contract.
 * write emits an identity hash, then a presence marker (-1 for null, 1 for present), then every
 * field in a fixed order, with the stream list passed to ItemListParcelConverter. read consumes
 * the same sequence and rebuilds the object through its realmSet$ setters. The two methods must
 * list fields in exactly the same order and types. A per-call identity set on write and identity
 * map on read let a reference seen twice be emitted once and resolved back to one instance.
 */
package com.lorsanor.mazideo.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TrackVo$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<com.lorsanor.mazideo.model.vo.TrackVo>
{

    /**
     * The wrapped track; may be null, in which case write emits only the identity and the -1
     * marker.
     */
    private com.lorsanor.mazideo.model.vo.TrackVo trackVo;
    /**
     * Android finds this through the field named CREATOR when rebuilding the wrapper from a
     * parcel.
     */
    public final static ParcelableCreator CREATOR = new ParcelableCreator();

    public TrackVo$$Parcelable(com.lorsanor.mazideo.model.vo.TrackVo trackVo) {
        this.trackVo = trackVo;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // A fresh set for each top-level write, so identities from earlier parcels never suppress
        // this object's fields.
        write(trackVo, parcel, flags, new HashSet<Integer>());
    }

    public static void write(com.lorsanor.mazideo.model.vo.TrackVo trackVo, Parcel parcel, int flags, Set<Integer> identitySet)
    {
        // A null reference hashes to 0, so a null track is always written under identity 0.
        int identity = System.identityHashCode(trackVo);
        parcel.writeInt(identity);
        // A repeated identity in the same pass writes only the int above; read then takes the
        // instance from its map instead of reading fields.
        if (!identitySet.contains(identity)) {
            identitySet.add(identity);
            if (trackVo == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                // Each value written from here on must match the read call at the same position in
                // read; reordering shifts every later value.
                parcel.writeString(trackVo.realmGet$artist());
                parcel.writeString(trackVo.realmGet$thumb());
                parcel.writeString(trackVo.realmGet$album());
                parcel.writeString(trackVo.realmGet$description());
                parcel.writeLong(trackVo.realmGet$dateModified());
                parcel.writeString(trackVo.realmGet$trackName());
                parcel.writeString(trackVo.realmGet$title());
                // Booleans travel as ints; read treats only 1 as true.
                parcel.writeInt(trackVo.realmGet$favourite()?1:0);
                parcel.writeString(trackVo.realmGet$uri());
                parcel.writeString(trackVo.realmGet$ytId());
                parcel.writeString(trackVo.realmGet$duration());
                parcel.writeString(trackVo.realmGet$path());
                parcel.writeString(trackVo.realmGet$uploader());
                // The list goes through the converter at this exact slot; read calls fromParcel at
                // the matching slot.
                new ItemListParcelConverter().toParcel(trackVo.realmGet$videoStreams(), parcel);
                parcel.writeLong(trackVo.realmGet$dateWatched());
                parcel.writeInt(trackVo.realmGet$isOffline()?1:0);
                parcel.writeString(trackVo.realmGet$id());
                parcel.writeLong(trackVo.realmGet$viewCount());
                parcel.writeInt(trackVo.realmGet$isHistory()?1:0);
            }
        }
    }

    @Override
    public int describeContents() {
        // Zero reports no special objects, such as file descriptors, in the parcel.
        return  0;
    }

    @Override
    public com.lorsanor.mazideo.model.vo.TrackVo getParcel() {
        return trackVo;
    }

    /**
     * Returns null both for a written null and for an identity mapped to null; the identity map is
     * shared across the whole deserialization.
     */
    public static com.lorsanor.mazideo.model.vo.TrackVo read(Parcel parcel, Map<Integer, Object> identityMap)
    {
        com.lorsanor.mazideo.model.vo.TrackVo trackVo = null;
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            trackVo = ((com.lorsanor.mazideo.model.vo.TrackVo) identityMap.get(identity));
            // Identity 0 is the one a null reference produces, so a null entry under 0 is a real
            // null; under any other identity it is the placeholder put before the object existed,
            // and reading cannot proceed.
            if ((trackVo == null) && (identity!= 0)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
        } else {

            // Consumes the marker written after the identity; any value other than -1 means a full
            // record follows.
            if (parcel.readInt() == -1) {
                identityMap.put(identity, null);
            } else {
                // Registers a placeholder, then the new instance, before any fields are read, so a
                // nested read reaching the same identity finds this object.
                identityMap.put(identity, null);
                trackVo = new com.lorsanor.mazideo.model.vo.TrackVo();
                identityMap.put(identity, trackVo);
                trackVo.realmSet$artist(parcel.readString());
                trackVo.realmSet$thumb(parcel.readString());
                trackVo.realmSet$album(parcel.readString());
                trackVo.realmSet$description(parcel.readString());
                trackVo.realmSet$dateModified(parcel.readLong());
                trackVo.realmSet$trackName(parcel.readString());
                trackVo.realmSet$title(parcel.readString());
                // Only 1 gives true, matching the 1/0 written by write.
                trackVo.realmSet$favourite((parcel.readInt() == 1));
                trackVo.realmSet$uri(parcel.readString());
                trackVo.realmSet$ytId(parcel.readString());
                trackVo.realmSet$duration(parcel.readString());
                trackVo.realmSet$path(parcel.readString());
                trackVo.realmSet$uploader(parcel.readString());
                trackVo.realmSet$videoStreams(new ItemListParcelConverter().fromParcel(parcel));
                trackVo.realmSet$dateWatched(parcel.readLong());
                trackVo.realmSet$isOffline((parcel.readInt() == 1));
                trackVo.realmSet$id(parcel.readString());
                trackVo.realmSet$viewCount(parcel.readLong());
                trackVo.realmSet$isHistory((parcel.readInt() == 1));
            }
        }
        return trackVo;
    }

    public static final class ParcelableCreator
        implements Parcelable.Creator<TrackVo$$Parcelable>
    {


        @Override
        public TrackVo$$Parcelable createFromParcel(Parcel parcel)
        {
            // A new map per top-level read keeps identities from other parcels out.
            return new TrackVo$$Parcelable(read(parcel, new HashMap<Integer, Object>()));
        }

        @Override
        public TrackVo$$Parcelable[] newArray(int size) {
            return new TrackVo$$Parcelable[size] ;
        }

    }

}
