// Stand-in for BackStackRecord (c.m.a.a): the transaction a fragment manager (c.m.a.k) runs;
// on the back stack it also remembers the fragments it took out, for the pop.
package c.m.a;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class a extends r {

    public final k mManager;
    /** Fragments this transaction removed from their containers (kept while on the back stack). */
    public final ArrayList<Fragment> mRemoved = new ArrayList<>();
    public boolean mCommitted;

    public a(k manager) {
        mManager = manager;
    }

    @Override
    public int commit() {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
        return mManager.enqueue(this);
    }
}
