/*
 * A safe-parcelable record of an SDK version name, major and minor numbers, and secure and testing
 * flags. It is serialized through SafeParcelWriter and exposed to Android through CREATOR. The
 * shorter constructors fill in defaults and build the version string, then delegate to the
 * package-private constructor, which only assigns fields.
 */
package ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class SdkVersionParcel extends AbstractSafeParcelable {

    public String versionName;
    public int major;
    public int minor;
    public boolean isSecure;
    public boolean isTesting;
    public static final Parcelable.Creator<SdkVersionParcel> CREATOR = new ConfigCreator();

    public SdkVersionParcel(int major, int minor, boolean isSecure) {
        // Uses false for both the alternate and the testing flag.
        this(major, minor, isSecure, false, false);
    }

    public static SdkVersionParcel createDefault() {
        return new SdkVersionParcel(12451000, 12451000, true);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The header marks where the object starts; finishObjectHeader then records its total
        // length, so the writes in between must come after begin and before finish.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // Tags 2 to 6 identify each field in the parcel, so a reader must use the same tag numbers
        // for the same fields.
        SafeParcelWriter.writeString(parcel, 2, this.versionName, false);
        SafeParcelWriter.writeInt(parcel, 3, this.major);
        SafeParcelWriter.writeInt(parcel, 4, this.minor);
        SafeParcelWriter.writeBoolean(parcel, 5, this.isSecure);
        SafeParcelWriter.writeBoolean(parcel, 6, this.isTesting);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }

    public SdkVersionParcel(int major, int minor, boolean isSecure, boolean isTesting) {
        this(major, minor, isSecure, false, isTesting);
    }

    public SdkVersionParcel(int major, int minor, boolean isSecure, boolean isAlternate, boolean isTesting) {
        // The suffix is 0 when secure, otherwise 2 when alternate, else 1; for example, major 5,
        // minor 3, not secure and alternate gives "afma-sdk-a-v5.3.2".
        this("afma-sdk-a-v" + major + "." + minor + "." + (isSecure ? "0" : (isAlternate ? "2" : "1")), major, minor, isSecure, isTesting);
    }

    SdkVersionParcel(String versionName, int major, int minor, boolean isSecure, boolean isTesting) {
        this.versionName = versionName;
        this.major = major;
        this.minor = minor;
        this.isSecure = isSecure;
        this.isTesting = isTesting;
    }
}
