/*
 * Reads four int fields, ids 1 to 4, from a Parcel and passes them in id order to the zzbx
 * constructor. Missing fields stay 0 and other ids are skipped.
 */
package app.location.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ArchiveHelper;

import com.google.android.gms.location.zzbx;

public final class IntQuadCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // length holds the position where this object's data ends; the loop compares dataPosition
        // against it and finishObject receives it.
        int length = ArchiveHelper.beginObject(parcel);
        int value1 = 0;
        int value2 = 0;
        int value3 = 0;
        int value4 = 0;
        while (parcel.dataPosition() < length) {
            int header = ArchiveHelper.readHeader(parcel);
            int field = ArchiveHelper.getFieldId(header);
            if (field == 1) {
                value1 = ArchiveHelper.readInt(parcel, header);
            } else if (field == 2) {
                value2 = ArchiveHelper.readInt(parcel, header);
            } else if (field == 3) {
                value3 = ArchiveHelper.readInt(parcel, header);
            } else if (field != 4) {
                // Id 4 reaches the final else, and every other unmatched id is skipped instead of
                // being rejected.
                ArchiveHelper.skipField(parcel, header);
            } else {
                value4 = ArchiveHelper.readInt(parcel, header);
            }
        }
        ArchiveHelper.finishObject(parcel, length);
        return new zzbx(value1, value2, value3, value4);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzbx[size];
    }
}
