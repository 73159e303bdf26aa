/*
 * Rebuilds an ActivityRecognitionResult from a Parcel. It reads tagged fields until the object's
 * end position, then passes the collected values to the constructor. newArray supplies typed
 * arrays, as the Parcelable.Creator contract requires.
 */
package app.location.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ArchiveHelper;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;

public final class ActivityRecognitionResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // beginObject returns the position where this object's data ends, and the loop stops there
        // so it does not read bytes that belong to whatever follows in the parcel.
        int end = ArchiveHelper.beginObject(parcel);
        ArrayList detectedActivities = null;
        Bundle extras = null;
        long timeMillisSinceBoot = 0L;
        long elapsedTimeMs = 0L;
        int timeStamp = 0;
        while (parcel.dataPosition() < end) {
            int header = ArchiveHelper.readHeader(parcel);
            // Fields are matched by id, not by position, so they may arrive in any order. A
            // repeated id overwrites the earlier value, and a missing id leaves its default: a
            // null list or bundle, or zero for the times.
            switch (ArchiveHelper.getFieldId(header)) {
                case 1:
                    detectedActivities = ArchiveHelper.readTypedList(parcel, header, DetectedActivity.CREATOR);
                    break;
                case 2:
                    timeMillisSinceBoot = ArchiveHelper.readLong(parcel, header);
                    break;
                case 3:
                    elapsedTimeMs = ArchiveHelper.readLong(parcel, header);
                    break;
                case 4:
                    timeStamp = ArchiveHelper.readInt(parcel, header);
                    break;
                case 5:
                    extras = ArchiveHelper.readBundle(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped using their header, so extra fields do not stop the
                    // object from being read.
                    ArchiveHelper.skipField(parcel, header);
                    break;
            }
        }
        ArchiveHelper.finishObject(parcel, end);
        return new ActivityRecognitionResult(detectedActivities, timeMillisSinceBoot, elapsedTimeMs, timeStamp, extras);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ActivityRecognitionResult[size];
    }
}
