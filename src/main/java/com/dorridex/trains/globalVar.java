/*
 * Application subclass that holds app-wide lists of locations and names plus a ready flag, and
 * passes itself to e.f once the base context is attached.
 */
package com.dorridex.trains;

import android.app.Application;
import android.content.Context;
import android.location.Location;

import c.t.e;

import java.util.ArrayList;

public class globalVar extends Application {

    public ArrayList<Location> locations = new ArrayList<>();
    public ArrayList<String> names = new ArrayList<>();
    public boolean ready = false;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, so the base context is already set when this is
        // passed to e.f.
        e.f(this);
    }

}
