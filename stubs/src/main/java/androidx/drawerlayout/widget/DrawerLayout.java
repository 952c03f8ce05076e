// Stand-in for DrawerLayout (androidx.drawerlayout): a FrameLayout whose child with
// android:layout_gravity="start" is the drawer. The drawer is GONE while closed; open, it is
// drawn on top of the dimmed content, and a tap outside it closes it.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {

    /** The drawer listeners (the app creates the list when it is null and adds its toggle). */
    public List<c> v;

    /** Hears the drawer open and close (DrawerLayout.DrawerListener; placeholder name). */
    public interface c {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child, Gravity.START)) {
            child.setVisibility(GONE);
        }
    }

    /** isDrawerOpen(gravity). */
    public boolean n(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        // A gravity with no matching drawer just returns here, unlike the library's openDrawer and
        // closeDrawer, which throw IllegalArgumentException.
        if (drawer == null || drawer.getVisibility() == VISIBLE) {
            return;
        }
        drawer.setVisibility(VISIBLE);
        drawer.bringToFront();
        // Opening is instant in this stub: listeners get one slide of 1 and then onDrawerOpened,
        // and onDrawerStateChanged is never called, unlike the library, which animates and reports
        // state changes.
        for (c listener : listeners()) {
            listener.onDrawerSlide(drawer, 1f);
            listener.onDrawerOpened(drawer);
        }
    }

    /** closeDrawer(gravity). */
    public void b(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null || drawer.getVisibility() != VISIBLE) {
            return;
        }
        drawer.setVisibility(GONE);
        for (c listener : listeners()) {
            listener.onDrawerSlide(drawer, 0f);
            listener.onDrawerClosed(drawer);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View drawer = findDrawer(Gravity.START);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && drawer != null && drawer.getVisibility() == VISIBLE
                && (ev.getX() < drawer.getLeft() || ev.getX() >= drawer.getRight())) {
            b(Gravity.START);
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child.getVisibility() == VISIBLE && isDrawer(child, Gravity.START)) {
            canvas.drawColor(0x99000000);
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    private List<c> listeners() {
        return v == null ? new ArrayList<>() : new ArrayList<>(v);
    }

    private View findDrawer(int gravity) {
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i), gravity)) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private static boolean isDrawer(View child, int gravity) {
        if (!(child.getLayoutParams() instanceof LayoutParams)) {
            return false;
        }
        int mask = Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
        // Compares the raw bits, so a child with layout_gravity left does not match START here,
        // unlike the library, which resolves gravity against the layout direction.
        return (((LayoutParams) child.getLayoutParams()).gravity & mask) == (gravity & mask);
    }
}
