/*
 * Tests MainActivity's launch flow and the SimpleUserInterface prompts it opens. Each launch()
 * builds a new MainActivity from the launcher intent, records it so stopTimers can cancel its
 * timer, and drains the main looper. State that must survive between launches lives in the app's
 * database, which the tests seed and read back through db(). The version check is steered by
 * pointing the stubs.database system property at a temporary JSON file, which stopTimers clears.
 * Prompts are opened by replaying the intents MainActivity starts, and their results are fed back
 * with receiveResult.
 */
package com.dorridex.trains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import app.activation.ActivationDatabase;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Every update and rate action must open this store page, and the tests compare the data
     * string to it exactly.
     */
    private static final String STORE = "market://details?id=com.dorridex.trains";

    /**
     * Holds the JSON files written by useDatabase; JUnit deletes them after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Every MainActivity a test launches, kept so the After method can cancel each one's timer.
     */
    private final List<MainActivity> started = new ArrayList<>();

    /**
     * Clearing the property sends later tests back to having no JSON file. Cancelling each
     * launched activity's timer keeps its tasks from running into later tests.
     */
    @After
    public void stopTimers() {
        System.clearProperty("stubs.database");
        for (MainActivity main : started) {
            main.timer.cancel();
        }
    }

    /**
     * The intent the home screen sends: MAIN with the LAUNCHER category, aimed explicitly at
     * MainActivity. ActivationTest reuses it.
     */
    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.dorridex.trains", MainActivity.class.getName());
    }

    @Test
    public void firstLaunchOpensWelcomeWhoseSearchButtonShowsTheSearchScreen() {
        // With an empty database the first launch starts the welcome prompt for result, with
        // request code 87 and type "welcome".
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        ShadowActivity.IntentForResult welcome = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(87, welcome.requestCode);
        assertEquals(SimpleUserInterface.class.getName(), welcome.intent.getComponent().getClassName());
        assertEquals("welcome", welcome.intent.getStringExtra("type"));

        SimpleUserInterface screen = Robolectric.buildActivity(SimpleUserInterface.class, welcome.intent).setup().get();
        screen.findViewById(R.id.buttonHelper).performClick();
        // The search button replies with result code 87, the same number as the request code, plus
        // a "fragment" extra naming search.
        assertEquals(87, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("search", result.getStringExtra("fragment"));

        // Delivering that reply must place the search screen inside screen_area, which is detected
        // through its search button.
        shadowOf(main).receiveResult(welcome.intent, 87, result);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup area = main.findViewById(R.id.screen_area);
        assertNotNull(area.findViewById(R.id.buttonsearch));
    }

    @Test
    public void welcomePricesButtonShowsPricesAndUntickedWelcomeComesBack() {
        MainActivity main = launch().get();
        // Answering with the prices button while leaving never-again unticked shows the prices
        // screen and keeps the stored flag at "0".
        answerWelcome(main, R.id.buttonActive, false);
        assertNotNull(shown(main, R.id.prices_details));
        assertEquals("0", db().getSetting("never_show_welcome"));
        // The second launch in the same test shares the database, so it shows whether the welcome
        // comes back.
        assertEquals("welcome", shadowOf(launch().get()).getNextStartedActivityForResult().intent.getStringExtra("type"));
    }

    @Test
    public void welcomeNeverShownAgainAndNextLaunchReopensTheShareLocationScreen() {
        ActivityController<MainActivity> first = launch();
        // Ticking never-again stores "1".
        answerWelcome(first.get(), R.id.buttonStandby, true);
        assertNotNull(shown(first.get(), R.id.share_location_travel_txt));
        assertEquals("1", db().getSetting("never_show_welcome"));
        // The stored last screen is written when the activity pauses, so it is read only after
        // pause, stop and destroy.
        first.pause().stop().destroy();
        assertEquals("share_my_location", db().getSetting("last_fragment"));

        MainActivity next = launch().get();
        // With never_show_welcome at "1" the next launch starts nothing and restores the
        // share-location screen.
        assertNull(shadowOf(next).getNextStartedActivity());
        assertNotNull(shown(next, R.id.share_location_travel_txt));
    }

    @Test
    public void laterLaunchOpensTheScreenStoredWhenTheLastOnePaused() {
        db().updateSetting("never_show_welcome", "1");
        ActivityController<MainActivity> first = launch();
        // When the welcome is skipped and no screen is stored, screen_area starts empty.
        assertEquals(0, ((ViewGroup) first.get().findViewById(R.id.screen_area)).getChildCount());
        tapDrawerItem(first.get(), R.id.nav_search);
        tapDrawerItem(first.get(), R.id.nav_prices);
        // While the activity runs, the stored value still names the earlier screen; only pausing
        // writes the current one, prices here.
        assertEquals("search", db().getSetting("last_fragment"));
        first.pause().stop().destroy();
        assertEquals("prices", db().getSetting("last_fragment"));
        assertNotNull(shown(launch().get(), R.id.prices_details));
    }

    /** A database left by a newer version of the app is rebuilt from the bundled data. */
    @Test
    public void databaseOfANewerVersionIsRebuiltAtLaunch() {
        db().updateSetting("never_show_welcome", "1");
        // The helper's handle is closed before launch so that the app opens the file itself, with
        // the raised version number in place.
        SQLiteDatabase newer = db().getWritableDatabase();
        newer.setVersion(117);
        newer.close();
        launch();
        // The flag seeded as "1" reading "0" again after launch is how the rebuild is detected.
        assertEquals("0", db().getSetting("never_show_welcome"));
    }

    @Test
    public void progressDialogClosesAfterFiveSecondsWithoutAVersionNode() {
        MainActivity main = launch().get();
        // Without a stubs.database file no version node is found, so the dialog stays up and the
        // label empty until refreshTask runs. Running it by hand takes the place of five seconds
        // passing.
        assertTrue(main.progressDialog.isShowing());
        assertEquals("", main.fabText.getText().toString());
        main.refreshTask.run();
        idle();
        assertFalse(main.progressDialog.isShowing());
    }

    @Test
    public void newerVersionShowsLabelAndUpdateScreenThatOpenTheStorePage() throws Exception {
        db().updateSetting("never_show_welcome", "1");
        // With lastversion 7 the label and the update prompt appear, while lastversion 1 in the
        // same-version test shows neither; version name 1.2 is echoed into both.
        useDatabase("{\"version\":{\"lastversion\":7,\"lastversionname\":\"1.2\"}}");
        MainActivity main = launch().get();
        assertFalse(main.progressDialog.isShowing());
        assertEquals(main.getString(R.string.version) + " 1.2 " + main.getString(R.string.available_now) + " "
                + main.getString(R.string.click_to_update), main.fabText.getText().toString());
        Intent update = shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleUserInterface.class.getName(), update.getComponent().getClassName());
        assertEquals("update_first", update.getStringExtra("type"));
        assertEquals("1.2", update.getStringExtra("version_name"));

        // All three routes, the label, the floating button and the prompt's active button, must
        // open the store page, and the prompt also finishes.
        main.fabText.performClick();
        assertEquals(STORE, shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.fab).performClick();
        assertEquals(STORE, shadowOf(main).getNextStartedActivity().getDataString());
        SimpleUserInterface screen = open(update);
        screen.findViewById(R.id.buttonActive).performClick();
        assertEquals(STORE, shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void updateScreenNeverAskDisablesUpdateAndLaterLaunchesOnlyShowTheLabel() throws Exception {
        db().updateSetting("never_show_welcome", "1");
        useDatabase("{\"version\":{\"lastversion\":7,\"lastversionname\":\"1.2\"}}");
        SimpleUserInterface screen = open(shadowOf(launch().get()).getNextStartedActivity());
        // Ticking dont disables the update button so that only standby is left. Standby then
        // stores nevershow_update_window as "1".
        screen.findViewById(R.id.dont).performClick();
        assertFalse(screen.findViewById(R.id.buttonActive).isEnabled());
        screen.findViewById(R.id.buttonStandby).performClick();
        assertEquals("1", db().getSetting("nevershow_update_window"));

        // Later launches skip the prompt but still fill the label.
        MainActivity next = launch().get();
        assertNull(shadowOf(next).getNextStartedActivity());
        assertFalse(next.fabText.getText().toString().isEmpty());
    }

    @Test
    public void sameVersionOrFailedReadLeavesLabelEmptyAndClosesDialog() throws Exception {
        db().updateSetting("never_show_welcome", "1");
        // One check covers two cases, a tree whose lastversion matches and text that is not JSON.
        // Either way the dialog closes at once, the label stays empty and nothing is started.
        for (String tree : new String[]{"{\"version\":{\"lastversion\":1,\"lastversionname\":\"1.0\"}}", "not json"}) {
            useDatabase(tree);
            MainActivity main = launch().get();
            assertFalse(main.progressDialog.isShowing());
            assertEquals("", main.fabText.getText().toString());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void drawerItemsOpenTheirScreensAndCloseTheDrawer() {
        db().updateSetting("never_show_welcome", "1");
        MainActivity main = launch().get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Each in-place item replaces the content of screen_area; shown() finds only views inside
        // it.
        tapDrawerItem(main, R.id.nav_search);
        assertNotNull(shown(main, R.id.buttonsearch));
        tapDrawerItem(main, R.id.nav_prices);
        assertNotNull(shown(main, R.id.prices_details));
        tapDrawerItem(main, R.id.nav_share_location);
        assertNotNull(shown(main, R.id.share_location_travel_txt));
        assertFalse(drawer.n(Gravity.START));

        // Settings is the only item here started for result, with request code 188 and type
        // "setting". Activation, about and highlight start plain activities, and rate opens the
        // store page.
        tapDrawerItem(main, R.id.nav_settings);
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(188, settings.requestCode);
        assertEquals(settingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals("setting", settings.intent.getStringExtra("type"));
        tapDrawerItem(main, R.id.nav_activation);
        assertEquals(codeActivation.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tapDrawerItem(main, R.id.nav_about);
        assertEquals("about", shadowOf(main).getNextStartedActivity().getStringExtra("type"));
        tapDrawerItem(main, R.id.nav_highlight);
        Intent highlight = shadowOf(main).getNextStartedActivity();
        assertEquals(aboutActivity.class.getName(), highlight.getComponent().getClassName());
        assertEquals("highlight", highlight.getStringExtra("type"));
        tapDrawerItem(main, R.id.nav_rate);
        assertEquals(STORE, shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(drawer.n(Gravity.START));
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeaving() {
        db().updateSetting("never_show_welcome", "1");
        MainActivity main = launch().get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opens the drawer through the toolbar button, as a user would.
        toolbarDrawerButton(main).performClick();
        assertTrue(drawer.n(Gravity.START));
        // The first back only closes the open drawer and keeps the activity; the second, with the
        // drawer closed, finishes it.
        pressBack(main);
        assertFalse(drawer.n(Gravity.START));
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void elapsedTimeIsStoredWithOffsetZeroFirstAndCorrectedAfterAReboot() {
        // The first launch stores an elapsed-realtime reading that lies between the readings taken
        // before and after it, with offset "0".
        long before = SystemClock.elapsedRealtime();
        launch();
        String[] first = row("select time,offset from elapsedtime where id=1").split(",");
        long time = Long.parseLong(first[0]);
        assertTrue(time >= before && time <= SystemClock.elapsedRealtime());
        assertEquals("0", first[1]);
        // A stored time 90000 ms ahead of now, with offset 10000, makes the clock look as if it
        // went backwards, as after a reboot.
        db().updateElapsedTime(Long.toString(time + 90000), "10000");
        launch();
        String[] rebooted = row("select time,offset from elapsedtime where id=1").split(",");
        // The new offset must equal the old offset plus the old time minus the new time. With old
        // time t + 90000, offset 10000 and a new time of about t, the offset becomes about 100000,
        // so offset plus time carries on from its old sum.
        assertEquals(10000 + time + 90000 - Long.parseLong(rebooted[0]), Long.parseLong(rebooted[1]));
    }

    @Test
    public void succeededActivationExpiresOnceItsDurationPassedOnTheCorrectedClock() {
        // A succeeded status with 60000 in its last field stays succeeded on a launch with the
        // uncorrected clock.
        db().updateActivationStatus("a@b.c", "A", "code", "succeeded", "0", "0", "60000");
        launch();
        assertEquals("succeeded", row("select status from activation_status where id=1"));
        // Storing a time 90000 ms ahead with offset 0 makes the next launch correct the clock by
        // about 90000 ms, which passes 60000, so the status turns to expired.
        db().updateElapsedTime(Long.toString(SystemClock.elapsedRealtime() + 90000), "0");
        launch();
        assertEquals("expired", row("select status from activation_status where id=1"));
    }

    @Test
    public void watchAdOkAsksForTheAdAndNoThanksDeclines() {
        // OK replies with result code 90 and a watch_ad extra of true, and it stores both settings
        // as "1".
        SimpleUserInterface ok = open(typed("watch_ad"));
        ok.findViewById(R.id.buttonActive).performClick();
        assertEquals(90, shadowOf(ok).getResultCode());
        assertTrue(shadowOf(ok).getResultIntent().getBooleanExtra("watch_ad", false));
        assertEquals("1", db().getSetting("watch_ad"));
        assertEquals("1", db().getSetting("ask_before_watch_ad"));

        // A second prompt over the same database: "no thanks" stores watch_ad as "0" and finishes.
        SimpleUserInterface no = open(typed("watch_ad"));
        no.findViewById(R.id.buttonStandby).performClick();
        assertEquals("0", db().getSetting("watch_ad"));
        assertTrue(no.isFinishing());
    }

    @Test
    public void permissionsOpensTheAppSettingsPageAndNeverAskIsSaved() {
        SimpleUserInterface add = open(typed("permissions"));
        // The active button opens the system details page for this app, addressed by a package:
        // URI.
        add.findViewById(R.id.buttonActive).performClick();
        Intent page = shadowOf(add).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        assertEquals("package:com.dorridex.trains", page.getDataString());

        SimpleUserInterface never = open(typed("permissions"));
        // As in the update prompt, ticking dont disables the active button, and standby then saves
        // the never-ask flag.
        never.findViewById(R.id.dont).performClick();
        assertFalse(never.findViewById(R.id.buttonActive).isEnabled());
        never.findViewById(R.id.buttonStandby).performClick();
        assertEquals("1", db().getSetting("neverask_permission"));
    }

    private ActivityController<MainActivity> launch() {
        // Clears the application-wide record of started activities first, so starts from an
        // earlier launch in the same test are not taken for this one's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
        // Registered so that stopTimers can cancel this activity's timer.
        started.add(controller.get());
        idle();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes the JSON to a new temporary file and names it in stubs.database. Tests call it before
     * launch(), and it stays set until stopTimers clears it.
     */
    private void useDatabase(String json) throws Exception {
        File file = folder.newFile();
        Files.writeString(file.toPath(), json);
        System.setProperty("stubs.database", file.getPath());
    }

    /**
     * Each call builds a new helper over the application context, and the tests rely on every
     * instance reading and writing the same stored data the app uses.
     */
    private static ActivationDatabase db() {
        return new ActivationDatabase(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads only the first row and joins its columns with commas, so time and offset come back as
     * one string to split. An empty result makes moveToFirst return false, and getString then
     * throws.
     */
    private static String row(String sql) {
        Cursor cursor = db().runQuery(sql);
        cursor.moveToFirst();
        StringBuilder values = new StringBuilder(cursor.getString(0));
        for (int i = 1; i < cursor.getColumnCount(); i++) {
            values.append(',').append(cursor.getString(i));
        }
        cursor.close();
        return values.toString();
    }

    /**
     * An explicit intent for a prompt of the given type, which opens the prompt without going
     * through MainActivity.
     */
    private static Intent typed(String type) {
        return new Intent(RuntimeEnvironment.getApplication(), SimpleUserInterface.class).putExtra("type", type);
    }

    private static SimpleUserInterface open(Intent intent) {
        return Robolectric.buildActivity(SimpleUserInterface.class, intent).setup().get();
    }

    /**
     * Takes the pending welcome start, answers it in a real SimpleUserInterface, and copies its
     * result code and intent back, so MainActivity handles exactly what the prompt set.
     */
    private static void answerWelcome(MainActivity main, int button, boolean neverAgain) {
        ShadowActivity.IntentForResult welcome = shadowOf(main).getNextStartedActivityForResult();
        SimpleUserInterface screen = open(welcome.intent);
        // dont is clicked first so that the never-again choice is in place when the answering
        // button is clicked.
        if (neverAgain) {
            screen.findViewById(R.id.dont).performClick();
        }
        screen.findViewById(button).performClick();
        shadowOf(main).receiveResult(welcome.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /**
     * A non-null result proves that the screen was placed in screen_area, and null means it was
     * not.
     */
    private static View shown(MainActivity main, int id) {
        return ((ViewGroup) main.findViewById(R.id.screen_area)).findViewById(id);
    }

    /**
     * Dispatches down and then up, as a hardware key press does, so the key goes through the
     * activity's normal key handling.
     */
    private static void pressBack(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static View toolbarDrawerButton(MainActivity main) {
        android.widget.Toolbar toolbar = main.findViewById(R.id.toolbar);
        ArrayList<View> found = new ArrayList<>();
        // The navigation button is found by matching the toolbar's navigation content description;
        // get(0) throws if nothing matches.
        toolbar.findViewsWithText(found, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    /** Opens the drawer with the toolbar button and taps the item's row, as a user does. */
    public static void tapDrawerItem(MainActivity main, int item) {
        toolbarDrawerButton(main).performClick();
        NavigationView nav = main.findViewById(R.id.nav_view);
        ArrayList<View> rows = new ArrayList<>();
        // Finds the drawer row by the menu item's title text inside the NavigationView and clicks
        // the first match, so two rows with the same title would resolve to the first.
        nav.findViewsWithText(rows, nav.menu.findItem(item).getTitle(), View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        // Drains the looper so that the screen change or activity start caused by the tap has
        // happened before the caller checks it.
        idle();
    }
}
