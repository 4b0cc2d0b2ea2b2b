/*
 * Defines the Binder contract for sending an int result code and an optional Bundle from one
 * process to another. Stub registers itself under DESCRIPTOR, so code in the same process can find
 * it through queryLocalInterface. Its onTransact unpacks a send call from the Parcel in a fixed
 * order: interface token, int code, int presence flag, then the Bundle if the flag is set. It then
 * hands the values to the owning ResultReceiver's LocalStub. Proxy only holds a remote IBinder and
 * returns it from asBinder.
 */
package app.resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {
    abstract class Stub extends Binder implements IResultReceiver {
        /**
         * The caller's interface token is checked against this string by enforceInterface.
         * ResultReceiver passes the same literal to queryLocalInterface, so the two must stay
         * equal.
         */
        private static final String DESCRIPTOR =
                "android.support.v4.os.IResultReceiver";
        static final int TRANSACTION_send = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Once this is attached, queryLocalInterface(DESCRIPTOR) on this binder returns this
            // object. That lets ResultReceiver skip the Proxy inside its own process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static class Proxy implements IResultReceiver {

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder remote;

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Zero means a normal two-way call with no special transaction flags.
         */
        public static final int NO_FLAGS = 0;

        @Override
        public boolean onTransact(int code, Parcel data,
                                  Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_send:
                    data.enforceInterface(DESCRIPTOR);
                    int resultCode = data.readInt();
                    Bundle resultData;
                    // Zero means no Bundle follows, and any other value means one does. For
                    // example, the ints 5 then 1 followed by a Bundle lead to send(5, bundle),
                    // while 5 then 0 leads to send(5, null).
                    if (0 != data.readInt()) {
                        resultData = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        resultData = null;
                    }
                    // the only stub is the one a ResultReceiver creates for itself
                    ((ResultReceiver.LocalStub) this).send(resultCode, resultData);
                    return true;
            }
            // Any other code falls through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

}
