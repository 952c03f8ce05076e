// Stand-in for the Google Mobile Ads SDK's MobileAds entry point.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** initialize(Context, appId): nothing to set up for ads that never fill. */
    public static void a(Context context, String appId) {
    }

    public static void initialize(Context context, String appId) {
        a(context, appId);
    }
}
