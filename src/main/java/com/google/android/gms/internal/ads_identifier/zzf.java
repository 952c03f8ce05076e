/*
 * Turns a binder into a zze. It returns the same-process implementation registered under the
 * service descriptor, or otherwise wraps the binder in a zzg proxy.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.IInterface;

public abstract class zzf extends zzb implements zze {

    public static zze I(IBinder binder) {
        IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if (local instanceof zze) {
            return (zze) local;
        }
        return new zzg(binder);
    }
}
