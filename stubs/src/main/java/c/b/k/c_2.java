// Stand-in for ActionBarDrawerToggle (AppCompat): puts a menu icon (d_2) on the Toolbar's
// navigation button, which opens the start drawer when it is closed and closes it when open.
// MainActivity registers it with the drawer and syncs it itself, reading these fields.
package c.b.k;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import c.b.m.a.d_2;

public class c_2 implements DrawerLayout.c {

    /** The delegate that shows the icon (here on the Toolbar). */
    public b a;
    public DrawerLayout b;
    public d_2 c;
    /** Drawer indicator enabled. */
    public boolean e = true;
    /** Content description while the drawer is closed (the button opens it). */
    public int f;
    /** Content description while the drawer is open (the button closes it). */
    public int g;
    /** Already warned that the navigation icon is not visible. */
    public boolean i;

    public c_2(Activity activity, DrawerLayout drawerLayout, final Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        b = drawerLayout;
        f = openDrawerContentDescRes;
        g = closeDrawerContentDescRes;
        a = new b() {
            @Override
            public void a(Drawable upDrawable, int contentDescRes) {
                toolbar.setNavigationIcon(upDrawable);
                toolbar.setNavigationContentDescription(contentDescRes);
            }

            @Override
            public boolean b() {
                return true;
            }
        };
        // White bars unless the toolbar's own background is light.
        Drawable background = toolbar.getBackground();
        int color = background instanceof ColorDrawable && Color.luminance(((ColorDrawable) background).getColor()) > 0.5f
                ? Color.BLACK : Color.WHITE;
        c = new d_2(toolbar.getContext(), color);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!e) {
                    return;
                }
                if (b.n(Gravity.START)) {
                    b.b(Gravity.START);
                } else {
                    b.openDrawer(Gravity.START);
                }
            }
        });
    }

    /** setPosition(position): 1 when the drawer is open, 0 when closed. */
    public void e(float position) {
        c.setProgress(position);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        e(Math.min(1f, Math.max(0f, slideOffset)));
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        e(1f);
        if (e) {
            a.a(c, g);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        e(0f);
        if (e) {
            a.a(c, f);
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
