/*
 * Robolectric tests that walk from the launcher through the welcome screen into search. They pick
 * stations by handing back picker results, then follow the started intents into the
 * travels-by-station, search-results, prices and correction-request screens. Robolectric only
 * records started activities, so each next screen is built by hand from the intent the previous
 * one started. Two gated paths are covered: a 90-second countdown that opens the next screen when
 * it runs out, and a reward-ad button that opens at once only when the shadow ConnectivityManager
 * reports a network. Rows are read by asking the list's adapter for views and compared with values
 * from the app's bundled data.
 */
package com.dorridex.trains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import app.activation.ActivationDatabase;

@RunWith(RobolectricTestRunner.class)
public class TravelsAndPricesTest {

    /**
     * Station names as the app's data stores them, used both as picker answers and as expected row
     * texts.
     */
    private static final String TANTA = "طنطا", CAIRO = "القاهره", ALEXANDRIA = "الاسكندريه";

    /** The app from its launcher start; on the welcome screen the user ticks "don't show again" and taps search. */
    private static ActivityController<MainActivity> openSearch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, MainActivityTest.launcherIntent()).setup();
        MainActivity main = controller.get();
        // The welcome screen is built from the intent main started; ticking dont and tapping
        // buttonHelper produce the result code and intent that are handed back to main.
        ShadowActivity.IntentForResult welcome = shadowOf(main).getNextStartedActivityForResult();
        SimpleUserInterface screen = Robolectric.buildActivity(SimpleUserInterface.class, welcome.intent).setup().get();
        ((CheckBox) screen.findViewById(R.id.dont)).setChecked(true);
        screen.findViewById(R.id.buttonHelper).performClick();
        shadowOf(main).receiveResult(welcome.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Leftover starts are cleared so later queue reads see only what a test triggers.
        shadowOf(main).clearNextStartedActivities();
        idle();
        return controller;
    }

    /** Taps a picker on the search screen and delivers the station chosen in the list it opened. */
    private static void pick(MainActivity main, int pickerId, int resultCode, String station) {
        // resultCode chooses which field the station fills: this class uses 380 for from, 381 for
        // to and 382 for the single-station picker.
        main.findViewById(pickerId).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(picker, resultCode, new Intent().putExtra("selected", station));
        shadowOf(main).clearNextStartedActivities();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moving the main looper clock forward runs every timer that falls due, such as a countdown
     * that ticks each second.
     */
    private static void elapse(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection; a connected Wi-Fi info lets the reward paths
        // open at once.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static Intent nextStarted(Activity activity, Class<?> cls) {
        // Each call takes one entry off the shadow's queue, so a second call sees the next start
        // or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Row i of the list a RecyclerView (the stand-in's ListView) shows, bound by the app's adapter. */
    private static View row(Activity activity, int i) {
        ListView list = activity.findViewById(R.id.recycler_view);
        // Passing no convertView makes the adapter bind a fresh row each call, even for rows not
        // laid out on screen.
        return list.getAdapter().getView(i, null, list);
    }

    /** The travels-by-station Intent the search screen sends for Tanta, through the reward-ad button. */
    private static Intent travelsOfTanta() {
        MainActivity main = openSearch().get();
        pick(main, R.id.selected_onestation, 382, TANTA);
        // Relies on the reward button opening at once, which needs a network, as the network tests
        // show.
        main.findViewById(R.id.one_station_show_ad).performClick();
        return nextStarted(main, travelsByStationActivity.class);
    }

    /** The search-results screen the search button opens for Cairo -> Alexandria. */
    private static ActivityController<searchResultActivity> cairoToAlexandria() {
        MainActivity main = openSearch().get();
        pick(main, R.id.fromstation, 380, CAIRO);
        pick(main, R.id.tostation, 381, ALEXANDRIA);
        main.findViewById(R.id.buttonsearch).performClick();
        Intent results = nextStarted(main, searchResultActivity.class);
        return Robolectric.buildActivity(searchResultActivity.class, results).setup();
    }

    /** The prices screen, with its list shown once the native-ad loader has answered. */
    private static newPricesActivity pricesScreen(Intent prices) {
        newPricesActivity screen = Robolectric.buildActivity(newPricesActivity.class, prices).setup().get();
        // The idle lets the native-ad loader's callback run; only after it is the price list
        // filled.
        idle();
        return screen;
    }

    private static View priceRow(Activity screen, String profile) {
        ListView list = screen.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(screen, i);
            if (text(row, R.id.single_price_item_name).equals(profile)) return row;
        }
        // Failing with the profile name makes a missing row show which entry was not found.
        throw new AssertionError("no price row for " + profile);
    }

    @Test
    public void allTravelsWaitsForTheCountdownWhenNotActivated() {
        MainActivity main = openSearch().get();
        View allTravels = main.findViewById(R.id.all_travels_Linear_layout);
        allTravels.performClick();
        // With no station selected, the tap only shows a toast and starts nothing.
        assertEquals(main.getString(R.string.select_onestation), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        pick(main, R.id.selected_onestation, 382, TANTA);
        allTravels.performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.one_station_counter_layout).getVisibility());
        // After 45 s the counter reads 00:45 left and progress is 50 with a tolerance of 2,
        // matching a 90 s countdown at its half.
        elapse(45);
        assertEquals("00:45", text(main.getWindow().getDecorView(), R.id.one_station_counter));
        assertEquals(50, ((ProgressBar) main.findViewById(R.id.one_station_progress)).getProgress(), 2);
        assertNull(shadowOf(main).getNextStartedActivity());
        // 46 more seconds bring the total to 91, past the 90 s end, so the travels screen starts.
        elapse(46);
        Intent travels = nextStarted(main, travelsByStationActivity.class);
        // Tanta is expected as station id 4, sent as a string.
        assertEquals("4", travels.getStringExtra("stationid"));
    }

    @Test
    public void allTravelsRewardButtonOpensAtOnceOnlyWithANetwork() {
        // The network is off before launch, so the reward button has nothing ready and only shows
        // a toast.
        network(false);
        ActivityController<MainActivity> controller = openSearch();
        MainActivity main = controller.get();
        pick(main, R.id.selected_onestation, 382, TANTA);
        View showAd = main.findViewById(R.id.one_station_show_ad);
        showAd.performClick();
        assertEquals(main.getString(R.string.video_not_loaded_try_again), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        network(true);
        // Pausing and resuming with a network present lets the screen prepare again, after which
        // the same button opens at once.
        controller.pause().resume();
        idle();
        showAd.performClick();
        assertEquals("4", nextStarted(main, travelsByStationActivity.class).getStringExtra("stationid"));
    }

    @Test
    public void travelsOfAStationListEachDirectionAndOpenDetailsAndSharing() {
        // The activity is only created and started here, so until resume its fragment container
        // shows a loading label and no list yet.
        ActivityController<travelsByStationActivity> controller = Robolectric.buildActivity(travelsByStationActivity.class, travelsOfTanta()).create().start();
        travelsByStationActivity screen = controller.get();
        assertNull(screen.findViewById(R.id.recycler_view));
        ArrayList<View> loading = new ArrayList<>();
        screen.findViewById(R.id.one_station_fragment_container).findViewsWithText(loading, screen.getString(R.string.lbl_loading), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, loading.size());
        controller.resume().visible();
        idle();
        ListView list = screen.findViewById(R.id.recycler_view);
        // Eleven rows: two direction headers plus five and four travels, so the second header sits
        // at index 6, which is 1 + 5.
        assertEquals(2 + 5 + 4, list.getAdapter().getCount());
        assertEquals(screen.getString(R.string.direction) + " " + TANTA + "-" + ALEXANDRIA,
                text(row(screen, 0), R.id.travels_by_station_row_direction));
        assertEquals(screen.getString(R.string.direction) + " " + ALEXANDRIA + "-" + CAIRO,
                text(row(screen, 6), R.id.travels_by_station_row_direction));
        View r903 = row(screen, 2);
        assertEquals("903", text(r903, R.id.travels_by_station_row_travelname));
        assertEquals("اسباني", text(r903, R.id.travels_by_station_row_class));
        assertEquals("09:05 ص", text(r903, R.id.travels_by_station_row_schedule));
        assertEquals(ALEXANDRIA, text(r903, R.id.travels_by_station_row_end));
        assertEquals("يتوقف في جميع المحطات", text(row(screen, 4), R.id.travels_by_station_row_remarks));

        r903.findViewById(R.id.travels_by_station_row_disp_travel).performClick();
        // The details tap sends travel 903's row id, 1, as TRAVEL_ID.
        assertEquals("1", nextStarted(screen, listviewActivity.class).getStringExtra("TRAVEL_ID"));
        // Sharing stores the travel id under share_TRAVEL_ID and starts MainActivity, which shows
        // the travel's name in its share text.
        r903.findViewById(R.id.travels_by_station_row_share_loc).performClick();
        ActivationDatabase db = new ActivationDatabase(screen);
        assertEquals("1", db.getSetting("share_TRAVEL_ID"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(screen, MainActivity.class)).setup().get();
        idle();
        assertTrue(text(main.getWindow().getDecorView(), R.id.share_location_travel_txt).endsWith("903"));

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /** Qweisna keeps one travel (931) only: it is listed, and the list comes back after a rotation. */
    @Test
    public void aStationWithOneTravelListsItAndARotationRebuildsTheList() {
        // Deletes every travel at station 3 except travel 3, leaving one; the list is then its
        // header plus that row.
        new ActivationDatabase(RuntimeEnvironment.getApplication()).executeSql("delete from travelsdata where stationid=? and travelid!=?", new Object[]{3, 3});
        MainActivity main = openSearch().get();
        pick(main, R.id.selected_onestation, 382, "قويسنا");
        main.findViewById(R.id.one_station_show_ad).performClick();
        ActivityController<travelsByStationActivity> controller = Robolectric.buildActivity(travelsByStationActivity.class, nextStarted(main, travelsByStationActivity.class)).setup();
        idle();
        assertEquals("931", text(row(controller.get(), 1), R.id.travels_by_station_row_travelname));
        // recreate tears the screen down and builds it again as a rotation does, and the list must
        // come back with the same two rows.
        travelsByStationActivity screen = controller.recreate().get();
        idle();
        assertEquals(2, ((ListView) screen.findViewById(R.id.recycler_view)).getAdapter().getCount());
    }

    @Test
    public void pricesWaitForTheCountdownThenListEveryClassAndProfile() {
        searchResultActivity results = cairoToAlexandria().get();
        // Cairo to Alexandria is expected to give four results.
        assertEquals(4, ((ListView) results.findViewById(R.id.search_result_listview)).getAdapter().getCount());
        results.findViewById(R.id.new_prices_Linear_layout).performClick();
        assertEquals(View.VISIBLE, results.findViewById(R.id.new_prices_counter_layout).getVisibility());
        elapse(60);
        // After 60 of the 90 s the counter reads 00:30; 31 more seconds take it past the end.
        assertEquals("00:30", text(results.getWindow().getDecorView(), R.id.new_prices_counter));
        assertNull(shadowOf(results).getNextStartedActivity());
        elapse(31);
        newPricesActivity screen = pricesScreen(nextStarted(results, newPricesActivity.class));

        String le = " " + screen.getString(R.string.LE);
        View spanish = priceRow(screen, "اسباني درجه ثانيه");
        assertEquals("اسباني", text(spanish, R.id.single_price_item_traintype));
        // The window price prints as a plain double (185.0) while the internet price has two
        // decimals (192.40).
        assertEquals("185.0" + le, text(spanish, R.id.single_price_item_fromticketwindow));
        assertEquals("192.40" + le, text(spanish, R.id.single_price_item_frominternet));
        assertEquals("225.0" + le, text(spanish, R.id.single_price_item_withpenalty));
        assertEquals("± 5  " + screen.getString(R.string.LE), text(spanish, R.id.single_price_item_roundation));
        View special = priceRow(screen, "مميز");
        assertEquals("27.0" + le, text(special, R.id.single_price_item_fromticketwindow));
        // A profile with no internet price shows the unavailable text and a notes label instead.
        assertEquals(screen.getString(R.string.unavailable), text(special, R.id.single_price_item_frominternet));
        assertEquals(screen.getString(R.string.notes), text(special, R.id.single_price_item_note));
    }

    @Test
    public void pricesRewardButtonOpensAtOnceOnlyWithANetwork() {
        network(false);
        ActivityController<searchResultActivity> controller = cairoToAlexandria();
        searchResultActivity results = controller.get();
        // The idle lets the failed loading settle before the tap, so the toast comes from the
        // button and not from a pending load.
        idle();
        View showAd = results.findViewById(R.id.show_ad);
        showAd.performClick();
        assertEquals(results.getString(R.string.video_not_loaded_try_again), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(results).getNextStartedActivity());
        network(true);
        controller.pause().resume();
        showAd.performClick();
        nextStarted(results, newPricesActivity.class);
    }

    @Test
    public void priceCorrectionRequestRefusesBadPricesAndMailsTheRest() {
        searchResultActivity results = cairoToAlexandria().get();
        results.findViewById(R.id.show_ad).performClick();
        newPricesActivity prices = pricesScreen(nextStarted(results, newPricesActivity.class));
        priceRow(prices, "اسباني درجه ثانيه").findViewById(R.id.single_price_item_improve).performClick();
        changeSchActivity request = Robolectric.buildActivity(changeSchActivity.class, nextStarted(prices, changeSchActivity.class)).setup().get();
        // The request screen shows the current window price of the row that was tapped.
        assertEquals("185.0", text(request.getWindow().getDecorView(), R.id.change_sch_current_sch_txt));

        EditText field = request.findViewById(R.id.change_sch_edit_sch_txt);
        View send = request.findViewById(R.id.change_sch_buttonSend);
        // Empty, non-numeric and near values are refused with a toast each; 189 is only 4 above
        // 185.0, while 200 (15 above) is accepted.
        String[][] refused = {{"", "رجاءا اكتب تعديل السعر"}, {"abc", request.getString(R.string.wrong_price_format)},
                {"189", request.getString(R.string.too_close_price)}};
        for (String[] c : refused) {
            field.setText(c[0]);
            send.performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(request).getNextStartedActivity());
        }
        field.setText("200");
        send.performClick();
        // Sending wraps a mail intent carrying the new price in a chooser and finishes the request
        // screen.
        Intent chooser = shadowOf(request).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("200"));
        assertTrue(request.isFinishing());
    }
}
