// Stand-in for AppCompatActivity (c.b.k.j): a FragmentActivity with the AppCompat delegate
// (c.b.k.m) and the support action bar it keeps.
package c.b.k;

import androidx.fragment.app.FragmentActivity;

public class j extends FragmentActivity {

    public m mDelegate;

    public j() {
    }

    /** getDelegate(). */
    public l s() {
        if (mDelegate == null) {
            mDelegate = new m(this);
        }
        return mDelegate;
    }

    /** getSupportActionBar(). */
    public a t() {
        m delegate = (m) s();
        delegate.G();
        return delegate.j_2;
    }
}
