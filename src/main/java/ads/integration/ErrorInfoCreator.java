/*
 * Rebuilds an ErrorInfoParcel from SafeParcel data. Field 1 is the message, field 2 is the error
 * code and other fields are skipped. A field that is absent leaves its default: a null message,
 * which the constructor turns into "", or code 0.
 */
package ads.integration;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ErrorInfoCreator implements Parcelable.Creator<ErrorInfoParcel> {

  @Override
  public final ErrorInfoParcel createFromParcel(Parcel parcel) {
    // The returned value is the end position of this object; the loop reads field headers until it
    // reaches it.
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String message = null;
    int errorCode = 0;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      int fieldId = SafeParcelReader.getFieldId(header);
      if (fieldId == 1) {
        message = SafeParcelReader.createString(parcel, header);
      } else if (fieldId != 2) {
        SafeParcelReader.skipUnknownField(parcel, header);
      } else {
        errorCode = SafeParcelReader.readInt(parcel, header);
      }
    }
    // Throws if reading did not stop exactly at the object's end.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new ErrorInfoParcel(message, errorCode);
  }

  @Override
  public final ErrorInfoParcel[] newArray(int size) {
    return new ErrorInfoParcel[size];
  }
}
