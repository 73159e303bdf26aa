/*
 * Reads a list (id 1), a PendingIntent (id 2) and a string (id 3) from a Parcel and builds a zzbq
 * from them, skipping any other ids.
 */
package app.location.parcel;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ArchiveHelper;

import com.google.android.gms.location.zzbq;

import java.util.ArrayList;

public final class PendingIntentRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ArchiveHelper.beginObject(parcel);
        // If the writer omits a field, zzbq receives a null list, a null PendingIntent or an empty
        // string in its place.
        ArrayList arrayList = null;
        PendingIntent pendingIntent = null;
        String string = "";
        while (parcel.dataPosition() < end) {
            int header = ArchiveHelper.readHeader(parcel);
            int field = ArchiveHelper.getFieldId(header);
            if (field == 1) {
                arrayList = ArchiveHelper.readList(parcel, header);
            } else if (field == 2) {
                // The nested PendingIntent is rebuilt through the platform's
                // PendingIntent.CREATOR, and the result is cast to PendingIntent.
                pendingIntent = (PendingIntent) ArchiveHelper.readParcelable(parcel, header, PendingIntent.CREATOR);
            } else if (field != 3) {
                ArchiveHelper.skipField(parcel, header);
            } else {
                string = ArchiveHelper.readString(parcel, header);
            }
        }
        ArchiveHelper.finishObject(parcel, end);
        return new com.google.android.gms.location.zzbq(arrayList, pendingIntent, string);
    }

    @Override
    public final Object[] newArray(int size) {
        return new com.google.android.gms.location.zzbq[size];
    }
}
