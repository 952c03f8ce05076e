// Stand-in for the Google Mobile Ads SDK's internal UnifiedNativeAd type (none is created here).
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public abstract class zzafx extends UnifiedNativeAd {
    /** the icon image, null when the ad has none */
    public zzadx c_4;
}
