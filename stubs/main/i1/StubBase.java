/* Stand-in for the ads-identifier library's binder stub base, which no registry serves: a Binder that answers for the descriptor it is given. */
package i1;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class StubBase extends Binder implements IInterface {
    protected StubBase(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
