// Stand-in for the Google Mobile Ads SDK's AdListener; every callback is a no-op until overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public AdListener() {
    }

    /** onAdClosed(). */
    public void f() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
