// Stand-in for AppCompat's ActionBar (c.b.k.a): the display calls go to the framework
// android.app.ActionBar that does the work (the window's own, or the Toolbar's).
package c.b.k;

import android.app.ActionBar;

public abstract class a {

    /** The framework action bar; null when there is none. */
    public ActionBar mBar;

    public a(ActionBar bar) {
        mBar = bar;
    }

    /** onDestroy(): nothing to release here. */
    public void h() {
    }

    /** setDisplayShowHomeEnabled(show). */
    public void m(boolean show) {
        if (mBar != null) {
            mBar.setDisplayShowHomeEnabled(show);
        }
    }

    /** setDisplayUseLogoEnabled(useLogo). */
    public void n(boolean useLogo) {
        if (mBar != null) {
            mBar.setDisplayUseLogoEnabled(useLogo);
        }
    }

    /** setLogo(resId). */
    public void q(int resId) {
        if (mBar != null) {
            mBar.setLogo(resId);
        }
    }
}
