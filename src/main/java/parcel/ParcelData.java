package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Safe-parcelable holder for three string values.
 */
public final class ParcelData extends AbstractSafeParcelable {

    public final String firstValue;
    public final String secondValue;
    public final String thirdValue;

    /**
     * Construct a {@link ParcelData} instance.
     *
     * @param firstValue  Value written as field 1.
     * @param secondValue Value written as field 2.
     * @param thirdValue  Value written as field 3.
     */
    public ParcelData(String firstValue, String secondValue, String thirdValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    public static final Parcelable.Creator<ParcelData> CREATOR = new ParcelDataCreator();

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The reader in ParcelDataCreator matches on these field ids 1, 2 and 3, so an id must not
        // change or be reused for another value.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // With writeNull false, a null string is left out entirely, and the reader then keeps its
        // default of null.
        SafeParcelWriter.writeString(parcel, 1, firstValue, false);
        SafeParcelWriter.writeString(parcel, 2, secondValue, false);
        SafeParcelWriter.writeString(parcel, 3, thirdValue, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
