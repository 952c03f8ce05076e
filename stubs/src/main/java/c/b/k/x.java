// Stand-in for AppCompat's WindowDecorActionBar (c.b.k.x): the action bar the window's theme
// supplies, here the framework one.
package c.b.k;

import android.app.ActionBar;

public class x extends a {

    public x(ActionBar bar) {
        super(bar);
    }
}
