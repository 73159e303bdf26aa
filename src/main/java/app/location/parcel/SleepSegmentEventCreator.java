/*
 * Reads two longs (ids 1 and 2) and three ints (ids 3 to 5) from a Parcel into a
 * SleepSegmentEvent. Any field that is not present stays zero, and unknown ids are skipped.
 */
package app.location.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ArchiveHelper;

import com.google.android.gms.location.SleepSegmentEvent;

public final class SleepSegmentEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ArchiveHelper.beginObject(parcel);
        // With these zero defaults, a parcel that holds no time fields produces an event whose
        // firstTime and secondTime are both 0.
        long firstTime = 0;
        long secondTime = 0;
        int firstValue = 0;
        int secondValue = 0;
        int thirdValue = 0;
        while (parcel.dataPosition() < end) {
            int header = ArchiveHelper.readHeader(parcel);
            int field = ArchiveHelper.getFieldId(header);
            if (field == 1) {
                firstTime = ArchiveHelper.readLong(parcel, header);
            } else if (field == 2) {
                secondTime = ArchiveHelper.readLong(parcel, header);
            } else if (field == 3) {
                firstValue = ArchiveHelper.readInt(parcel, header);
            } else if (field == 4) {
                secondValue = ArchiveHelper.readInt(parcel, header);
            } else if (field != 5) {
                // Id 5 reaches the final else and is read as an int; any id outside 1 to 5 is
                // skipped using its header.
                ArchiveHelper.skipField(parcel, header);
            } else {
                thirdValue = ArchiveHelper.readInt(parcel, header);
            }
        }
        ArchiveHelper.finishObject(parcel, end);
        return new com.google.android.gms.location.SleepSegmentEvent(firstTime, secondTime, firstValue, secondValue, thirdValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new com.google.android.gms.location.SleepSegmentEvent[size];
    }
}
