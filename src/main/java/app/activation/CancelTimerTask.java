/*
 * Timer task that runs on the timer's thread and posts its work to the main activity's handler,
 * because views may only be changed on the main thread. That work dismisses the progress display
 * and cancels any pending refresh task.
 */
package app.activation;

import com.dorridex.trains.MainActivity;

import java.util.TimerTask;

public class CancelTimerTask extends TimerTask {
    public final MainActivity activity;

    public CancelTimerTask(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                MainActivity.dismissProgress(activity);
                if (activity.refreshTask != null) activity.refreshTask.cancel();
            }
        });
    }
}
