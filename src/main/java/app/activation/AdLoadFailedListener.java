/*
 * When a native ad fails to load and the activity's adLoader returns false from a(), this listener
 * finishes the list screen the same way a successful load does: it cancels the refresh task,
 * inserts the ads collected so far and shows the station fragment.
 */
package app.activation;

import com.dorridex.trains.travelsByStationActivity;
import com.google.android.gms.ads.AdListener;

public class AdLoadFailedListener extends AdListener {
    public final travelsByStationActivity activity;

    public AdLoadFailedListener(travelsByStationActivity act){
        this.activity = act;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (!activity.adLoader.a()) {
            travelsByStationActivity.cancelRefreshTask(activity);
            travelsByStationActivity.insertNativeAds(activity);
            travelsByStationActivity.showStationFragment(activity);
        }
    }
}
