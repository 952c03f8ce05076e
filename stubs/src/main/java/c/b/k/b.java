// Stand-in for ActionBarDrawerToggle.Delegate (AppCompat), a placeholder name: sets the
// navigation icon the drawer toggle shows.
package c.b.k;

import android.graphics.drawable.Drawable;

public interface b {
    /** setActionBarUpIndicator(drawable, contentDescRes). */
    void a(Drawable upDrawable, int contentDescRes);

    /** isNavigationVisible(). */
    boolean b();
}
