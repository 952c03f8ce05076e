/*
 * Ends tracking when the timeout fires. On the screen's handler it stops tracking, cancels the
 * timeout and sets the state to "stopped", then informs the user: a long toast when the neverask
 * setting is "1", otherwise the tracking_timeout SimpleUserInterface screen, launched only while
 * appState.ready is false.
 */
package app.activation;

import android.content.Intent;
import android.widget.Toast;

import com.dorridex.trains.R;
import com.dorridex.trains.SimpleUserInterface;

import java.util.TimerTask;

public class TrackingTimeoutTask extends TimerTask {
    public final ShareLocationFragment trackingScreen;

    public TrackingTimeoutTask(ShareLocationFragment trackingScreen){
        this.trackingScreen=trackingScreen;
    }
    @Override
    public void run() {
        trackingScreen.handler.post(() ->{
                trackingScreen.stopTracking();
                //cancel timeout
                trackingScreen.cancelTimeout();
                trackingScreen.setTrackingState("stopped");
                String neverAsk = trackingScreen.database.getSetting("neverask_tracking_timeout");
                // A value of "1" skips the timeout screen and shows only the toast.
                if(neverAsk.equals("1")){
                    Toast.makeText(trackingScreen.activity,R.string.msg_timeout_both,Toast.LENGTH_LONG).show();
                    return;
                }
                // skip if the timeout screen was already requested
                if(!trackingScreen.appState.ready){
                    // Setting the flag before the launch means any later run sees true and skips
                    // opening another screen.
                    trackingScreen.appState.ready=true;
                    Intent intent = new Intent(trackingScreen.activity, SimpleUserInterface.class);
                    intent.putExtra("type","tracking_timeout");
                    trackingScreen.startActivity(intent);
                }
        });
    }
}
