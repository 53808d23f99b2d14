/*
 * Parcelable pair of a string list and a label, written as safe-parcel fields 1 and 2 and read
 * back by ItemsResultCreator.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

public final class ItemsResult extends AbstractSafeParcelable {
  public static final Parcelable.Creator<ItemsResult> CREATOR = new ItemsResultCreator();

  private final List items;
  private final String label;

  public ItemsResult(List items, String label) {
    this.items = items;
    this.label = label;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int i = SafeParcelWriter.beginObjectHeader(parcel);
    // With writeNull false, null values are left out of the parcel and read back as null.
    SafeParcelWriter.writeStringList(parcel, 1, items, false);
    SafeParcelWriter.writeString(parcel, 2, label, false);
    SafeParcelWriter.finishObjectHeader(parcel, i);
  }
}
