/*
 * Shows price entries passed in the intent inside one fragment container, first behind a loading
 * fragment and later in a price list fragment, with native ads mixed into the same list. On a
 * fresh start, onCreate turns each entry of the "data" extra into a PriceItem, schedules a refresh
 * task after seven seconds and asks the AdLoader for up to five native ads. The listener classes
 * it registers work on the public nativeAds and listItems fields. The static helpers insertAds,
 * showPricesFragment and cancelRefresh take the activity instance as a parameter rather than
 * acting on this.
 */
package com.dorridex.trains;

import android.os.Bundle;
import android.os.Handler;

import c.b.k.j;
import c.m.a.k;
import c.m.a.r;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.activation.ActivationDatabase;
import app.activation.LoadingFragment;
import app.activation.NativeAdListener;
import app.activation.PriceItem;
import app.activation.PricesAdListener;
import app.activation.PricesFragment;
import app.activation.PricesRefreshTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class newPricesActivity extends j {

    /**
     * Native ads received so far; insertAds mixes them into listItems.
     */
    public List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    public AdLoader adLoader;
    public TimerTask refreshTask;
    /**
     * Rows for the price list: PriceItem entries and, after insertAds, UnifiedNativeAd objects.
     */
    public List<Object> listItems = new ArrayList<>();
    /**
     * Runs refreshTask once; cancelled in onDestroy, which also drops the task if it is still
     * pending.
     */
    public final Timer timer = new Timer();
    public final Handler handler = new Handler();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_prices);
        MobileAds.initialize(this, this.getString(R.string.app_admob_id));
        // This setup is skipped on recreation with saved state, so refreshTask and adLoader stay
        // null in that case and the fragment restored by the manager is kept.
        if (savedInstanceState == null) {
            LoadingFragment loadingFragment
                    = new LoadingFragment();
            k fragmentManager
                    = (k) getSupportFragmentManager();
            r transaction
                    = new c.m.a.a(fragmentManager);
            transaction
                    .d(R.id.prices_fragment_container, loadingFragment, null, r.OP_ADD);
            transaction
                    .commit();

            setTitle(getString(R.string.app_name) + "-" + getIntent().getStringExtra("title"));
            // Each entry is a list of at least seven strings: indexes 0 and 1 are ids resolved to
            // a class name and a profile name, and indexes 2-6 go into the PriceItem unchanged.
            ArrayList data = (ArrayList) getIntent().getExtras().getSerializable("data");
            for (int i = 0; i < data.size(); i++) {
                ActivationDatabase db = new ActivationDatabase(newPricesActivity.this);
                PriceItem priceItem = new PriceItem(
                        db.getClassName(((ArrayList<String>) data.get(i)).get(0)),
                        db.getProfileName(((ArrayList<String>) data.get(i)).get(1)),
                        ((ArrayList<String>) data.get(i)).get(2),
                        ((ArrayList<String>) data.get(i)).get(3),
                        ((ArrayList<String>) data.get(i)).get(4),
                        ((ArrayList<String>) data.get(i)).get(5),
                        ((ArrayList<String>) data.get(i)).get(6));
                listItems.add(priceItem);
            }
            refreshTask = new PricesRefreshTask(newPricesActivity.this);
            // The task runs once, 7000 ms later, on the timer's own thread.
            timer.schedule(refreshTask, 7000);

			AdLoader.Builder builder = new AdLoader.Builder(this, this.getString(R.string.new_prices_native_ad_Unit_Id));
			builder.b(new NativeAdListener(this));
			builder.c(new PricesAdListener(this));
			adLoader = builder.build();
			// Requests up to five native ads, delivered to the listeners registered above.
			adLoader.loadAds(new AdRequest.Builder().build(), 5);
        }
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    public static void insertAds(newPricesActivity instance) {
        if (instance.nativeAds.size() > 0) {
            // Spreads ads evenly through the items; for example, 10 items and 3 ads give offset 4
            // and inserts at 0, 4 and 8, each insert shifting later rows. With 1 item and 3 ads
            // the offset is 2, and only the ad at index 0 fits, since indexes 2 and 4 are not
            // below the list size.
            int offset = instance.listItems.size() < instance.nativeAds.size()
                    ? 2
                    : (instance.listItems.size() / instance.nativeAds.size()) + 1;
            int index = 0;
            for (UnifiedNativeAd unifiedNativeAd : instance.nativeAds) {
                if (index < instance.listItems.size()) {
                    instance.listItems.add(index, unifiedNativeAd);
                }
                index = index + offset;
            }
        }
    }

    /**
     * Replaces whatever fragment is in the price container with a new PricesFragment; the check on
     * trans.i runs before anything is committed.
     */
    public static void showPricesFragment(newPricesActivity instance) {
        PricesFragment fragment = new PricesFragment();
        k fragmentManager = (k) instance.getSupportFragmentManager();
        r trans = new c.m.a.a(fragmentManager);
        trans.replace(R.id.prices_fragment_container, fragment, null);
        // Add this transaction to the back stack
        if (!trans.i) {
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        }
        trans.h = true;
        trans.j = null;
        trans.commit();
    }

    /**
     * Stops a scheduled refresh before it runs; does nothing when no task was created, as on a
     * restored instance.
     */
    public static void cancelRefresh(newPricesActivity instance) {
        if (instance.refreshTask != null) {
            instance.refreshTask.cancel();
        }
    }
}
