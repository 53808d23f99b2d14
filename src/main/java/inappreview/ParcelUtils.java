/*
 * Static helpers for the review service's binder messages. A nullable value is framed by a leading
 * int flag, a callback is written as a binder interface, and a reply can be checked for leftover
 * bytes.
 */
package inappreview;

import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel helpers of the review protocol: a parcelable goes as an int flag (0 for null) and then its data.
 */
public final class ParcelUtils {
    private ParcelUtils() {
    }

    public static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        // A zero flag returns null without reading further. Any other value lets creator read the
        // object that follows the flag.
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    public static void enforceNoDataAvail(Parcel parcel) {
        // Throws if bytes are left unread, which means the reader and writer disagree on the
        // layout.
        int left = parcel.dataAvail();
        if (left > 0) {
            throw new BadParcelableException("Parcel data not fully consumed, unread size: " + left);
        }
    }

    public static void writeBundle(Parcel parcel, Bundle bundle) {
        if (bundle == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            bundle.writeToParcel(parcel, 0);
        }
    }

    public static void writeCallback(Parcel parcel, ReviewCallback callback) {
        parcel.writeStrongInterface(callback);
    }
}
