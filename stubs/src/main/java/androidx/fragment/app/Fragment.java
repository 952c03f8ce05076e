// Stand-in for androidx.fragment.app.Fragment: a piece of screen shown in a container view of a
// FragmentActivity, whose fragment manager (c.m.a.k) calls the lifecycle methods.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    /** mCalled: set by the base lifecycle methods. */
    public boolean G;

    public FragmentActivity mHost;
    public FragmentManager mFragmentManager;
    /** Lifecycle state, c.m.a.k.INITIALIZING .. RESUMED. */
    public int mState;
    /** Index among the manager's attached fragments (used in request codes); -1 when detached. */
    public int mIndex = -1;
    public int mContainerId;
    public String mTag;
    public boolean mAdded;
    public boolean mHasMenu;
    public View mView;
    /** The state saved with the activity, handed to onCreate and the view callbacks. */
    public Bundle mSavedState;

    public Fragment() {
    }

    public final FragmentActivity getActivity() {
        return mHost;
    }

    public Context getContext() {
        return mHost;
    }

    /** requireContext(). */
    public final Context x() {
        if (mHost == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return mHost;
    }

    /** getString(resId). */
    public final String A(int resId) {
        return x().getString(resId);
    }

    /** isAdded(). */
    public final boolean E() {
        return mHost != null && mAdded;
    }

    public void setHasOptionsMenu(boolean hasMenu) {
        mHasMenu = hasMenu;
    }

    public void startActivity(Intent intent) {
        requireHost().startActivity(intent);
    }

    /** The result comes back to onActivityResult through the activity. */
    public void startActivityForResult(Intent intent, int requestCode) {
        requireHost().startActivityFromFragment(this, intent, requestCode);
    }

    /** The result comes back to onRequestPermissionsResult through the activity. */
    public final void requestPermissions(String[] permissions, int requestCode) {
        requireHost().requestPermissionsFromFragment(this, permissions, requestCode);
    }

    private FragmentActivity requireHost() {
        if (mHost == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        return mHost;
    }

    public void onCreate(Bundle savedInstanceState) {
        G = true;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        G = true;
    }

    public void onStart() {
        G = true;
    }

    public void onResume() {
        G = true;
    }

    public void onPause() {
        G = true;
    }

    public void onStop() {
        G = true;
    }

    /** onDestroyView: called when the view leaves its container; bookkeeping only. */
    public void c0() {
        G = true;
    }

    public void onDestroy() {
        G = true;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}
