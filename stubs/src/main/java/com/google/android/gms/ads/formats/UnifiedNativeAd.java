// Stand-in for the Google Mobile Ads SDK's UnifiedNativeAd (never delivered here, ads never fill).
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    /** getAdvertiser() */
    public abstract String a();

    /** getBody() */
    public abstract String b();

    /** getCallToAction() */
    public abstract String c();

    /** getHeadline() */
    public abstract String d();

    /** getPrice() */
    public abstract String e();

    /** getStarRating() */
    public abstract Double f();

    /** getStore() */
    public abstract String g();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
