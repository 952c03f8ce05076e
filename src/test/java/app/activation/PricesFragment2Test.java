/*
 * Robolectric tests of the prices screen inside MainActivity: each test launches the app, leaves
 * the welcome screen through its prices button, then works the travel, station and subclass
 * pickers and the calculate button. The pickers are separate listviewActivity screens started for
 * a result, so pick() builds each one from the started Intent and hands its result back to
 * MainActivity by hand before the updated labels are read. The expected stations, times, distances
 * and prices come from the database's travel data, e.g. travel 905 from Benha to Alexandria over
 * 161 km.
 */
package app.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorridex.trains.MainActivity;
import com.dorridex.trains.MainActivityTest;
import com.dorridex.trains.R;
import com.dorridex.trains.SimpleUserInterface;
import com.dorridex.trains.changeSchActivity;
import com.dorridex.trains.listviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PricesFragment2Test {

    /**
     * Station and subclass names spelled as the pickers show them; the subclass picker lists AC1
     * and then AC2 for travel 905.
     */
    private static final String BENHA = "بنها", ALEX = "الاسكندريه", CAIRO = "القاهره";
    private static final String AC2 = "مكيف درجه ثانيه", AC1 = "مكيف درجه اولي";

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Launcher start; the welcome screen's prices button (ticking "don't show again" if asked). */
    private void openFromWelcome(boolean neverShowAgain) {
        // The explicit launcher Intent gives a normal app start, in which MainActivity opens the
        // welcome screen for a result that is read next.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClassName("com.dorridex.trains", MainActivity.class.getName()));
        main = controller.setup().get();
        IntentForResult welcome = shadowOf(main).getNextStartedActivityForResult();
        SimpleUserInterface screen = Robolectric.buildActivity(SimpleUserInterface.class, welcome.intent).setup().get();
        if (neverShowAgain) screen.findViewById(R.id.dont).performClick();
        screen.findViewById(R.id.buttonActive).performClick();
        // Robolectric does not pass the welcome screen's result back on its own, so it is
        // delivered here; clearing the started list then leaves getNextStartedActivity to report
        // only activities that a later tap starts.
        shadowOf(main).receiveResult(welcome.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(main).clearNextStartedActivities();
        idle();
    }

    /** Taps a picker; the list screen it starts shows its rows; choice (if any) is tapped and handed back. */
    private List<String> pick(int viewId, String choice) {
        tap(viewId);
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        listviewActivity list = Robolectric.buildActivity(listviewActivity.class, started.intent).setup().get();
        ListView rows = list.findViewById(R.id.mainlistview);
        List<String> shown = new ArrayList<>();
        // A list with no adapter yields no rows; items are cast to String, so the adapter must
        // hold the shown names.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) shown.add((String) rows.getAdapter().getItem(i));
        if (choice != null) {
            // indexOf gives -1 for a name that is not listed, so callers pass only choices the
            // picker shows.
            int at = shown.indexOf(choice);
            rows.performItemClick(null, at, at);
            shadowOf(main).receiveResult(started.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
            idle();
        }
        return shown;
    }

    /** Travel 905, Benha to Alexandria (161 km), the class's first profile. */
    private void choose905BenhaAlex() {
        pick(R.id.prices_travel_selected, "905");
        pick(R.id.prices_fromstation_selected, BENHA);
        pick(R.id.prices_tostation_selected, ALEX);
    }

    /**
     * Sets the ticket count, presses calculate and returns the result line, which stays empty when
     * the count is refused.
     */
    private String calculate(String tickets) {
        ((EditText) main.findViewById(R.id.prices_tickets_no)).setText(tickets);
        tap(R.id.prices_calc);
        return text(R.id.prices_result);
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private String s(int id) {
        return main.getString(id);
    }

    /**
     * Runs the main looper's queued work so that fragment changes and result handling finish
     * before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickingATravelShowsItsClassAndFirstProfileAndThePickersListItsStops() {
        openFromWelcome(false);
        // Going to search and back to prices through the drawer makes the picks run on a newly
        // shown prices screen rather than the one opened from the welcome screen.
        MainActivityTest.tapDrawerItem(main, R.id.nav_search);
        MainActivityTest.tapDrawerItem(main, R.id.nav_prices);
        List<String> travels = pick(R.id.prices_travel_selected, "905");
        // 903 runs Cairo to Alexandria in the search results, yet the prices travel list leaves it
        // out.
        assertFalse(travels.contains("903"));
        assertEquals(s(R.string.travel_no) + ": 905", text(R.id.prices_travel_selected));
        assertEquals("مكيف", text(R.id.prices_class_type));
        assertEquals(AC2, text(R.id.prices_subclass_selected));

        // The from picker lists all seven stops of 905 in running order; the to picker then lists
        // only the five stops after Benha.
        assertEquals(Arrays.asList(CAIRO, BENHA, "طنطا", "كفر الزيات", "دمنهور", "سيدي جابر", ALEX),
                pick(R.id.prices_fromstation_selected, BENHA));
        assertEquals(Arrays.asList("طنطا", "كفر الزيات", "دمنهور", "سيدي جابر", ALEX),
                pick(R.id.prices_tostation_selected, ALEX));
        assertEquals(Arrays.asList(AC1, AC2), pick(R.id.prices_subclass_selected, AC1));
        assertEquals(s(R.string.classs) + ": " + AC1, text(R.id.prices_subclass_selected));
        // The message records the unrounded first-profile price, 141.6, which the screen shows
        // rounded to 140.0 for one ticket.
        assertEquals("141.6 -> 140", "140.0 " + s(R.string.LE), calculate("1"));
    }

    @Test
    public void bothStationsShowTimesDurationDistanceAndDirection() {
        openFromWelcome(false);
        assertEquals(View.GONE, main.findViewById(R.id.prices_details).getVisibility());
        // The details block stays hidden until both stations are chosen.
        choose905BenhaAlex();
        assertEquals(View.VISIBLE, main.findViewById(R.id.prices_details).getVisibility());
        assertEquals(s(R.string.departure) + " " + BENHA + " 09:35 ص", text(R.id.prices_details_sch_1));
        assertEquals(s(R.string.arrival) + " " + ALEX + " 11:52 ص", text(R.id.prices_details_sch_2));
        // Duration is arrival minus departure: 11:52 - 09:35 = 137 minutes, shown as 02:17.
        assertTrue(text(R.id.prices_details_time).endsWith(" 02:17"));
        assertEquals(s(R.string.distance) + " 161.0 " + s(R.string.km), text(R.id.prices_details_distance));
        assertEquals(s(R.string.the_direction) + " " + CAIRO + "-" + ALEX, text(R.id.prices_details_direction));
    }

    @Test
    public void aTripPastMidnightCountsOn() {
        openFromWelcome(false);
        pick(R.id.prices_travel_selected, "86");
        pick(R.id.prices_fromstation_selected, ALEX);
        pick(R.id.prices_tostation_selected, CAIRO);
        assertEquals(s(R.string.departure) + " " + ALEX + " 10:50 م", text(R.id.prices_details_sch_1));
        assertEquals(s(R.string.arrival) + " " + CAIRO + " 01:40 ص", text(R.id.prices_details_sch_2));
        // Crossing midnight adds a day to the arrival: (1440 + 100) - 1370 = 170 minutes, shown as
        // 02:50 rather than as a negative time.
        assertTrue(text(R.id.prices_details_time).endsWith(" 02:50"));
    }

    @Test
    public void calculateShowsUnitPriceTimesTicketsWithTheRoundingRemark() {
        openFromWelcome(false);
        choose905BenhaAlex();
        // 161 km on the second interval: 30 + 0.4 * 161 = 94.4, rounded to the step 5.
        assertEquals("95.0 x 3 = 285.0 " + s(R.string.LE), calculate("3"));
        // The remark gives the same step, 5.0, as the most by which the shown price may differ.
        assertEquals(s(R.string.price_may_differs) + " 5.0 " + s(R.string.LE) + " " + s(R.string.round_note),
                text(R.id.prices_remark));
    }

    @Test
    public void calculateRefusesMissingChoicesAndBadTicketCounts() {
        openFromWelcome(false);
        // With class 2's profiles removed, the chosen travel gets no subclass, so calculate stops
        // at the unfinished note once both stations are set; a profile is put back before the
        // ticket checks.
        new ActivationDatabase(main).executeSql("delete from classes_profiles where classid=?", new Object[]{2});
        tap(R.id.prices_calc);
        // Each refusal is reported by toast, met here in the order travel, both stations, then
        // subclass.
        assertEquals(s(R.string.select_travel), ShadowToast.getTextOfLatestToast());
        pick(R.id.prices_travel_selected, "905");
        pick(R.id.prices_fromstation_selected, BENHA);
        tap(R.id.prices_calc);
        assertEquals(s(R.string.plz_select_both), ShadowToast.getTextOfLatestToast());
        pick(R.id.prices_tostation_selected, ALEX);
        tap(R.id.prices_calc);
        assertEquals(s(R.string.unfinished_note), ShadowToast.getTextOfLatestToast());
        new ActivationDatabase(main).executeSql("insert into classes_profiles (profileid,classid) values (?,?)", new Object[]{3, 2});
        pick(R.id.prices_subclass_selected, AC2);
        // Empty, zero and 601 are refused with an empty result and 600 is accepted, so the valid
        // count runs from 1 to 600 as far as these cases show.
        for (String bad : new String[]{"", "0", "601"}) {
            ShadowToast.reset();
            assertEquals("", calculate(bad));
            assertEquals(bad, s(R.string.tickets_no_not_valid), ShadowToast.getTextOfLatestToast());
        }
        assertEquals("95.0 x 600 = 57000.0 " + s(R.string.LE), calculate("600"));
    }

    @Test
    public void improveResultAsksForAPriceThenOpensThePriceCorrection() {
        openFromWelcome(false);
        tap(R.id.prices_improve_result);
        assertEquals(s(R.string.plz_calc_price_first), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        choose905BenhaAlex();
        calculate("2");
        tap(R.id.prices_improve_result);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(changeSchActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("price", sent.getStringExtra("type"));
        // The rounding step goes along with the Intent as a float, and the correction screen shows
        // the unit price, not the total for two tickets.
        assertEquals(5.0f, sent.getFloatExtra("roundation", 0), 0);
        changeSchActivity correction = Robolectric.buildActivity(changeSchActivity.class, sent).setup().get();
        assertEquals("95.0", ((TextView) correction.findViewById(R.id.change_sch_current_sch_txt)).getText().toString());
    }

    @Test
    public void theLinksOpenSearchAndShareLocationInPlace() {
        openFromWelcome(false);
        // Both links swap the fragment inside MainActivity instead of starting a new activity: the
        // target's views appear and the calculate button is gone.
        tap(R.id.prices_moveto_search);
        assertNotNull(main.findViewById(R.id.buttonsearch));
        assertNull(main.findViewById(R.id.prices_calc));
        MainActivityTest.tapDrawerItem(main, R.id.nav_prices);
        tap(R.id.prices_moveto_share_my_loc);
        assertNotNull(main.findViewById(R.id.share_location_travel_txt));
        assertNull(main.findViewById(R.id.prices_calc));
    }

    @Test
    public void pauseStoresTheChoicesAndTheNextStartRestoresThem() {
        // Ticking "don't show again" lets the relaunch below open straight on the restored prices
        // screen, without a welcome step.
        openFromWelcome(true);
        choose905BenhaAlex();
        pick(R.id.prices_subclass_selected, AC1);
        calculate("3");
        // Taking the activity through pause to destroy stores the choices; the settings are then
        // read through a fresh database helper, as the next start would read them.
        controller.pause().stop().destroy();
        ActivationDatabase db = new ActivationDatabase(RuntimeEnvironment.getApplication());
        assertEquals("prices", db.getSetting("last_fragment"));
        // The record is checked exactly as stored: comma-joined fields with a trailing comma,
        // ending in the subclass name and the ticket count.
        assertEquals("2,10,2," + AC1 + ",3,", db.getSetting("prices_history"));

        main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClassName("com.dorridex.trains", MainActivity.class.getName())).setup().get();
        idle();
        assertEquals(s(R.string.travel_no) + ": 905", text(R.id.prices_travel_selected));
        assertEquals(s(R.string.frm_station) + ": " + BENHA, text(R.id.prices_fromstation_selected));
        assertEquals(s(R.string.to_station) + ": " + ALEX, text(R.id.prices_tostation_selected));
        assertEquals(s(R.string.distance) + " 161.0 " + s(R.string.km), text(R.id.prices_details_distance));
        assertEquals("3", text(R.id.prices_tickets_no));
        assertEquals(s(R.string.classs) + ": " + AC1, text(R.id.prices_subclass_selected));
        // The restored first-class subclass prices the travel at 140.0, so 3 tickets give 420.0.
        assertEquals("140.0 x 3 = 420.0 " + s(R.string.LE), calculate("3"));
    }
}
