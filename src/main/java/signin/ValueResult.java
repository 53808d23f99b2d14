package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zat;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Request sent by SignInServiceProxy.sendSignIn, holding a code and an account request (zat). A null
 * account request is left out of the parcel and reads back as null.
 */
public final class ValueResult extends AbstractSafeParcelable {
   public static final Parcelable.Creator<ValueResult> CREATOR = new ValueResultCreator();
   final int code;
   final zat accountRequest;

   ValueResult(int code, zat accountRequest) {
      this.code = code;
      this.accountRequest = accountRequest;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      int start = SafeParcelWriter.beginObjectHeader(parcel);
      SafeParcelWriter.writeInt(parcel, 1, this.code);
      SafeParcelWriter.writeParcelable(parcel, 2, this.accountRequest, flags, false);
      SafeParcelWriter.finishObjectHeader(parcel, start);
   }
}
