/*
 * Reads two ints and two longs (ids 1 to 4) from a Parcel into a zzbo. Unlike the other creators
 * in this package, missing fields default to 1 for the ints and -1 for the longs.
 */
package app.location.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ArchiveHelper;

import com.google.android.gms.location.zzbo;

public final class LocationStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ArchiveHelper.beginObject(parcel);
        // These defaults are what the constructor receives when the writer leaves a field out. For
        // example, an object with no fields yields zzbo(1, 1, -1, -1).
        int intValue1 = 1;
        int intValue2 = 1;
        long longValue1 = -1L;
        long longValue2 = -1L;
        while (parcel.dataPosition() < end) {
            int header = ArchiveHelper.readHeader(parcel);
            int field = ArchiveHelper.getFieldId(header);
            if (field == 1) {
                intValue1 = ArchiveHelper.readInt(parcel, header);
            } else if (field == 2) {
                intValue2 = ArchiveHelper.readInt(parcel, header);
            } else if (field == 3) {
                longValue1 = ArchiveHelper.readLong(parcel, header);
            } else if (field != 4) {
                // Ids outside 1 to 4 are skipped. Id 4 reaches the final else and is read as a
                // long.
                ArchiveHelper.skipField(parcel, header);
            } else {
                longValue2 = ArchiveHelper.readLong(parcel, header);
            }
        }
        ArchiveHelper.finishObject(parcel, end);
        return new com.google.android.gms.location.zzbo(intValue1, intValue2, longValue1, longValue2);
    }

    @Override
    public final Object[] newArray(int size) {
        return new com.google.android.gms.location.zzbo[size];
    }
}
