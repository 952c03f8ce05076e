/*
 * Handles the response for an activation code entered on the codeActivation screen. Both callbacks
 * first cancel the activation's timer task and dismiss its dialog. a then only shows the
 * check-internet message. b works out from the response whether the code succeeds, was already
 * used, has expired or is wrong, records that outcome in activation_status through
 * activation.store, and refreshes the screen.
 */
package app.activation;

import android.os.SystemClock;
import android.widget.Toast;

import com.dorridex.trains.R;
import com.dorridex.trains.codeActivation;

public class ActivationResponseHandler implements d.e.c.m.t {
    public final codeActivation activation;
    /**
     * code is the text the user entered, and activationId is stored in the duration column
     * whenever the code succeeds.
     */
    public final String code, activationId;
    public final d.e.c.k.p result;
    public final d.e.c.m.e storage;

    public ActivationResponseHandler(codeActivation activationActivity, d.e.c.m.e storage, d.e.c.k.p result, String enteredCode, String id) {
        this.activation = activationActivity;
        this.storage = storage;
        this.result = result;
        code = enteredCode;
        activationId = id;
    }

    @Override
    public void a(d.e.c.m.b_2 ignored) {
        codeActivation.cancelTimerTask(activation);
        codeActivation.dismissDialog(activation);
        Toast.makeText(activation, R.string.error_check_internet, Toast.LENGTH_LONG).show();
    }

    @Override
    public void b(d.e.c.m.a response) {
        codeActivation.cancelTimerTask(activation);
        codeActivation.dismissDialog(activation);
        // An empty response is treated as a wrong code: the status is stored as failed with zeroed
        // times, and the attempt is recorded.
        if (!response.a_4.c.isEmpty()) {
            String status = null;
            // status stays null when E() is positive, and that leads to the id comparison further
            // down.
            if (!(response.a_4.c.E() > 0)) {
                status = (String) d.e.c.m.x.z0.o.a.b(response.a_4.c.getValue(), String.class);
            }
            // The new activation time pairs the elapsed-since-boot clock with the stored elapsed
            // offset, the same pair that getActivatedTime adds together.
            String activationTime = Long.toString(SystemClock.elapsedRealtime());
            String offsetTime = activation.store.getElapsedOffset();
            // A status that is neither null nor empty falls through both branches, so nothing is
            // stored and only refreshUi runs.
            if (status != null) {
                // An empty value means the code has not been used yet
                if (status.equals("")) {
                    storage.b("id").d(((d.e.c.k.g0.c0) result).d_4.c);
                    storage.b("activated").d(activationTime);
                    storage.b("offset").d(offsetTime);
                    activation.store.updateActivationStatus(((d.e.c.k.g0.c0) result).d_4.c, ((d.e.c.k.g0.c0) result).d_4.e, code, "succeeded", activationTime, offsetTime, activationId);
                    Toast.makeText(activation, activation.getString(R.string.code_activated), Toast.LENGTH_LONG).show();
                }
            } else {
                // Compares the response's id value with result's d_4.c. A match takes over the
                // earlier activation time and offset, and any other value is stored as failed and
                // reported as a used code.
                if (((String) d.e.c.m.x.z0.o.a.b(response.a("id").a_4.c.getValue(), String.class)).equals(((d.e.c.k.g0.c0) result).d_4.c)) {
                    String act = (String) d.e.c.m.x.z0.o.a.b(response.a("activated").a_4.c.getValue(), String.class);
                    String off = (String) d.e.c.m.x.z0.o.a.b(response.a("offset").a_4.c.getValue(), String.class);
                    // The earlier time and offset are written before remainingMillis is asked
                    // whether activationId has expired.
                    activation.store.executeSql("update activation_status set " + "activatedon=?, " +
                            "offset=? where id=1", new Object[]{String.valueOf(act), String.valueOf(off)});
                    if (!activation.remainingMillis(activationId).equals("expired")) {
                        activation.store.updateActivationStatus(((d.e.c.k.g0.c0) result).d_4.c, ((d.e.c.k.g0.c0) result).d_4.e, code, "succeeded", act, off, activationId);
                        Toast.makeText(activation, activation.getString(R.string.code_activated), Toast.LENGTH_LONG).show();
                    } else {
                        // On expiry the status becomes expired with zero time, offset and
                        // duration, and the attempt is recorded.
                        activation.store.updateActivationStatus(((d.e.c.k.g0.c0) result).d_4.c, ((d.e.c.k.g0.c0) result).d_4.e, code, "expired", "0", "0", "0");
                        codeActivation.recordAttempt(activation);
                        Toast.makeText(activation, R.string.code_expired, Toast.LENGTH_LONG).show();
                    }
                } else {
                    activation.store.updateActivationStatus(((d.e.c.k.g0.c0) result).d_4.c, ((d.e.c.k.g0.c0) result).d_4.e, code, "failed", "0", "0", "0");
                    codeActivation.recordAttempt(activation);
                    Toast.makeText(activation, activation.getString(R.string.used_code), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            activation.store.updateActivationStatus(((d.e.c.k.g0.c0) result).d_4.c, ((d.e.c.k.g0.c0) result).d_4.e, code, "failed", "0", "0", "0");
            codeActivation.recordAttempt(activation);
            Toast.makeText(activation, activation.getString(R.string.wrong_code), Toast.LENGTH_LONG).show();
        }
        // Runs after every branch of the response handling.
        activation.refreshUi();
    }
}
