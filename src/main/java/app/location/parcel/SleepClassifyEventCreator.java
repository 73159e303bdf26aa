/*
 * Reads nine fields from a Parcel, eight ints plus one boolean at id 8, and passes them in id
 * order to the SleepClassifyEvent constructor. A switch dispatches on the id, so the order of
 * fields in the parcel does not matter. Unknown ids are skipped, and a repeated id keeps its last
 * value.
 */
package app.location.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ArchiveHelper;

import com.google.android.gms.location.SleepClassifyEvent;

public final class SleepClassifyEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Despite its name, version is used only as the end position: the loop runs while
        // dataPosition is below it, and finishObject receives it.
        int version = ArchiveHelper.beginObject(parcel);
        int motion = 0;
        int state = 0;
        int light = 0;
        int device = 0;
        int nonWear = 0;
        // Every field starts at zero or false. So if the writer omits ids 6 and 7, for example,
        // the event is built with sleepState and conf both 0.
        int sleepState = 0;
        int conf = 0;
        boolean isLaidOn = false;
        int timestampSec = 0;
        while (parcel.dataPosition() < version) {
            int header = ArchiveHelper.readHeader(parcel);
            switch (ArchiveHelper.getFieldId(header)) {
                case 1:
                    motion = ArchiveHelper.readInt(parcel, header);
                    break;
                case 2:
                    state = ArchiveHelper.readInt(parcel, header);
                    break;
                case 3:
                    light = ArchiveHelper.readInt(parcel, header);
                    break;
                case 4:
                    device = ArchiveHelper.readInt(parcel, header);
                    break;
                case 5:
                    nonWear = ArchiveHelper.readInt(parcel, header);
                    break;
                case 6:
                    sleepState = ArchiveHelper.readInt(parcel, header);
                    break;
                case 7:
                    conf = ArchiveHelper.readInt(parcel, header);
                    break;
                case 8:
                    // Id 8 is the only field read as a boolean; all the others, including
                    // timestampSec at id 9, are read as ints.
                    isLaidOn = ArchiveHelper.readBoolean(parcel, header);
                    break;
                case 9:
                    timestampSec = ArchiveHelper.readInt(parcel, header);
                    break;
                default:
                    ArchiveHelper.skipField(parcel, header);
                    break;
            }
        }
        ArchiveHelper.finishObject(parcel, version);
        return new SleepClassifyEvent(motion, state, light, device, nonWear, sleepState, conf, isLaidOn, timestampSec);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SleepClassifyEvent[size];
    }
}
