/*
 * Rebuilds a ParcelData from a parcel written by ParcelData.writeToParcel. The reader validates
 * the object header to find where the object ends, then reads one field header at a time and
 * stores strings by field id 1 to 3. Any field id it does not know is skipped, so extra fields do
 * not break parsing.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * A parcelable creator for {@link ParcelData}.
 */
public final class ParcelDataCreator implements Parcelable.Creator {
    /**
     * @param parcel The parcel from which data is mapped.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is the parcel position just past this object; every field read must stop there.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // A field absent from the parcel leaves its value null here.
        String firstValue = null;
        String secondValue = null;
        String thirdValue = null;
        // If a field id appears twice, the later value overwrites the earlier one.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    firstValue = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    secondValue = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    thirdValue = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Skipping uses the size in the header, which keeps the position lined up with
                    // the next field.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Confirms that reading stopped exactly at end, so a misframed object is not silently
        // accepted.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ParcelData(firstValue, secondValue, thirdValue);
    }

    /**
     * @param size Size to be allocated for the array
     */
    @Override
    public final Object[] newArray(int size) {
        return new ParcelData[size];
    }
}
