/*
 * Reads a typed list of zzbx items (id 1) and an int (id 2) from a Parcel and builds a
 * SleepSegmentRequest from them, skipping other ids.
 */
package app.location.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ArchiveHelper;

import com.google.android.gms.location.SleepSegmentRequest;
import com.google.android.gms.location.zzbx;

import java.util.ArrayList;

public final class SleepSegmentRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Despite its name, version is used only as the end position: it bounds the field loop and
        // is passed to finishObject.
        int version = ArchiveHelper.beginObject(parcel);
        ArrayList subscriptions = null;
        int accuracy = 0;
        while (parcel.dataPosition() < version) {
            int header = ArchiveHelper.readHeader(parcel);
            switch (ArchiveHelper.getFieldId(header)) {
                case 1:
                    // Each list element is rebuilt through zzbx.CREATOR. If id 1 is absent the
                    // request receives a null list, and if id 2 is absent accuracy stays 0.
                    subscriptions = ArchiveHelper.readTypedList(parcel, header, com.google.android.gms.location.zzbx.CREATOR);
                    break;
                case 2:
                    accuracy = ArchiveHelper.readInt(parcel, header);
                    break;
                default:
                    ArchiveHelper.skipField(parcel, header);
                    break;
            }
        }
        ArchiveHelper.finishObject(parcel, version);
        return new SleepSegmentRequest(subscriptions, accuracy);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SleepSegmentRequest[size];
    }
}
