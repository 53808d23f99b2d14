/*
 * Rebuilds an AuthSignInResult from a safe-parcel, reading field headers until the object's end
 * and taking field 1 as the code, field 2 as a ConnectionResult and field 3 as the zav account
 * response.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AuthSignInResultCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      int code = 0;
      ConnectionResult connectionResult = null;
      zav accountResponse = null;

      // Fields may arrive in any order; unknown ids are skipped, and absent ones leave the code at
      // 0 and the objects null.
      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         switch(SafeParcelReader.getFieldId(header)) {
         case 1:
            code = SafeParcelReader.readInt(parcel, header);
            break;
         case 2:
            connectionResult = (ConnectionResult)SafeParcelReader.createParcelable(parcel, header, ConnectionResult.CREATOR);
            break;
         case 3:
            accountResponse = (zav)SafeParcelReader.createParcelable(parcel, header, zav.CREATOR);
            break;
         default:
            SafeParcelReader.skipUnknownField(parcel, header);
         }
      }

      // Confirms that reading stopped exactly at the object's end.
      SafeParcelReader.ensureAtEnd(parcel, end);
      return new AuthSignInResult(code, connectionResult, accountResponse);
   }

   @Override
   public final Object[] newArray(int size) {
      return new AuthSignInResult[size];
   }
}
