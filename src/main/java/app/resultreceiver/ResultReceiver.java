/*
 * Wraps an IResultReceiver binder as a Parcelable, so a callback object can travel inside an
 * Intent or Bundle. When read from a Parcel, the binder becomes either the in-process interface or
 * a Proxy. When written, it lazily creates a LocalStub whose send calls onReceiveResult on this
 * same instance. Results therefore arrive by overriding onReceiveResult. CREATOR rebuilds
 * instances through the Parcel constructor.
 */
package app.resultreceiver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("BanParcelableUsage")
public class ResultReceiver implements Parcelable {
    /**
     * This is null for a fresh instance until writeToParcel creates a LocalStub. It is also null
     * when the parcel held no binder.
     */
    public IResultReceiver receiver;

    public ResultReceiver(Parcel parcel) {
        IBinder binder = parcel.readStrongBinder();
        int flags = IResultReceiver.Stub.NO_FLAGS;
        IResultReceiver remote;
        if (binder == null) {
            remote = null;
        } else {
            // use the local interface when the binder lives in this process, else wrap it
            IInterface local = binder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            // The instanceof check keeps an unrelated local interface from being cast. Any binder
            // without a matching local object is wrapped in a Proxy.
            remote = local != null && local instanceof IResultReceiver ? (IResultReceiver) local : new IResultReceiver.Stub.Proxy(binder);
        }
        receiver = remote;
    }

    /**
     * This is a non-static inner class, so send reaches the enclosing receiver. Stub.onTransact
     * casts itself to this type.
     */
    public class LocalStub extends IResultReceiver.Stub {

        void send(int resultCode, Bundle resultData) {
            ResultReceiver.this.onReceiveResult(resultCode, resultData);
        }
    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
        // The lock keeps two threads writing at once from creating two stubs. Every later write
        // sends the same binder.
        synchronized (this) {
            if (receiver == null) {
                receiver = new LocalStub();
            }
            dst.writeStrongBinder(receiver.asBinder());
        }
    }

    /**
     * This does nothing by default, and subclasses override it. When a result comes through a
     * transaction, it runs on the thread that delivered that transaction.
     */
    public void onReceiveResult(int resultCode, Bundle resultData) {
    }

    @Override
    public int describeContents() {
        // Zero means the Parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<ResultReceiver> CREATOR
            = new Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel in) {
            return new ResultReceiver(in);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };
}
