/* Stand-in for the ads-identifier library's parcel helpers, which no registry serves: a boolean travels as int 1 or 0. */
package i1;

import android.os.Parcel;

public final class ParcelUtils {
    public static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    public static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
