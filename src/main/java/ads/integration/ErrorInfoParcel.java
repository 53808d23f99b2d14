/*
 * Parcelable error record that pairs a message with an integer code. It is written as SafeParcel
 * fields 1 and 2, which ErrorInfoCreator reads back. fromThrowable builds one from a throwable,
 * and toErrorInfo copies both values into a zzba.
 */
package ads.integration;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.ads.internal.util.zzba;
import com.google.android.gms.internal.ads.P80;
import com.google.android.gms.internal.ads.qg0;

import t0.a1_2;

public final class ErrorInfoParcel extends AbstractSafeParcelable {
  public static final Parcelable.Creator<ErrorInfoParcel> CREATOR = new ErrorInfoCreator();

  public final String message;
  public final int errorCode;

  ErrorInfoParcel(String message, int errorCode) {
    // A null message is stored as "", so message is never null.
    this.message = message == null ? "" : message;
    this.errorCode = errorCode;
  }

  public static ErrorInfoParcel fromThrowable(Throwable th) {
    a1_2 error = P80.a(th);
    String message = th.getMessage();
    // When qg0.d accepts the throwable's message, error.n is used in its place; the code always
    // comes from error.d.
    if (qg0.d(message)) {
      message = error.n;
    }
    return new ErrorInfoParcel(message, error.d);
  }

  public final zzba toErrorInfo() {
    return new zzba(this.message, this.errorCode);
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    // The field numbers must stay 1 and 2, because ErrorInfoCreator matches on exactly these ids.
    SafeParcelWriter.writeString(parcel, 1, this.message, false);
    SafeParcelWriter.writeInt(parcel, 2, this.errorCode);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }
}
