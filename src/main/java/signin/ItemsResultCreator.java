/*
 * Rebuilds an ItemsResult from a safe-parcel, reading field 1 as a string list and field 2 as the
 * label.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class ItemsResultCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      ArrayList items = null;
      String label = null;

      // Headers are read until the object's end; unknown ids are skipped, and a missing field
      // leaves its value null.
      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         switch(SafeParcelReader.getFieldId(header)) {
         case 1:
            items = SafeParcelReader.createStringList(parcel, header);
            break;
         case 2:
            label = SafeParcelReader.createString(parcel, header);
            break;
         default:
            SafeParcelReader.skipUnknownField(parcel, header);
         }
      }

      // Confirms that reading ended exactly at the object's end.
      SafeParcelReader.ensureAtEnd(parcel, end);
      return new ItemsResult(items, label);
   }

   @Override
   public final Object[] newArray(int size) {
      return new ItemsResult[size];
   }
}
