/*
 * Parcelable result holding a result code, a request code and an optional Intent, written as
 * safe-parcel fields 1 to 3 and read back by IntentResultCreator.
 */
package signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class IntentResult extends AbstractSafeParcelable {
  public static final Parcelable.Creator<IntentResult> CREATOR = new IntentResultCreator();

  private Intent data;
  final int resultCode;
  private int requestCode;

  IntentResult(int resultCode, int requestCode, Intent data) {
    this.resultCode = resultCode;
    this.requestCode = requestCode;
    this.data = data;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeInt(parcel, 1, this.resultCode);
    SafeParcelWriter.writeInt(parcel, 2, this.requestCode);
    // With writeNull false, a null Intent is left out of the parcel and reads back as null.
    SafeParcelWriter.writeParcelable(parcel, 3, this.data, flags, false);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }
}
