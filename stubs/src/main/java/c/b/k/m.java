// Stand-in for AppCompatDelegateImpl (c.b.k.m): holds the host activity, its window and the
// support action bar; MainActivity reads and writes these fields to install its Toolbar.
package c.b.k;

import android.app.ActionBar;
import android.app.Activity;
import android.view.MenuInflater;
import android.view.Window;

public class m extends l {

    /** mHost. */
    public Object e;
    /** mWindow. */
    public Window g_3;
    /** The window callback (the activity's). */
    public Window.Callback h;
    /** mActionBar. */
    public a j_2;
    /** mMenuInflater. */
    public MenuInflater k;
    /** mTitle. */
    public CharSequence l_2;

    public m(Activity activity) {
        e = activity;
        g_3 = activity.getWindow();
        h = g_3.getCallback();
        l_2 = activity.getTitle();
    }

    /** initWindowDecorActionBar(): the window's own action bar, when its theme has one. */
    public void G() {
        if (j_2 != null || !(e instanceof Activity)) {
            return;
        }
        ActionBar bar = ((Activity) e).getActionBar();
        if (bar != null) {
            j_2 = new x(bar);
        }
    }

    /** invalidateOptionsMenu(). */
    @Override
    public void g() {
        if (e instanceof Activity) {
            ((Activity) e).invalidateOptionsMenu();
        }
    }
}
