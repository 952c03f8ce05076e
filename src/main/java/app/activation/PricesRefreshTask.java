/*
 * Posts to the activity's handler. If any list items exist, it inserts the ads and shows the
 * prices fragment; in every case it then cancels the refresh.
 */
package app.activation;

import com.dorridex.trains.newPricesActivity;

import java.util.TimerTask;

public class PricesRefreshTask extends TimerTask {
    public final newPricesActivity activity;
        public PricesRefreshTask(newPricesActivity activity){
            this.activity=activity;
        }

    @Override
    public void run() {
        activity.handler.post(() ->{
            if (activity.listItems.size()>0)
            {
                newPricesActivity.insertAds(activity);
                newPricesActivity.showPricesFragment(activity);
            }
            newPricesActivity.cancelRefresh(activity);

        });
    }
}
