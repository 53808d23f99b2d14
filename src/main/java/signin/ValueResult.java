package signin;

import account.AccountRequest;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request sent by SignInServiceProxy.sendSignIn, holding a code and an AccountRequest. A null
 * payload is left out of the parcel and reads back as null.
 */
public final class ValueResult extends safeparcel.AbstractSafeParcelable {
   public static final Parcelable.Creator<ValueResult> CREATOR = new ValueResultCreator();
   final int code;
   final AccountRequest payload;

   ValueResult(int code, AccountRequest payload) {
      this.code = code;
      this.payload = payload;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      int start = safeparcel.ParcelWriter.beginObjectHeader(parcel);
      safeparcel.ParcelWriter.writeInt(parcel, 1, this.code);
      safeparcel.ParcelWriter.writeParcelable(parcel, 2, this.payload, flags, false);
      safeparcel.ParcelWriter.finishObjectHeader(parcel, start);
   }
}
