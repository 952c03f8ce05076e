/*
 * Timer task that, when it fires, closes the activation dialog, cancels the timer task and shows
 * the check-internet message.
 */
package app.activation;

import android.widget.Toast;

import com.dorridex.trains.R;
import com.dorridex.trains.codeActivation;

import java.util.TimerTask;

public class ActivationTimeoutTask extends TimerTask {
    @Override
    public void run() {
        // The work is posted through activation.handler, so it runs there rather than on the
        // timer's own thread.
        activation.handler.post(new Runnable() {
            @Override
            public void run() {
                codeActivation.dismissDialog(activation);
                codeActivation.cancelTimerTask(activation);
                Toast.makeText(activation, R.string.error_check_internet, Toast.LENGTH_LONG).show();
            }
        });
    }

    public final codeActivation activation;

    public ActivationTimeoutTask(codeActivation activationActivity) {
        activation = activationActivity;
    }
}
