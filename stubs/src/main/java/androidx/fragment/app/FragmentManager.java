// Stand-in for androidx.fragment.app.FragmentManager; c.m.a.k is the one implementation.
package androidx.fragment.app;

public abstract class FragmentManager {

    public abstract FragmentTransaction beginTransaction();
}
