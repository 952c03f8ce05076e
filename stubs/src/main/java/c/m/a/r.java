// Stand-in for FragmentTransaction under its shrunk name (c.m.a.r): a list of add/replace
// operations on container views, optionally put on the back stack.
package c.m.a;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

public abstract class r extends FragmentTransaction {

    public static final int OP_ADD = 1;
    public static final int OP_REPLACE = 2;

    /** One operation: put fragment into the container view containerId. */
    public static class Op {
        public final int cmd;
        public final int containerId;
        public final Fragment fragment;
        public final String tag;

        public Op(int cmd, int containerId, Fragment fragment, String tag) {
            this.cmd = cmd;
            this.containerId = containerId;
            this.fragment = fragment;
            this.tag = tag;
        }
    }

    public final ArrayList<Op> mOps = new ArrayList<>();
    /** mAddToBackStack. */
    public boolean h;
    /** mAllowAddToBackStack. */
    public boolean i = true;
    /** mName (back stack entry name). */
    public String j;

    /** doAddOp(containerViewId, fragment, tag, opcmd). */
    public void d(int containerViewId, Fragment fragment, String tag, int opcmd) {
        if (containerViewId == 0) {
            throw new IllegalArgumentException("Must use non-zero containerViewId");
        }
        mOps.add(new Op(opcmd, containerViewId, fragment, tag));
    }

    @Override
    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        d(containerViewId, fragment, tag, OP_REPLACE);
        return this;
    }
}
