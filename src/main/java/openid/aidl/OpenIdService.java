/*
 * Client-side Binder plumbing for a remote service that takes three strings and returns one
 * string. Stub.asInterface turns an IBinder into the interface, and Proxy packs each call into a
 * Parcel, sends it with transact and reads the reply.
 */
package openid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OpenIdService extends IInterface {
    abstract class Stub extends Binder implements OpenIdService {

        public static OpenIdService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // If the binder was attached in this process under this descriptor, its own object
            // comes back here and the call skips marshalling. Otherwise a Proxy wraps the binder.
            IInterface localInterface = iBinder.queryLocalInterface("com.heytap.openid.IOpenID");
            if (localInterface != null && localInterface instanceof OpenIdService) {
                return (OpenIdService) localInterface;
            }
            return new Proxy(iBinder);
        }

        public static class Proxy implements OpenIdService {

            public IBinder remote;

            public Proxy(IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getOpenId(String clientName, String openId, String code) {
                String result = null;
                try {
                    Parcel params = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        // The interface token and the three string writes must follow the order in
                        // which the service reads them.
                        params.writeInterfaceToken("com.heytap.openid.IOpenID");
                        params.writeString(clientName);
                        params.writeString(openId);
                        params.writeString(code);
                        remote.transact(IBinder.FIRST_CALL_TRANSACTION, params, reply, 0);
                        // readException rethrows any exception the service reported, before the
                        // result string is read.
                        reply.readException();
                        result = reply.readString();
                    } finally {
                        reply.recycle();
                        params.recycle();
                    }
                } catch (RemoteException e) {
                    // RemoteException is checked, so sneakyThrow rethrows it unchanged without a
                    // throws clause on getOpenId.
                    throw sneakyThrow(e);
                }
                return result;
            }

            // rethrows a checked exception without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
