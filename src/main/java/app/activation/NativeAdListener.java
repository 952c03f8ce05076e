package app.activation;

import com.dorridex.trains.newPricesActivity;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class NativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener
{
    public final newPricesActivity activity;

    public NativeAdListener(newPricesActivity act)
    {
        this.activity = act;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd)
    {
        // A native ad loaded successfully, check if the ad loader has finished loading
        // and if so, insert the ads into the list.
        activity.nativeAds.add(unifiedNativeAd);
        // The list is built only after the last ad is delivered, so partial results are not
        // inserted several times.
        if (!activity.adLoader.a())
        {
            newPricesActivity.cancelRefresh(activity);
            newPricesActivity.insertAds(activity);
            newPricesActivity.showPricesFragment(activity);
        }
    }
}
