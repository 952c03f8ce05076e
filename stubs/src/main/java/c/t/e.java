// Stand-in for the AndroidX multidex installer (MultiDex), as the app names it.
package c.t;

import android.content.Context;

public class e {
    /** install(Context): every class is already on this host's class path, so nothing to load. */
    public static void f(Context context) {
    }
}
