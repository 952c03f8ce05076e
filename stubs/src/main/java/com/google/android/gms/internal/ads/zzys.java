// Stand-in for the Google Mobile Ads SDK's internal object behind an InterstitialAd.
package com.google.android.gms.internal.ads;

public class zzys {
    /** The ad manager; it never has an ad ready, as ads never fill here. */
    public zzwc e = () -> false;
}
