/*
 * Timer task that posts its work to the activity's handler so the work runs on the main thread. If
 * any rows have been loaded, it inserts native ads and shows the station fragment without waiting
 * for more ads. Either way it then cancels the refresh task.
 */
package app.activation;

import com.dorridex.trains.travelsByStationActivity;

import java.util.TimerTask;

public class RefreshTask extends TimerTask {
    public final travelsByStationActivity activity;

    public RefreshTask(travelsByStationActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if(activity.listItems.size() > 0){
                    travelsByStationActivity.insertNativeAds(activity);
                    travelsByStationActivity.showStationFragment(activity);
                }
                travelsByStationActivity.cancelRefreshTask(activity);
            }
        });
    }
}
