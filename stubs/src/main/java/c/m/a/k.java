// Stand-in for FragmentManagerImpl (c.m.a.k): the activity's one fragment manager. It follows
// the activity's lifecycle, runs committed transactions (at once when the containers exist,
// else at the activity's onStart), keeps the back stack and saves/restores the fragments shown.
package c.m.a;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * Runs each committed transaction synchronously on the calling thread once the manager has reached
 * ACTIVITY_CREATED, and holds earlier ones until dispatchStart. It drives each fragment in a
 * container through its lifecycle with moveToState, and each back-stack record keeps the fragments
 * it removed so a pop can bring them back. The real FragmentManager schedules commit() on the main
 * thread instead of running it during the call.
 */
public class k extends FragmentManager {

    public static final int INITIALIZING = 0;
    public static final int CREATED = 1;
    public static final int ACTIVITY_CREATED = 2;
    public static final int STARTED = 3;
    public static final int RESUMED = 4;
    public static final String SAVED_FRAGMENTS = "android:support:fragments";

    public final FragmentActivity mHost;
    /** The state the activity is in; fragments in containers follow it. */
    public int mState = INITIALIZING;
    public boolean mDestroyed;
    public boolean mExecuting;
    /** Fragments shown in containers, in the order they were added. */
    public final ArrayList<Fragment> mAdded = new ArrayList<>();
    /** Attached fragments by index (the index goes into request codes). */
    public final ArrayList<Fragment> mActive = new ArrayList<>();
    public final ArrayList<a> mBackStack = new ArrayList<>();
    public final ArrayList<a> mPending = new ArrayList<>();
    public int mBackStackIndex;

    public k(FragmentActivity host) {
        mHost = host;
    }

    @Override
    public FragmentTransaction beginTransaction() {
        return new a(this);
    }

    /**
     * The real manager throws IllegalStateException for a commit after the activity's state is
     * saved or after it is destroyed. This one has no state-loss check, and after dispatchDestroy
     * it silently drops the record and returns -1.
     */
    public int enqueue(a record) {
        if (mDestroyed) {
            return -1;
        }
        mPending.add(record);
        execPendingActions();
        return record.h ? mBackStackIndex++ : -1;
    }

    /** Runs the committed transactions once the activity's views exist. */
    public void execPendingActions() {
        if (mExecuting || mState < ACTIVITY_CREATED) {
            return;
        }
        mExecuting = true;
        try {
            while (!mPending.isEmpty()) {
                execute(mPending.remove(0));
            }
        } finally {
            mExecuting = false;
        }
    }

    public void execute(a record) {
        for (r.Op op : record.mOps) {
            if (op.cmd == r.OP_REPLACE) {
                for (Fragment old : new ArrayList<>(mAdded)) {
                    if (old.mContainerId == op.containerId && old != op.fragment) {
                        remove(old, record.h ? record : null);
                    }
                }
            }
            add(op.fragment, op.containerId, op.tag);
        }
        if (record.h) {
            mBackStack.add(record);
        }
    }

    public void add(Fragment fragment, int containerId, String tag) {
        if (mAdded.contains(fragment)) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        fragment.mContainerId = containerId;
        fragment.mTag = tag;
        fragment.mAdded = true;
        mAdded.add(fragment);
        moveToState(fragment, mState);
    }

    /** Takes a fragment out of its container: kept (view gone) for a back-stack record, else destroyed. */
    public void remove(Fragment fragment, a backStackRecord) {
        mAdded.remove(fragment);
        fragment.mAdded = false;
        if (backStackRecord != null) {
            backStackRecord.mRemoved.add(fragment);
            moveToState(fragment, CREATED);
        } else {
            moveToState(fragment, INITIALIZING);
        }
    }

    /** popBackStackImmediate(): undoes the last back-stack transaction; false when there is none. */
    public boolean popBackStack() {
        execPendingActions();
        if (mBackStack.isEmpty()) {
            return false;
        }
        a record = mBackStack.remove(mBackStack.size() - 1);
        boolean wasExecuting = mExecuting;
        mExecuting = true;
        try {
            for (int n = record.mOps.size() - 1; n >= 0; n--) {
                Fragment fragment = record.mOps.get(n).fragment;
                if (mAdded.remove(fragment)) {
                    fragment.mAdded = false;
                    moveToState(fragment, INITIALIZING);
                }
            }
            for (Fragment fragment : record.mRemoved) {
                fragment.mAdded = true;
                mAdded.add(fragment);
                moveToState(fragment, mState);
            }
        } finally {
            mExecuting = wasExecuting;
        }
        execPendingActions();
        return true;
    }

    /** Brings one fragment step by step to the given state, calling its lifecycle methods. */
    public void moveToState(Fragment f, int target) {
        // Unlike the real manager, no onAttach is called before onCreate and no onDetach after
        // onDestroy; the fragment only has its host and manager fields set here and cleared at the
        // end.
        while (f.mState < target) {
            switch (f.mState) {
                case INITIALIZING:
                    f.mHost = mHost;
                    f.mFragmentManager = this;
                    f.mIndex = mActive.indexOf(null);
                    if (f.mIndex < 0) {
                        f.mIndex = mActive.size();
                        mActive.add(f);
                    } else {
                        mActive.set(f.mIndex, f);
                    }
                    f.onCreate(f.mSavedState);
                    f.mState = CREATED;
                    break;
                case CREATED:
                    ViewGroup container = mHost.findViewById(f.mContainerId);
                    if (container == null) {
                        throw new IllegalArgumentException("No view found for id 0x"
                                + Integer.toHexString(f.mContainerId) + " for fragment " + f);
                    }
                    f.mView = f.onCreateView(mHost.getLayoutInflater(), container, f.mSavedState);
                    if (f.mView != null) {
                        container.addView(f.mView);
                        f.onViewCreated(f.mView, f.mSavedState);
                    }
                    f.onActivityCreated(f.mSavedState);
                    f.mSavedState = null;
                    f.mState = ACTIVITY_CREATED;
                    break;
                case ACTIVITY_CREATED:
                    f.onStart();
                    f.mState = STARTED;
                    break;
                default:
                    f.onResume();
                    f.mState = RESUMED;
                    break;
            }
        }
        while (f.mState > target) {
            switch (f.mState) {
                case RESUMED:
                    f.onPause();
                    f.mState = STARTED;
                    break;
                case STARTED:
                    f.onStop();
                    f.mState = ACTIVITY_CREATED;
                    break;
                case ACTIVITY_CREATED:
                    f.c0();
                    if (f.mView != null && f.mView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) f.mView.getParent()).removeView(f.mView);
                    }
                    f.mView = null;
                    f.mState = CREATED;
                    break;
                default:
                    f.onDestroy();
                    if (f.mIndex >= 0) {
                        mActive.set(f.mIndex, null);
                    }
                    f.mIndex = -1;
                    f.mHost = null;
                    f.mFragmentManager = null;
                    f.mState = INITIALIZING;
                    break;
            }
        }
    }

    /** Moves the manager and every fragment in a container to the activity's new state. */
    public void moveAll(int state) {
        mState = state;
        boolean wasExecuting = mExecuting;
        mExecuting = true;
        try {
            for (Fragment fragment : new ArrayList<>(mAdded)) {
                moveToState(fragment, state);
            }
        } finally {
            mExecuting = wasExecuting;
        }
        execPendingActions();
    }

    /** Activity onCreate: fragments saved with the activity come back (created; views at onStart). */
    @SuppressWarnings("deprecation")
    public void dispatchCreate(Bundle savedInstanceState) {
        mState = CREATED;
        ArrayList<Bundle> saved = savedInstanceState == null ? null
                : savedInstanceState.getParcelableArrayList(SAVED_FRAGMENTS);
        if (saved == null) {
            return;
        }
        for (Bundle entry : saved) {
            String name = entry.getString("class");
            Fragment fragment;
            try {
                fragment = (Fragment) mHost.getClassLoader().loadClass(name).getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to instantiate fragment " + name, e);
            }
            fragment.mSavedState = entry.getBundle("state");
            add(fragment, entry.getInt("id"), entry.getString("tag"));
        }
    }

    /** Activity onStart: views of the fragments are made, pending transactions run, fragments start. */
    public void dispatchStart() {
        moveAll(ACTIVITY_CREATED);
        moveAll(STARTED);
    }

    public void dispatchResume() {
        moveAll(RESUMED);
    }

    public void dispatchPause() {
        moveAll(STARTED);
    }

    public void dispatchStop() {
        moveAll(ACTIVITY_CREATED);
    }

    public void dispatchDestroy() {
        mDestroyed = true;
        mPending.clear();
        moveAll(INITIALIZING);
        for (a record : mBackStack) {
            for (Fragment fragment : record.mRemoved) {
                moveToState(fragment, INITIALIZING);
            }
        }
        mBackStack.clear();
    }

    /** Saves the class, container, tag and onSaveInstanceState state of each fragment shown. */
    public void saveState(Bundle outState) {
        // Only fragments now in containers are saved, not the back stack or the fragments its
        // records removed, which the real manager also restores after recreation.
        execPendingActions();
        ArrayList<Bundle> saved = new ArrayList<>();
        for (Fragment fragment : mAdded) {
            Bundle state = new Bundle();
            fragment.onSaveInstanceState(state);
            Bundle entry = new Bundle();
            entry.putString("class", fragment.getClass().getName());
            entry.putInt("id", fragment.mContainerId);
            entry.putString("tag", fragment.mTag);
            entry.putBundle("state", state);
            saved.add(entry);
        }
        outState.putParcelableArrayList(SAVED_FRAGMENTS, saved);
    }

    /** The fragment whose request this code is (index + 1 in the high 16 bits), or null. */
    public Fragment fragmentForRequest(int requestCode) {
        int index = (requestCode >> 16) - 1;
        if (index < 0) {
            return null;
        }
        Fragment fragment = index < mActive.size() ? mActive.get(index) : null;
        if (fragment == null) {
            Log.w("FragmentManager", "No fragment for request code 0x" + Integer.toHexString(requestCode));
        }
        return fragment;
    }

    /** Menu item to the fragments that have an options menu (a0 = onOptionsItemSelected). */
    public boolean dispatchOptionsItemSelected(MenuItem item) {
        for (Fragment fragment : new ArrayList<>(mAdded)) {
            if (fragment.mHasMenu && fragment.onOptionsItemSelected(item)) {
                return true;
            }
        }
        return false;
    }
}
