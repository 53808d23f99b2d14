package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Sign-in result delivered through code 8 of SignInCallbacksStub. It holds a code, a
 * ConnectionResult and an account response (zav). Either object may be null after reading, because absent
 * fields stay null.
 */
public final class AuthSignInResult extends AbstractSafeParcelable {
  public static final Parcelable.Creator<AuthSignInResult> CREATOR = new AuthSignInResultCreator();

  private final zav accountResponse;
  final int code;
  private final ConnectionResult connectionResult;

  AuthSignInResult(int code, ConnectionResult connectionResult, zav accountResponse) {
    this.code = code;
    this.connectionResult = connectionResult;
    this.accountResponse = accountResponse;
  }

  public final ConnectionResult getConnectionResult() {
    return this.connectionResult;
  }

  public final zav getAccountResponse() {
    return this.accountResponse;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int i = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeInt(parcel, 1, this.code);
    SafeParcelWriter.writeParcelable(parcel, 2, this.connectionResult, flags, false);
    SafeParcelWriter.writeParcelable(parcel, 3, this.accountResponse, flags, false);
    SafeParcelWriter.finishObjectHeader(parcel, i);
  }
}
