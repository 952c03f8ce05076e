// Stand-in for the AdColony SDK's facade class (AdColony): no ad ever fills here.
package d.a.a;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Every request is answered on the main looper through the listener's "not filled" callback. */
public class a {
    public static n rewardListener;

    /** configure(activity, appId, zoneIds...): nothing to set up for ads that never fill. */
    public static boolean g(Activity activity, String appId, String... zoneIds) {
        return true;
    }

    /** requestAdView(zoneId, listener, size): the banner request is answered with f(zone). */
    public static boolean j(String zoneId, f listener, d_2 size) {
        if (listener == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.f(new o(zoneId)));
        return true;
    }

    /** requestInterstitial(zoneId, listener) */
    public static boolean k(String zoneId, l listener) {
        return l(zoneId, listener, null);
    }

    /** requestInterstitial(zoneId, listener, options): answered with e(zone). */
    public static boolean l(String zoneId, l listener, c_2 options) {
        if (listener == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.e(new o(zoneId)));
        return true;
    }

    /** setRewardListener(listener) */
    public static boolean m(n listener) {
        rewardListener = listener;
        return true;
    }
}
