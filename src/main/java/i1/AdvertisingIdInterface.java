/*
 * Binder interface of three remote calls returning an ID string and two boolean flags, each able
 * to throw RemoteException.
 */
package i1;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdInterface extends IInterface {
    boolean getOptOutStatus(boolean z) throws RemoteException;

    String getId() throws RemoteException;

    boolean isLimitAdTrackingEnabled() throws RemoteException;
}
