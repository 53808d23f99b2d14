/*
 * Rebuilds the ValueResult that SignInServiceProxy.sendSignIn sends, reading safe-parcel field
 * headers in any order until the object's end.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zat;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ValueResultCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      // An absent field leaves code at 0 and the account request at null. Field 2 is decoded with
      // zat.CREATOR, and other ids are skipped.
      int end = SafeParcelReader.validateObjectHeader(parcel);
      int code = 0;
      zat accountRequest = null;

      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         switch(SafeParcelReader.getFieldId(header)) {
         case 1:
            code = SafeParcelReader.readInt(parcel, header);
            break;
         case 2:
            accountRequest = (zat)SafeParcelReader.createParcelable(parcel, header, zat.CREATOR);
            break;
         default:
            SafeParcelReader.skipUnknownField(parcel, header);
         }
      }

      // Checks that reading stopped exactly at the object's end before the code and account
      // request form the new ValueResult.
      SafeParcelReader.ensureAtEnd(parcel, end);
      return new ValueResult(code, accountRequest);
   }

   /**
    * Returns an array of the requested size whose slots all start out null.
    */
   @Override
   public final Object[] newArray(int size) {
      return new ValueResult[size];
   }
}
