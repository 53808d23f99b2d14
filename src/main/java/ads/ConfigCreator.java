/*
 * Rebuilds an SdkVersionParcel from a safe-parcel. It reads the object header to find where the
 * object ends, then reads tagged fields until that point, keeping known ids and skipping the rest.
 * Finally it passes the collected values to the constructor; newArray fulfils the
 * Parcelable.Creator contract for typed arrays.
 */
package ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Implementation of the parcelable Creator interface for the {@link SdkVersionParcel} class.
 */
public final class ConfigCreator implements Parcelable.Creator<SdkVersionParcel> {
    @Override
    public final SdkVersionParcel createFromParcel(Parcel parcel) {
        // The returned value is the parcel position just past this object, and the loop must stop
        // there.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults stay for any id the parcel lacks: a parcel holding only id 3 yields minor
        // version 0, a null name and false flags.
        int majorVersion = 0;
        int minorVersion = 0;
        String versionName = null;
        boolean primaryFlag = false;
        boolean secondaryFlag = false;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    versionName = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    majorVersion = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    minorVersion = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    primaryFlag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 6:
                    secondaryFlag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    // Unknown ids are stepped over by their encoded size, so a parcel carrying
                    // extra field ids still parses.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The constructor takes the fields in id order, 2 to 6.
        return new SdkVersionParcel(versionName, majorVersion, minorVersion, primaryFlag, secondaryFlag);
    }

    @Override
    public final SdkVersionParcel[] newArray(int size) {
        return new SdkVersionParcel[size];
    }
}
