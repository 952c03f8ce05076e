/*
 * Client proxy that turns zze calls into binder transactions. Each method builds a token-carrying
 * request with I(), sends it through h0 under a fixed code (1, 2 or 6), reads the result and
 * recycles the reply. h0 has already recycled the request.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class zzg extends zza implements zze {

    @Override
    public final boolean i6(boolean flag) throws RemoteException {
        Parcel request = I();
        zzc.a(request, flag);
        Parcel reply = h0(2, request);
        // A nonzero int in the reply means true.
        boolean result = reply.readInt() != 0;
        reply.recycle();
        return result;
    }

    public zzg(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String U() throws RemoteException {
        Parcel reply = h0(1, I());
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    @Override
    public final boolean c() throws RemoteException {
        Parcel reply = h0(6, I());
        boolean b = zzc.b(reply);
        reply.recycle();
        return b;
    }
}
