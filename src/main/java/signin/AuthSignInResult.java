package signin;

import account.AccountResponse;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.AbstractSafeParcelable;
import safeparcel.ParcelWriter;

/**
 * Sign-in result delivered through code 8 of SignInCallbacksStub. It holds a code, a
 * ConnectionResult and an AccountResponse. Either object may be null after reading, because absent
 * fields stay null.
 */
public final class AuthSignInResult extends AbstractSafeParcelable {
  public static final Parcelable.Creator<AuthSignInResult> CREATOR = new AuthSignInResultCreator();

  private final AccountResponse extra;
  final int code;
  private final connection.ConnectionResult response;

  AuthSignInResult(int code, connection.ConnectionResult response, AccountResponse extra) {
    this.code = code;
    this.response = response;
    this.extra = extra;
  }

  public final connection.ConnectionResult getResponse() {
    return this.response;
  }

  public final AccountResponse getExtra() {
    return this.extra;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int i = ParcelWriter.beginObjectHeader(parcel);
    ParcelWriter.writeInt(parcel, 1, this.code);
    ParcelWriter.writeParcelable(parcel, 2, this.response, flags, false);
    ParcelWriter.writeParcelable(parcel, 3, this.extra, flags, false);
    ParcelWriter.finishObjectHeader(parcel, i);
  }
}
