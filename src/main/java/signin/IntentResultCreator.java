/*
 * Rebuilds an IntentResult by reading safe-parcel field headers up to the object's end: ids 1 and
 * 2 are the result and request codes, and id 3 is the Intent.
 */
package signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class IntentResultCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      int resultCode = 0;
      int requestCode = 0;
      Intent data = null;

      int header;
      // Absent fields keep their defaults, 0 for the codes and null for the Intent, and unknown
      // ids are skipped.
      while(parcel.dataPosition() < end) {
         header = SafeParcelReader.readHeader(parcel);
         switch(SafeParcelReader.getFieldId(header)) {
         case 1:
            resultCode = SafeParcelReader.readInt(parcel, header);
            break;
         case 2:
            requestCode = SafeParcelReader.readInt(parcel, header);
            break;
         case 3:
            data = (Intent)SafeParcelReader.createParcelable(parcel, header, Intent.CREATOR);
            break;
         default:
            SafeParcelReader.skipUnknownField(parcel, header);
         }
      }

      // Checks that reading ended exactly at the object's end.
      SafeParcelReader.ensureAtEnd(parcel, end);
      return new IntentResult(resultCode, requestCode, data);
   }

   @Override
   public final Object[] newArray(int size) {
      return new IntentResult[size];
   }
}
