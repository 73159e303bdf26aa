/*
 * Rebuilds an ActivityTransitionEvent from a Parcel: an int in field 1, an int in field 2 and a
 * long elapsed time in field 3. Each stays zero when it is missing.
 */
package app.location.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ArchiveHelper;

import com.google.android.gms.location.ActivityTransitionEvent;

public final class ActivityTransitionEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ArchiveHelper.beginObject(parcel);
        int activityType = 0;
        long elapsedTime = 0;
        int transitionType = 0;
        while (parcel.dataPosition() < end) {
            int header = ArchiveHelper.readHeader(parcel);
            int field = ArchiveHelper.getFieldId(header);
            if (field == 1) {
                activityType = ArchiveHelper.readInt(parcel, header);
            } else if (field == 2) {
                transitionType = ArchiveHelper.readInt(parcel, header);
            } else if (field != 3) {
                // Ids other than 1, 2 and 3 are skipped. Id 3 reaches the final else and is read
                // as a long.
                ArchiveHelper.skipField(parcel, header);
            } else {
                elapsedTime = ArchiveHelper.readLong(parcel, header);
            }
        }
        // finishObject receives the same end position that beginObject returned, closing the
        // object that the loop read.
        ArchiveHelper.finishObject(parcel, end);
        return new com.google.android.gms.location.ActivityTransitionEvent(activityType, transitionType, elapsedTime);
    }

    @Override
    public final Object[] newArray(int size) {
        return new com.google.android.gms.location.ActivityTransitionEvent[size];
    }
}
