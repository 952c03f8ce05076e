/*
 * Dialog button listener that ends the whole process with System.exit(0), but only for the
 * positive button; a negative or neutral press does nothing here.
 */
package app.activation;

import android.content.DialogInterface;

import com.dorridex.trains.MainActivity;

public class ExitOnClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ExitOnClickListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which == DialogInterface.BUTTON_POSITIVE) {
            // Positive button clicked
            System.exit(0);
        }
    }
}
