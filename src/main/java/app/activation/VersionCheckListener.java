/*
 * Callback for a version lookup. On a non-empty response it reads the latest version number and
 * name, then compares the number with the installed versionCode. If the app is older, it
 * advertises the update in fabText and, unless the user opted out, opens the update screen;
 * otherwise it clears fabText. On error it dismisses the progress display and clears fabText.
 */
package app.activation;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.dorridex.trains.MainActivity;
import com.dorridex.trains.R;
import com.dorridex.trains.SimpleUserInterface;

public class VersionCheckListener implements d.e.c.m.t {

    public final MainActivity activity;

    public VersionCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(d.e.c.m.a response) {
        // An empty response changes nothing, and the progress display is left as it is.
        if (!response.a_4.c.isEmpty()) {
            // The "lastversion" entry is converted to Integer and then unboxed into an int.
            int version = d.e.c.m.x.z0.o.a.b(response.a("lastversion").a_4.c.getValue(), Integer.class);
            String versionName = d.e.c.m.x.z0.o.a.b(response.a("lastversionname").a_4.c.getValue(), String.class);
            MainActivity.dismissProgress(activity);
            int installedVersion = 0;
            try {
                installedVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // installed version stays 0
            }
            // For example, installed 12 and latest 13 show the update text; installed 13 and
            // latest 13 clear it. If the package lookup failed, 0 makes any positive latest
            // version count as newer.
            if (installedVersion < version) {
                // The text joins the version string, the version name, available_now and
                // click_to_update with single spaces.
                activity.fabText.setText(activity.getString(R.string.version) + " " + versionName + " "
                        + activity.getString(R.string.available_now) + " " + activity.getString(R.string.click_to_update));
                activity.fabText.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                // The update screen opens unless the nevershow_update_window setting is exactly
                // "1"; the fab text is shown in both cases.
                if (!MainActivity.database.getSetting("nevershow_update_window").equals("1")) {
                    Intent intent = new Intent(activity, SimpleUserInterface.class);
                    intent.putExtra("type", "update_first");
                    intent.putExtra("version_name", versionName);
                    activity.startActivity(intent);
                }
            } else {
                activity.fabText.setBackground(null);
                activity.fabText.setText("");
            }
        }
    }

    /**
     * The error path also dismisses the progress display, so it does not stay up after a failed
     * lookup.
     */
    @Override
    public void a(d.e.c.m.b_2 error) {
        MainActivity.dismissProgress(activity);
        activity.fabText.setBackground(null);
        activity.fabText.setText("");
    }
}
