/*
 * Rebuilds an ActivityTransition from a Parcel, reading field 1 as the activity type and field 2
 * as the transition type. Either one stays 0 if it is absent, and any other id is skipped.
 */
package app.location.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ArchiveHelper;

import com.google.android.gms.location.ActivityTransition;

public final class ActivityTransitionCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ArchiveHelper.beginObject(parcel);
        int activityType = 0;
        int transitionType = 0;
        while (parcel.dataPosition() < end) {
            int header = ArchiveHelper.readHeader(parcel);
            int field = ArchiveHelper.getFieldId(header);
            if (field == 1) {
                activityType = ArchiveHelper.readInt(parcel, header);
            } else if (field != 2) {
                // Ids other than 1 and 2 are skipped here. Id 2 fails the inverted test above,
                // reaches the final else and is read as the transition type.
                ArchiveHelper.skipField(parcel, header);
            } else {
                transitionType = ArchiveHelper.readInt(parcel, header);
            }
        }
        ArchiveHelper.finishObject(parcel, end);
        return new com.google.android.gms.location.ActivityTransition(activityType, transitionType);
    }

    @Override
    public final Object[] newArray(int size) {
        return new com.google.android.gms.location.ActivityTransition[size];
    }
}
