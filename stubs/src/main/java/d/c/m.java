// Stand-in for the Facebook SDK's FacebookSdk: a() is the application context. The app never
// initialises the SDK, so the context is the running application's.
package d.c;

import android.app.ActivityThread;
import android.content.Context;

public class m {

    /** getApplicationContext() */
    public static Context a() {
        return ActivityThread.currentApplication();
    }
}
