/*
 * Adds each native ad to the activity's nativeAds list as it arrives. Once the activity's adLoader
 * returns false from a(), it cancels the refresh task, inserts the collected ads and shows the
 * station fragment, the same steps the failure listener takes.
 */
package app.activation;

import com.dorridex.trains.travelsByStationActivity;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener{
    public final travelsByStationActivity activity;

    public NativeAdLoadedListener(travelsByStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        activity.nativeAds.add(unifiedNativeAd);
        if (!activity.adLoader.a()) {
            travelsByStationActivity.cancelRefreshTask(activity);
            travelsByStationActivity.insertNativeAds(activity);
            travelsByStationActivity.showStationFragment(activity);
        }
    }
}
