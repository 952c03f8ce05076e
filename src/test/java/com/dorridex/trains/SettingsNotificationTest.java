/*
 * Robolectric tests that drive MainActivity and settingsActivity through their real views. They
 * check what ends up in the ActivationDatabase settings, which toast is shown, and which alarms
 * the shadow AlarmManager holds. Helpers launch main and drop its welcome request, open settings
 * from the drawer, and fire the pending alarm to read the posted notification. Every alarm is
 * expected to target Notification_receiver, at a short or a long delay. The delay depends on the
 * notification_ttl count, which each firing lowers and a search resets.
 */
package com.dorridex.trains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.CheckBox;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.activation.ActivationDatabase;

@RunWith(RobolectricTestRunner.class)
public class SettingsNotificationTest {

    /**
     * JUnit builds a new instance for each test, so these fields use that test's application;
     * tests seed and read settings through db and expect the screens to see the same values.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final ActivationDatabase db = new ActivationDatabase(app);

    /** Starts MainActivity from the launcher and drops the welcome screen it opens first. */
    private MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivityTest.launcherIntent()).setup().get();
        // Launching first starts the welcome screen for a result; popping it here means later
        // queue reads return only what the test itself triggers.
        shadowOf(main).getNextStartedActivityForResult();
        return main;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Passes when the earliest pending alarm is due within the last second before delay ms from
     * now, e.g. for delay 60000 a left of 59001 to 60000 passes; the second of slack absorbs time
     * spent between scheduling and this check.
     */
    private void assertNextAlarmIn(long delay) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        long left = alarm.triggerAtTime - SystemClock.elapsedRealtime();
        assertTrue(left + " ms left", left <= delay && left > delay - 1000);
        // The shadow keeps the Intent wrapped by the alarm's PendingIntent, so its component shows
        // which receiver the broadcast goes to.
        assertEquals(Notification_receiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    private static CheckBox box(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Opens Settings from the drawer; returns the started intent and the built screen. */
    private ShadowActivity.IntentForResult openSettings(MainActivity main) {
        MainActivityTest.tapDrawerItem(main, R.id.nav_settings);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // 188 is the request code main uses for settings; settings also answers with 188 as its
        // result code when the theme changed, as the cancel test shows.
        assertEquals(188, started.requestCode);
        assertEquals(settingsActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    @Test
    public void settingsFromDrawerShowsStoredBoxesAndOkSavesThemAndSchedulesLongAlarm() {
        // With the stored flag at 1, box 4 is expected unchecked, so that box shows the inverse of
        // nevershow_update_window and saving it ticked writes 0.
        db.updateSetting("nevershow_update_window", "1");
        MainActivity main = launch();
        settingsActivity s = Robolectric.buildActivity(settingsActivity.class, openSettings(main).intent).setup().get();
        // format_24, welcome, timeout, update, watch_ad, ask, notification
        boolean[] shown = {false, true, true, false, false, false, true};
        int[] ids = {R.id.check_1, R.id.check_2, R.id.check_3, R.id.check_4, R.id.check_5, R.id.check_6, R.id.check_7};
        // The loop checks each box against the stored or default value in the order of the comment
        // above, naming the failing box by its 1-based number.
        for (int i = 0; i < ids.length; i++) assertEquals("box " + (i + 1), shown[i], box(s, ids[i]).isChecked());

        // Five minutes pass before editing, yet the alarm is still expected a full LONG_DELAY_MS
        // ahead, so it is measured from the save and not from screen start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        box(s, R.id.check_1).setChecked(true);
        // Unticking the welcome box stores never_show_welcome as 1, the opposite sense of the box.
        box(s, R.id.check_2).setChecked(false);
        box(s, R.id.check_4).setChecked(true);
        box(s, R.id.check_5).setChecked(true);
        box(s, R.id.check_6).setChecked(true);
        // OK saves with no dialog because the notification box stays ticked; only switching it off
        // asks first.
        s.findViewById(R.id.setting_ok).performClick();

        assertEquals(s.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        assertEquals("1", db.getSetting("format_24"));
        assertEquals("1", db.getSetting("never_show_welcome"));
        assertEquals("0", db.getSetting("nevershow_update_window"));
        assertEquals("1", db.getSetting("watch_ad"));
        assertEquals("1", db.getSetting("ask_before_watch_ad"));
        assertEquals("1", db.getSetting("notification_enable"));
        // With notifications on, saving leaves the next alarm LONG_DELAY_MS ahead.
        assertNextAlarmIn(AppUtils.LONG_DELAY_MS);
    }

    @Test
    public void turningNotificationsOffAsksFirstNoSavesNothingYesCancelsTheAlarm() {
        MainActivity main = launch();
        settingsActivity s = Robolectric.buildActivity(settingsActivity.class, openSettings(main).intent).setup().get();
        box(s, R.id.check_1).setChecked(true);
        // Unticking notifications makes OK show a confirmation dialog before anything is written.
        box(s, R.id.check_7).setChecked(false);

        s.findViewById(R.id.setting_ok).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(s.getText(R.string.confirm_cancel_safty).toString(), shadowOf(ask).getMessage().toString());
        // The negative button writes nothing, so format_24 keeps its default 0 and the alarm from
        // launch stays the only one.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", db.getSetting("format_24"));
        assertEquals("1", db.getSetting("notification_enable"));
        assertEquals(1, alarms().getScheduledAlarms().size());

        // A second OK opens a new dialog, and getLatestAlertDialog returns that one.
        s.findViewById(R.id.setting_ok).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", db.getSetting("format_24"));
        assertEquals("0", db.getSetting("notification_enable"));
        assertEquals(s.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        // Confirming saves every box and also cancels the pending alarm.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void cancelSavesNothingAndReportsAThemeChangeThatRestartsMain() {
        MainActivity main = launch();
        ShadowActivity.IntentForResult started = openSettings(main);
        settingsActivity s = Robolectric.buildActivity(settingsActivity.class, started.intent).setup().get();
        box(s, R.id.check_1).setChecked(true);
        // Cancelling with the theme unchanged finishes with RESULT_CANCELED and drops the ticked
        // box.
        s.findViewById(R.id.setting_cancel).performClick();
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(s).getResultCode());
        assertEquals("0", db.getSetting("format_24"));

        // The started intent carries the dark-mode state at open time (the initial extra checked
        // below), so a stored value that now differs makes cancel report 188 with
        // theme_changed=yes.
        db.updateSetting("dark_mode", "1");
        s = Robolectric.buildActivity(settingsActivity.class, started.intent).setup().get();
        s.findViewById(R.id.setting_cancel).performClick();
        assertEquals(188, shadowOf(s).getResultCode());
        Intent result = shadowOf(s).getResultIntent();
        assertEquals("yes", result.getStringExtra("theme_changed"));

        // Main is expected to finish and start itself again when it gets that result.
        shadowOf(main).receiveResult(started.intent, 188, result);
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Started again with dark mode on, a return without changes keeps it.
        main = launch();
        started = openSettings(main);
        // Dark mode is now stored as 1, so the intent carries initial=true; a cancelled return
        // then matches and main keeps running.
        assertTrue(started.intent.getBooleanExtra("initial", false));
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertFalse(main.isFinishing());
    }

    /** Fires the pending alarm as the platform does and returns the posted notification 100. */
    private Notification fireAlarm() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // This sends the alarm's PendingIntent; the idle then runs the receiver's work on the main
        // looper before the notification is read.
        alarms().fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // 100 is the id the receiver is expected to post its notification under.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
    }

    @Test
    public void alarmPostsSafetyNotificationOpeningMainAndSchedulesTheNext() {
        launch();
        // A count of 3 drops to 2 on this firing, and a positive remainder keeps the short delay.
        db.updateSetting("notification_ttl", "3");
        Notification n = fireAlarm();

        assertEquals(AppUtils.CHANNEL_ID, n.getChannelId());
        assertEquals("\u062a\u0648\u062a \u062a\u0648\u062a- \u0633\u0644\u0627\u0645\u062a\u0643 \u0623\u0647\u0645",
                n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        String text = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // The body must equal the data column of some row in the safty table, checked by an
        // exact-match query.
        assertTrue(text, db.getReadableDatabase().rawQuery("select id from safty where data=?", new String[]{text}).moveToFirst());
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("2", db.getSetting("notification_ttl"));
        assertNextAlarmIn(AppUtils.SHORT_DELAY_MS);
    }

    @Test
    public void lastCountedNotificationPinsTtlAndSwitchesToTheLongDelay() {
        launch();
        // At 1 the firing stores -1 rather than 0, and the next alarm moves to LONG_DELAY_MS.
        db.updateSetting("notification_ttl", "1");
        fireAlarm();
        assertEquals("-1", db.getSetting("notification_ttl"));
        assertNextAlarmIn(AppUtils.LONG_DELAY_MS);
    }

    @Test
    public void firstLaunchSchedulesLongAndASearchRestartsTheShortCount() {
        MainActivity main = launch();
        // A first launch with no count stored schedules the long delay.
        assertNextAlarmIn(AppUtils.LONG_DELAY_MS);
        MainActivityTest.tapDrawerItem(main, R.id.nav_search);
        main.findViewById(R.id.fromstation).performClick();
        // 380 and 381 are the result codes of the from and to pickers; the test delivers them as
        // the picker screen would.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 380,
                new Intent().putExtra("selected", "\u0628\u0646\u0647\u0627"));
        main.findViewById(R.id.tostation).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 381,
                new Intent().putExtra("selected", "\u0637\u0646\u0637\u0627"));
        // A minute passes before the search, yet the alarm is expected a full SHORT_DELAY_MS
        // ahead, so the search reschedules it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));

        main.findViewById(R.id.buttonsearch).performClick();
        // A search sets the count to 2 and schedules at SHORT_DELAY_MS, restarting the countdown
        // that each firing lowers.
        assertEquals("2", db.getSetting("notification_ttl"));
        assertNextAlarmIn(AppUtils.SHORT_DELAY_MS);
    }
}
