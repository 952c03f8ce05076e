// Stand-in for AppCompat's ToolbarActionBar (c.b.k.u): makes the Toolbar the activity's action
// bar through the framework (Activity.setActionBar), so the Toolbar shows the title.
package c.b.k;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

public class u extends a {

    public final Toolbar mToolbar;
    /** The window callback to install (getWrappedWindowCallback()). */
    public Window.Callback c_4;

    public u(Toolbar toolbar, CharSequence title, Window.Callback windowCallback) {
        super(null);
        mToolbar = toolbar;
        c_4 = windowCallback;
        Context context = toolbar.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.setActionBar(toolbar);
            mBar = activity.getActionBar();
            // setActionBar wrapped the activity's window callback; keep that one installed.
            c_4 = activity.getWindow().getCallback();
        } else {
            toolbar.setTitle(title);
        }
    }

    /** setLogo(resId), on the Toolbar itself when there is no framework bar. */
    @Override
    public void q(int resId) {
        if (mBar != null) {
            super.q(resId);
        } else {
            mToolbar.setLogo(resId);
        }
    }
}
