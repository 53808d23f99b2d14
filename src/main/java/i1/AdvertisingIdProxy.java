package i1;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Transaction codes 1, 2 and 6 pick the remote method and must match the service side's numbering.
 */
public final class AdvertisingIdProxy extends ServiceProxy implements AdvertisingIdInterface {
    AdvertisingIdProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean getOptOutStatus(boolean z) throws RemoteException {
        Parcel parcelObtainInterfaceParcel = obtainInterfaceParcel();
        // Always sends true, whatever the argument
        ParcelUtils.writeBoolean(parcelObtainInterfaceParcel, true);
        // The reply is recycled here once its value is read, since transactAndRead leaves that to
        // the caller.
        Parcel parcelTransactAndRead = transactAndRead(2, parcelObtainInterfaceParcel);
        boolean zReadBoolean = ParcelUtils.readBoolean(parcelTransactAndRead);
        parcelTransactAndRead.recycle();
        return zReadBoolean;
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel parcelTransactAndRead = transactAndRead(1, obtainInterfaceParcel());
        // May be null if the reply carries a null string.
        String string = parcelTransactAndRead.readString();
        parcelTransactAndRead.recycle();
        return string;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        Parcel parcelTransactAndRead = transactAndRead(6, obtainInterfaceParcel());
        boolean zReadBoolean = ParcelUtils.readBoolean(parcelTransactAndRead);
        parcelTransactAndRead.recycle();
        return zReadBoolean;
    }
}
