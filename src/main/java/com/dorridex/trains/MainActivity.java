/*
 * Hosts the app's main screen: a toolbar, a navigation drawer and a screen_area holding one of
 * three fragments (search, prices, share my location). onCreate opens the ActivationDatabase and
 * reads its settings. It then shows either the welcome screen, whose result under request 87 picks
 * the fragment, or the fragment stored in the "last_fragment" setting. It also shows a
 * non-cancelable progress dialog, starts a one-shot read of the "version" node, keeps a
 * reboot-proof elapsed-time offset in the database and marks an expired activation. Drawer taps,
 * the fab and the settings screen (request 188) come back through the drawer handler and
 * onActivityResult.
 */
package com.dorridex.trains;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import c.b.k.c_2;
import c.b.k.i;
import c.b.k.j;
import c.b.k.m;
import c.b.k.u;
import c.b.k.x;
import c.b.m.a.d_2;
import c.m.a.k;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import app.activation.ActivationDatabase;
import app.activation.CancelTimerTask;
import app.activation.ExitOnClickListener;
import app.activation.PricesFragment2;
import app.activation.SearchFragment;
import app.activation.ShareLocationFragment;
import app.activation.VersionCheckListener;
import d.e.c.m.h;
import d.e.c.m.x.l;
import d.e.c.m.x.z0.n;

import java.util.ArrayList;
import java.util.TimerTask;

public class MainActivity extends j implements NavigationView.a{

    /**
     * Static, so other code can reach it as MainActivity.database; each onCreate replaces it with
     * a new instance built on the application context.
     */
    public static ActivationDatabase database;
    public Fragment currentFragment = null;
    public String currentFragmentTag = "";
    /**
     * A java.util.Timer runs its tasks on its own background thread, not on the UI thread.
     */
    public final java.util.Timer timer =new java.util.Timer();
    public final Handler handler = new Handler();
    public AlertDialog progressDialog;
    /**
     * Saved under FIRST_TIME in onSaveInstanceState. It gates the welcome screen and the "long"
     * notification scheduling in onCreate.
     */
    public boolean first_time=true;
    /**
     * Holds dark_mode as read at creation; onActivityResult compares it with the stored setting to
     * decide whether to restart.
     */
    public boolean darkMode = false;
    public TextView fabText;
    public TimerTask refreshTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If opening the database or reading dark_mode throws a RuntimeException, the catch shows
        // a dialog with the reinstall_app and ok strings and an ExitOnClickListener. onCreate then
        // returns before setContentView, so none of the views, fragments or dialog fields below
        // get set up.
        try {
            MainActivity.database = new ActivationDatabase(this.getApplicationContext());
            darkMode = database.getSetting("dark_mode").equals("1");
        }catch (RuntimeException ex){
            DialogInterface.OnClickListener exitListener = new ExitOnClickListener(MainActivity.this);
            i.a exitDialog = new i.a(this);
            exitDialog.a.m = false;
            exitDialog.a.h = exitDialog.a.a.getText(R.string.reinstall_app);
            exitDialog.a.i = exitDialog.a.a.getText(R.string.ok);
            exitDialog.a.j = exitListener;
            exitDialog.d();
            return;
        }
        setContentView(R.layout.activity_main);
        // The same app id and five zone ids are passed again in onResume, so this call runs on
        // every return to the foreground as well as on creation.
        String[] adZones = new String[]{getString(R.string.adcolony_zone_search_banner),
                getString(R.string.adcolony_ad_zone_prices_banner),
                getString(R.string.adcolony_ad_zone_share_location_banner),
                getString(R.string.adcolony_ad_zone_search_results_interstitial),
                getString(R.string.adcolony_ad_zone_all_travels_reward_interstitial)};
        d.a.a.a.g(this, this.getString(R.string.adcolony_app_id),adZones);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // install the toolbar as the support action bar
        m delegate = (m) s();
        if (delegate.e instanceof Activity) {
            delegate.G();
            c.b.k.a actionBar = delegate.j_2;
            if (actionBar instanceof x) {
                throw new IllegalStateException("This Activity already has an action bar supplied by the window decor. Do not request Window.FEATURE_SUPPORT_ACTION_BAR and set windowActionBar to false in your theme to use a Toolbar instead.");
            }
            delegate.k = null;
            if (actionBar != null) {
                actionBar.h();
            }
            if (toolbar != null) {
                Object host = delegate.e;
                u toolbarActionBar = new u(toolbar, host instanceof Activity ? ((Activity) host).getTitle() : delegate.l_2, delegate.h);
                delegate.j_2 = toolbarActionBar;
                delegate.g_3.setCallback(toolbarActionBar.c_4);
            } else {
                delegate.j_2 = null;
                delegate.g_3.setCallback(delegate.h);
            }
            delegate.g();
        }
        fabText = findViewById(R.id.fab_text);
        fabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label reacts only once it holds some text, while the fab below opens the
                // rating page every time.
                if(!fabText.getText().toString().equals("")){
                    rateApp(MainActivity.this);
                }
            }
        });
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp(MainActivity.this);
            }
        });
        DrawerLayout drawer =  findViewById(R.id.drawer_layout);
        c_2 drawerToggle = new c_2(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // register the toggle as a drawer listener
        if (drawer.v == null) {
            drawer.v = new ArrayList<>();
        }
        drawer.v.add(drawerToggle);
        // sync the toggle indicator with the current drawer state
        if (drawerToggle.b.n(Gravity.START)) {
            drawerToggle.e(1.0F);
        } else {
            drawerToggle.e(0.0F);
        }
        if (drawerToggle.e) {
            d_2 arrow = drawerToggle.c;
            int descriptionRes = drawerToggle.b.n(Gravity.START) ? drawerToggle.g : drawerToggle.f;
            if (!drawerToggle.i && !drawerToggle.a.b()) {
                Log.w("ActionBarDrawerToggle",
                        "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
                drawerToggle.i = true;
            }
            drawerToggle.a.a(arrow, descriptionRes);
        }
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Read here as well as in onRestoreInstanceState because the branch below needs the value
        // now, and onRestoreInstanceState only runs after onCreate.
        if (savedInstanceState != null) {
            first_time = savedInstanceState.getBoolean("FIRST_TIME");
        }
        if(first_time){ AppUtils.scheduleNotification("long", getApplicationContext());}
        // The welcome screen appears only while never_show_welcome is "0", and its chosen fragment
        // returns through onActivityResult under request 87. Otherwise the fragment named by
        // last_fragment is restored; any other value leaves screen_area empty.
        if(first_time && database.getSetting("never_show_welcome").equals("0")){
            Intent welcome = new Intent(this,SimpleUserInterface.class);
            welcome.putExtra("type","welcome");
            startActivityForResult(welcome,87);
        }else{
            String last_fragment = database.getSetting("last_fragment");
            switch (last_fragment){
                case "search":{
                    currentFragment = new SearchFragment();
                    currentFragmentTag = "search";
                }break;
                case "prices":{
                    currentFragment = new PricesFragment2();
                    currentFragmentTag = "prices";
                }break;
                case "share_my_location":{
                    currentFragment = new ShareLocationFragment();
                    currentFragmentTag = "share_my_location";
                }break;
                default:break;
            }
            if (currentFragment != null) {
                k fm = (k) getSupportFragmentManager();
                c.m.a.r fragmentTransaction = new c.m.a.a(fm);
                fragmentTransaction.replace(R.id.screen_area, currentFragment,currentFragmentTag);
                fragmentTransaction.commit();
            }
            // first_time is cleared only on this branch. After the welcome path it stays true, so
            // a recreation from saved state schedules "long" and shows the welcome again.
            first_time = false;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder( MainActivity.this );
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.progress_dialog, null);
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(false);
        progressDialog = dialogBuilder.create();
        // The user cannot dismiss this dialog; dismissProgress closes it. A CancelTimerTask is
        // queued on timer to run 5000 ms later.
        progressDialog.show();
        refreshTask = new CancelTimerTask(MainActivity.this);
        timer.schedule(refreshTask, 5000);
        // read the "version" node once
        h firebaseDatabase = h.b();
        firebaseDatabase.a();
        n.b("version");
        l versionPath = new l("version");
        new d.e.c.m.e(firebaseDatabase.c, versionPath).a(new VersionCheckListener(MainActivity.this));

        // Keeps a clock that does not run backwards across reboots: row 1 of elapsedtime stores
        // the last elapsedRealtime reading, and getElapsedOffset returns the amount to add to it.
        // A stored "0" means no reading yet, so the current time is stored with offset 0.
        SQLiteDatabase db = database.getWritableDatabase();
        String f = "";Cursor cursor = db.rawQuery("select time from elapsedtime where id=1", null);
        while(cursor.moveToNext()) {
            f = cursor.getString(0);
        }
        if(f.equals("0")){
            database.updateElapsedTime(Long.toString(SystemClock.elapsedRealtime()),"0");
        }else{
            long x = Long.parseLong(f);
            long z_ = SystemClock.elapsedRealtime();
            long y = Long.parseLong(database.getElapsedOffset());
            // elapsedRealtime restarts at boot, so a reading below the stored one means a reboot,
            // and the offset grows by the lost amount. Example: stored 10000, offset 0 and now
            // 3000 give offset 7000, so now plus offset is 10000 again. Without a reboot the
            // offset is kept.
            if(z_ < x){
                database.updateElapsedTime(Long.toString(z_),Long.toString((y+x)-z_));
            }else{
                database.updateElapsedTime(Long.toString(z_),Long.toString(y));
            }
        }
        // Runs after the offset update above, because the expiry test adds the fresh offset to
        // elapsedRealtime. It reads status and duration from row 1 of activation_status, and only
        // a "succeeded" status is checked.
        SQLiteDatabase q = database.getWritableDatabase();
        String g = "";Cursor avc = q.rawQuery("select status from activation_status where id=1", null);
        while(avc.moveToNext()) {
            g = avc.getString(0);
        }
        if(g.equals("succeeded")) {
            q = database.getWritableDatabase();
            String almost_elapsed = ""; Cursor avc_1 = q.rawQuery("select duration from activation_status where id=1", null);
            while (avc_1.moveToNext()) {
                almost_elapsed = avc_1.getString(0);
            }
            Long x = SystemClock.elapsedRealtime() + Long.parseLong(database.getElapsedOffset());
            String duration_finale = "expired";
            Long z_ = database.getActivatedTime();
            // Example: getActivatedTime gives 2000 and duration is 5000. An adjusted now of 8000
            // gives 6000, which is not below 5000, so the status becomes "expired". At 6000 the
            // difference is 4000 and the status is left alone.
            if (x - z_ < Long.parseLong(almost_elapsed)) {
                duration_finale = Long.toString(x - z_);
            }
            if (duration_finale.equals("expired")){
                database.executeSql("update activation_status set status='expired' where id=1");
            }
        }
    }

    /**
     * Opens a view intent for url_header_1 followed by the package name. If starting it throws a
     * RuntimeException, such as ActivityNotFoundException when nothing can handle it, url_header_2
     * is tried instead, and a failure there is not caught.
     */
    public static void rateApp(MainActivity mainActivity) {
        final String appPackageName = mainActivity.getPackageName(); // getPackageName() from Context or Activity object
        try {
            mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mainActivity.getString(R.string.url_header_1) + appPackageName)));
        } catch (RuntimeException anfe1) {
            mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mainActivity.getString(R.string.url_header_2) + appPackageName)));
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState!=null) {
            first_time = savedInstanceState.getBoolean("FIRST_TIME");
        }
    }

    @Override
    public void onResume() {
        String[] adZones = new String[]{getString(R.string.adcolony_zone_search_banner),
                getString(R.string.adcolony_ad_zone_prices_banner),
                getString(R.string.adcolony_ad_zone_share_location_banner),
                getString(R.string.adcolony_ad_zone_search_results_interstitial),
                getString(R.string.adcolony_ad_zone_all_travels_reward_interstitial)};
        d.a.a.a.g(this, this.getString(R.string.adcolony_app_id),adZones);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer =  findViewById(R.id.drawer_layout);
        // An open drawer takes the back press and only closes.
        if (drawer.n(Gravity.START)) {
            drawer.b(Gravity.START);
        } else {
            // default back handling through the back-pressed dispatcher
            g.a();
        }
    }

    @Override
    public void onActivityResult(final int reqCode, final int resCode, final Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // Request 188 is the settings screen, and its result code is ignored. The activity
        // restarts by launching a fresh MainActivity and finishing this one, but only when
        // dark_mode differs from the value read at creation. Other requests need a result other
        // than RESULT_CANCELED.
        if(reqCode == 188){
            if(darkMode != database.getSetting("dark_mode").equals("1")){
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        }else if(resCode != Activity.RESULT_CANCELED){
            if(reqCode == 87){
                Fragment fragment = null;
                String fragmentTag = "";
                // Maps the welcome screen's "fragment" extra to the same three tags used for
                // last_fragment; an unknown value changes nothing.
                switch (data.getStringExtra("fragment")) {
                    case "search":{
                        fragment = new SearchFragment();
                        fragmentTag = "search";
                    }break;
                    case "prices":{
                        fragment = new PricesFragment2();
                        fragmentTag = "prices";
                    }break;
                    case "share_my_location":{
                        fragment = new ShareLocationFragment();
                        fragmentTag = "share_my_location";
                    }break;
                    default:break;
                }
                if (fragment != null) {
                    k fm = (k) getSupportFragmentManager();
                    c.m.a.r fragmentTransaction = new c.m.a.a(fm);
                    fragmentTransaction.replace(R.id.screen_area, fragment,fragmentTag);
                    fragmentTransaction.commit();
                }
            }
        }
    }

    /**
     * Drawer item taps. The three main screens replace screen_area the way onCreate restores
     * "last_fragment"; the other items open their own screens. The drawer closes afterwards.
     */
    @Override
    public boolean a(MenuItem item) {
        Fragment fragment = null;
        String fragmentTag = "";
        switch (item.getItemId()) {
            case R.id.nav_search: fragment = new SearchFragment(); fragmentTag = "search"; break;
            case R.id.nav_prices: fragment = new PricesFragment2(); fragmentTag = "prices"; break;
            case R.id.nav_share_location: fragment = new ShareLocationFragment(); fragmentTag = "share_my_location"; break;
            case R.id.nav_settings: {
                // Request 188 with "initial" lets onActivityResult restart when dark_mode changed.
                Intent intent = new Intent(this, settingsActivity.class);
                intent.putExtra("type", "setting");
                intent.putExtra("initial", darkMode);
                startActivityForResult(intent, 188);
            } break;
            case R.id.nav_activation: startActivity(new Intent(this, codeActivation.class)); break;
            case R.id.nav_about: startActivity(new Intent(this, aboutActivity.class).putExtra("type", "about")); break;
            case R.id.nav_highlight: startActivity(new Intent(this, aboutActivity.class).putExtra("type", "highlight")); break;
            case R.id.nav_rate: rateApp(this); break;
            default: break;
        }
        // Only the three screen items reach this transaction. The drawer closes for every item,
        // including items with no action.
        if (fragment != null) {
            k fm = (k) getSupportFragmentManager();
            c.m.a.r fragmentTransaction = new c.m.a.a(fm);
            fragmentTransaction.replace(R.id.screen_area, fragment, fragmentTag);
            fragmentTransaction.commit();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.b(Gravity.START);
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);
        // Read back in both onCreate and onRestoreInstanceState.
        savedInstanceState.putBoolean("FIRST_TIME", first_time);
    }

    public static void dismissProgress(MainActivity mainActivity) {
        try {
            // Also reached when onCreate returned early and progressDialog is null: the
            // NullPointerException is a RuntimeException and is ignored, like any other failure to
            // dismiss.
            mainActivity.progressDialog.dismiss();
        } catch (RuntimeException exception) {}
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
