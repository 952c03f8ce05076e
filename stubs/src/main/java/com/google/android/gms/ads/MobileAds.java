// Stand-in for the Google Mobile Ads SDK's MobileAds entry point.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Nothing to set up for ads that never fill. */
    public static void initialize(Context context, String appId) {
    }
}
