/*
 * Shows the tracking screen's outside-travel state for one Location. It sets the status text,
 * chooses a GPS or Wi-Fi icon from the location's provider, and clears the progress bar, speed and
 * next-station labels. Because it updates views, it must run on the main thread.
 */
package app.activation;

import android.location.Location;
import android.location.LocationManager;

import com.dorridex.trains.R;

public class OutsideLocationTask implements Runnable{
    public final ShareLocationFragment screen;
    public final Location location;
    public OutsideLocationTask(ShareLocationFragment screen,Location location){
        this.screen=screen;
        this.location=location;
    }
    @Override
    public void run() {
        screen.currentLocationText.setText(R.string.outside_trvl);
        // Any provider other than GPS gets the Wi-Fi icon.
        if(location.getProvider().equals(LocationManager.GPS_PROVIDER))
            screen.currentLocationText.setCompoundDrawablesWithIntrinsicBounds(screen.x().getDrawable(R.drawable.gps_enabled), null, null, null);
        else
            screen.currentLocationText.setCompoundDrawablesWithIntrinsicBounds(screen.x().getDrawable(R.drawable.wifi_enabled), null, null, null);
        screen.nextProgress.setMax(100);
        screen.nextProgress.setProgress(0);
        screen.speedText.setText("");
        screen.nextStationText.setText("");
    }
}
