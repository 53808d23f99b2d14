/*
 * Rebuilds a ReviewInfoImpl from a parcel holding a PendingIntent followed by an int flag. Any
 * nonzero int means no-op.
 */
package review;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A parcelable creator for {@link ReviewInfo}.
 */
final class ReviewInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Read order must match the write order: the PendingIntent first, then the int.
        PendingIntent pendingIntent = parcel.readParcelable(ReviewInfo.class.getClassLoader());
        // A null PendingIntent read here makes the ReviewInfoImpl constructor throw
        // NullPointerException.
        return new ReviewInfoImpl(pendingIntent, parcel.readInt() != 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ReviewInfo[size];
    }
}
