// Stand-in for Material's TabLayout: a horizontal row of equal-width text tabs made from its
// TabItem children. Tab 0 starts selected, a tap selects a tab; the selected tab is bold and
// underlined in the theme's accent colour. Listeners in G hear each change.
package com.google.android.material.tabs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Unlike Material's TabLayout, which scrolls, these tabs share the row's width equally and never
 * scroll, and only a TabItem's text is used, never its icon or custom layout.
 */
public class TabLayout extends LinearLayout {

    /** The tab-selection listeners. */
    public ArrayList<c> G = new ArrayList<>();
    public final ArrayList<g> tabs = new ArrayList<>();
    public g selected;
    public final Paint indicatorPaint = new Paint();

    /** BaseOnTabSelectedListener (placeholder name). */
    public interface c {
        /** onTabReselected. */
        void a(g tab);

        /** onTabUnselected. */
        void b(g tab);

        /** onTabSelected. */
        void c(g tab);
    }

    /** OnTabSelectedListener. */
    public interface d_2 extends c {
    }

    /** A tab. */
    public static class g {
        public final TabLayout parent;
        public final TextView view;
        public final int position;

        public g(TabLayout parent, TextView view, int position) {
            this.parent = parent;
            this.view = view;
            this.position = position;
        }

        /** select(). */
        public void a() {
            parent.selectTab(this);
        }
    }

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        indicatorPaint.setColor(a.getColor(0, Color.rgb(0, 133, 119)));
        a.recycle();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Material throws IllegalArgumentException for a child that is not a TabItem, while this
        // stub adds that child as an ordinary view.
        if (!(child instanceof TabItem)) {
            super.addView(child, index, params);
            return;
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        TextView view = new TextView(getContext());
        view.setText(((TabItem) child).text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding / 2, padding, padding / 2, padding);
        final g tab = new g(this, view, tabs.size());
        tabs.add(tab);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tab.a();
            }
        });
        super.addView(view, -1, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        if (selected == null) {
            selectTab(tab);
        }
    }

    /** getTabAt(index). */
    public g g(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return selected == null ? -1 : selected.position;
    }

    public void selectTab(g tab) {
        g previous = selected;
        if (previous == tab) {
            for (c listener : new ArrayList<>(G)) {
                listener.a(tab);
            }
            return;
        }
        selected = tab;
        if (previous != null) {
            previous.view.setTypeface(null, Typeface.NORMAL);
            previous.view.setSelected(false);
        }
        tab.view.setTypeface(null, Typeface.BOLD);
        tab.view.setSelected(true);
        invalidate();
        if (previous != null) {
            for (c listener : new ArrayList<>(G)) {
                listener.b(previous);
            }
        }
        for (c listener : new ArrayList<>(G)) {
            listener.c(tab);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selected != null) {
            View view = selected.view;
            float height = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(view.getLeft(), view.getBottom() - height, view.getRight(), view.getBottom(), indicatorPaint);
        }
    }
}
