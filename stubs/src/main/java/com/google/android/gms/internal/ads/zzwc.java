// Stand-in for the Google Mobile Ads SDK's internal interstitial ad manager (placeholder name).
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface zzwc {
    /** isReady() */
    boolean W() throws RemoteException;
}
