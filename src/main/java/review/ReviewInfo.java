/*
 * The parcelable answer from the review service. Subclasses supply the pending intent and the
 * no-op flag, and CREATOR rebuilds an instance from the layout writeToParcel uses.
 */
package review;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The store's answer to a review request: the confirmation intent that shows the review sheet, and whether
 * launching the flow does nothing. Get one from {@link ReviewManager#requestReviewFlow()}.
 */
public abstract class ReviewInfo implements Parcelable {
    public static final Parcelable.Creator<ReviewInfo> CREATOR = new ReviewInfoCreator();

    /**
     * These are package-private, so only this package reads the intent and the flag.
     */
    abstract PendingIntent getPendingIntent();

    abstract boolean isNoOp();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written in the order ReviewInfoCreator reads: the intent, then the no-op flag as an int.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(getPendingIntent(), flags);
        parcel.writeInt(isNoOp() ? 1 : 0);
    }
}
