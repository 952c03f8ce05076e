// Stand-in for androidx.fragment.app.FragmentActivity: an android.app.Activity hosting the
// fragments of its one fragment manager (c.m.a.k), whose lifecycle follows the activity's.
// Fragment requests carry the fragment's index + 1 in the request code's high 16 bits.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import c.m.a.k;

public class FragmentActivity extends Activity {

    public final k mFragments = new k(this);
    /** OnBackPressedDispatcher: Back pops the fragment back stack, else finishes. */
    public final c.a.c g = new c.a.c(() -> {
        if (!mFragments.popBackStack()) {
            finish();
        }
    });

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragments.dispatchCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mFragments.dispatchStart();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        mFragments.dispatchResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mFragments.dispatchPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mFragments.dispatchStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mFragments.dispatchDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mFragments.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        g.a();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = mFragments.fragmentForRequest(requestCode);
        if (fragment != null) {
            fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = mFragments.fragmentForRequest(requestCode);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode & 0xffff, permissions, grantResults);
        }
    }

    /** After the activity's own onOptionsItemSelected, the fragments with a menu get the item. */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (super.onMenuItemSelected(featureId, item)) {
            return true;
        }
        // Only options-panel items reach the fragments here; the library also passes context-menu
        // items (FEATURE_CONTEXT_MENU) on to the fragments.
        return featureId == Window.FEATURE_OPTIONS_PANEL && mFragments.dispatchOptionsItemSelected(item);
    }

    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (requestCode == -1) {
            startActivityForResult(intent, -1);
            return;
        }
        startActivityForResult(intent, fragmentRequestCode(fragment, requestCode));
    }

    public void requestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        requestPermissions(permissions, fragmentRequestCode(fragment, requestCode));
    }

    private static int fragmentRequestCode(Fragment fragment, int requestCode) {
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
        return ((fragment.mIndex + 1) << 16) + requestCode;
    }
}
