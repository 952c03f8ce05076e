package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zza implements IInterface {

    public final IBinder c;

    public final String d;

    /**
     * The descriptor is written as the interface token on every request, so it must match the
     * remote service.
     */
    public zza(IBinder binder, String descriptor) {
        this.c = binder;
        this.d = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return this.c;
    }

    /**
     * Obtains a request parcel carrying the interface token.
     */
    public final Parcel I() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken(this.d);
        return request;
    }

    /**
     * Sends the request to the remote object and returns the reply; the request is always recycled.
     */
    public final Parcel h0(int code, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.c.transact(code, parcel, reply, 0);
            // Rethrows an exception the remote side wrote into the reply.
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }
}
