// Stand-in for androidx.fragment.app.FragmentTransaction; c.m.a.r (the same class under its
// shrunk name) holds the operations.
package androidx.fragment.app;

public abstract class FragmentTransaction {

    public abstract FragmentTransaction replace(int containerViewId, Fragment fragment, String tag);

    public abstract int commit();
}
