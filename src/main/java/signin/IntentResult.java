package signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holding a result code, a request code and an optional Intent. Field ids 1, 2 and 3
 * must stay in step with IntentResultCreator.
 */
public final class IntentResult extends safeparcel.AbstractSafeParcelable {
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
    int start = safeparcel.ParcelWriter.beginObjectHeader(parcel);
    safeparcel.ParcelWriter.writeInt(parcel, 1, this.resultCode);
    safeparcel.ParcelWriter.writeInt(parcel, 2, this.requestCode);
    safeparcel.ParcelWriter.writeParcelable(parcel, 3, this.data, flags, false);
    safeparcel.ParcelWriter.finishObjectHeader(parcel, start);
  }
}
