/*
 * When an ad fails to load and activity.adLoader.a() is false, it cancels the refresh, inserts the
 * ads gathered so far and shows the prices fragment.
 */
package app.activation;

import com.dorridex.trains.newPricesActivity;
import com.google.android.gms.ads.AdListener;

public class PricesAdListener extends AdListener {
    public final newPricesActivity activity;
    public PricesAdListener(newPricesActivity activity){
        this.activity=activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if(!activity.adLoader.a()){
            newPricesActivity.cancelRefresh(activity);
            newPricesActivity.insertAds(activity);
            newPricesActivity.showPricesFragment(activity);
        }
    }
}
