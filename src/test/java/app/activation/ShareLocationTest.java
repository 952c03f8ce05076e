/*
 * Drives the share-location screen of MainActivity end to end under Robolectric: picking a travel,
 * starting and stopping the single-update location service, feeding it simulated positions, and
 * checking the labels, prompts and share actions that follow. Helpers build each screen the app
 * starts from the queued intent and hand its result back to MainActivity by hand, since the host
 * does not do this itself. The application object doubles as the app's globalVar state and as the
 * queue of started screens and services. That queue is shared, so tests drain it before reading
 * what a later step started.
 */
package app.activation;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.dorridex.trains.Location_Service_Single_Update;
import com.dorridex.trains.MainActivity;
import com.dorridex.trains.MainActivityTest;
import com.dorridex.trains.R;
import com.dorridex.trains.SimpleUserInterface;
import com.dorridex.trains.globalVar;
import com.dorridex.trains.listviewActivity;
import com.facebook.share.widget.ShareButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class ShareLocationTest {

    /**
     * Class name that every started or stopped service is compared against.
     */
    private static final String SERVICE = Location_Service_Single_Update.class.getName();
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * The same object is cast to globalVar in the first test to read the route the app stored.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * Runs every task posted to the main looper, so work posted by clicks, results and location
     * callbacks finishes before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private String str(int id) {
        return main.getString(id);
    }

    /** The class of the next service the app started, or null. */
    private String startedService() {
        // The host records started services without running them; popping the next one also
        // removes it from the queue.
        Intent started = shadowOf(app).getNextStartedService();
        return started == null ? null : started.getComponent().getClassName();
    }

    private void launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app.getPackageName(), MainActivity.class.getName());
        // setup() takes MainActivity through create, start, resume and visible, so its first-start
        // screen request is already queued when this returns.
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        main = controller.get();
    }

    /** First start: the welcome screen's "share my travel" (stand-by) button opens the share screen. */
    private void openFromWelcome(boolean neverShowAgain) {
        launch();
        // On first start MainActivity opens the welcome screen for a result; that pending request
        // is popped here.
        ShadowActivity.IntentForResult welcome = shadowOf(main).getNextStartedActivityForResult();
        SimpleUserInterface screen = Robolectric.buildActivity(SimpleUserInterface.class, welcome.intent).setup().get();
        if (neverShowAgain) {
            screen.findViewById(R.id.dont).performClick();
        }
        screen.findViewById(R.id.buttonStandby).performClick();
        // The welcome screen's result code and data are delivered to MainActivity by hand to
        // complete the round trip.
        shadowOf(main).receiveResult(welcome.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /** The drawer item "share my location", with the location permission already granted. */
    private void openFromDrawerAndPick(String travel) {
        // Granting before launch means track starts the service at once instead of asking for
        // permission.
        shadowOf(app).grantPermissions(LOCATION);
        launch();
        // Discards the screen request that launch queues, so later reads of the queue only see
        // what the drawer tap starts.
        shadowOf(main).getNextStartedActivityForResult();
        MainActivityTest.tapDrawerItem(main, R.id.nav_share_location);
        pickTravel(travel);
    }

    private void pickTravel(String travel) {
        main.findViewById(R.id.share_location_travel_txt).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The travel list is built from the intent MainActivity sent; results holds the row
        // labels, and indexOf finds the row to tap.
        listviewActivity list = Robolectric.buildActivity(listviewActivity.class, pick.intent).setup().get();
        int row = list.results.indexOf(travel);
        ((ListView) list.findViewById(R.id.mainlistview)).performItemClick(null, row, row);
        // The list's result is handed back as MainActivity would receive it, then drainStarted
        // clears whatever the pick queued.
        shadowOf(main).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        idle();
        drainStarted();
    }

    /** Forgets the screens started so far (the host keeps them in one queue for the app). */
    private void drainStarted() {
        while (shadowOf(main).getNextStartedActivity() != null) ;
        while (shadowOf(main).getNextStartedActivityForResult() != null) ;
    }

    private void track() {
        // The same button starts tracking and, while tracking, stops it; tests call this twice to
        // cancel.
        main.findViewById(R.id.track_new_location).performClick();
        idle();
    }

    /** Taps "track" and runs the service it started, with the host's providers switched as given. */
    private void trackWith(boolean gps, boolean network) {
        track();
        Intent started = shadowOf(app).getNextStartedService();
        // Pops the started service and checks its class, which also fails the test if track
        // started nothing.
        assertEquals(SERVICE, started.getComponent().getClassName());
        // Providers are switched before the service is created so it sees this state when it
        // chooses where to listen.
        shadowOf(locationManager).setProviderEnabled(GPS_PROVIDER, gps);
        shadowOf(locationManager).setProviderEnabled(NETWORK_PROVIDER, network);
        // Created and started by hand because the host only records the start request;
        // startCommand passes flags 0 and start id 1.
        Robolectric.buildService(Location_Service_Single_Update.class, started).create().startCommand(0, 1);
        idle();
    }

    private void fix(String provider, double latitude, double longitude, float speed) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Location speed is in metres per second, so 20 here shows as 72 km/h (20 × 3.6).
        location.setSpeed(speed);
        shadowOf(locationManager).simulateLocation(location);
        idle();
    }

    /** A GPS fix at 72 km/h between Qweisna (km 58) and Tanta (km 88). */
    private void trackedFix(String travel) {
        openFromDrawerAndPick(travel);
        trackWith(true, false);
        fix(GPS_PROVIDER, 30.70, 31.05, 20f);
    }

    /** The screen's own 120 s timeout task, run now. */
    private void runTimeout() throws Exception {
        // Reads the fragment's private timeoutTask by reflection; the fragment is assumed to be
        // the first entry in MainActivity's added fragments.
        Field task = ShareLocationFragment.class.getDeclaredField("timeoutTask");
        task.setAccessible(true);
        ((TimerTask) task.get(main.mFragments.mAdded.get(0))).run();
        idle();
    }

    /** The delay label for a train expected at the given minute of day, on the clock now. */
    private String delayLabel(int expected) {
        Calendar now = Calendar.getInstance();
        // Minutes since midnight now minus the expected minute, wrapped into 0 to 1439; the added
        // 1440 keeps Java's remainder from going negative. At 12:30 (750) with 736 expected, late
        // is 14 and the label is "00:14"; at 12:00 (720) late is 1424, above 1320, so the train
        // counts as on time; from 240 to 1320 the label is empty.
        int late = (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) - expected + 1440) % 1440;
        if (late > 0 && late < 240) {
            return String.format("%02d:%02d", late / 60, late % 60);
        }
        return late == 0 || late > 1320 ? str(R.string.ontime) : "";
    }

    private void assertStopped() {
        // A finished or cancelled tracking run stops the service and resets the button label to
        // track.
        assertEquals(SERVICE, shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(str(R.string.track), text(R.id.track_new_location));
    }

    @Test
    public void pickedTravelShowsRouteAndTrackAsksForLocationThenStartsOnTheStoredRoute() {
        openFromWelcome(false);
        pickTravel("931");
        assertEquals("القاهره-الاسكندريه", text(R.id.share_location_direction_txt));
        assertEquals("مميز", text(R.id.share_location_class_txt));

        track();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The first track without permission only asks for fine and coarse location; no service
        // may start until the result arrives.
        assertArrayEquals(LOCATION, request.requestedPermissions);
        assertNull(startedService());
        shadowOf(app).grantPermissions(LOCATION);
        // The permission result is delivered directly, as if the user allowed both.
        main.onRequestPermissionsResult(request.requestCode, LOCATION, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});

        assertEquals(SERVICE, startedService());
        globalVar state = (globalVar) app;
        // Granting starts the service and stores the route in globalVar as 11 Location objects
        // whose extras carry name, schedule, station flag and accumulated distance.
        assertEquals(11, state.locations.size());
        Bundle tanta = state.locations.get(3).getExtras(), bridge = state.locations.get(4).getExtras();
        // Entry 3 is Tanta, a station scheduled at minute 750 (12:30); entry 4 is a non-station
        // point at accumulated distance 106.
        assertEquals("طنطا 750 true", tanta.getString("name") + " " + tanta.getString("schedule") + " " + tanta.getBoolean("isstation"));
        assertEquals("106 false", bridge.getString("accdist") + " " + bridge.getBoolean("isstation"));
        assertEquals(str(R.string.tracking), text(R.id.track_loc_updated_txt));
        assertEquals(str(R.string.stop_tracking), text(R.id.track_new_location));

        // Pressing the button again while tracking stops the service and shows the cancelled
        // label.
        track();
        assertStopped();
        assertEquals(str(R.string.cancelled), text(R.id.track_loc_updated_txt));
    }

    @Test
    public void withoutTravelOrPermissionNothingStarts() throws Exception {
        // Ticking the never-show-again box here keeps the welcome screen from being queued on
        // later launches.
        openFromWelcome(true);
        drainStarted();
        track();
        // With no travel picked, track only shows a toast, and travel details start nothing.
        assertEquals(str(R.string.select_travel), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getLastRequestedPermission());
        main.findViewById(R.id.share_location_travel_details).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        pickTravel("931");
        track();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // A denied result leaves the service unstarted and the button on track.
        main.onRequestPermissionsResult(request.requestCode, LOCATION, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertNull(startedService());
        assertEquals(str(R.string.track), text(R.id.track_new_location));

        // Reopened without the permission, the saved travel still shows its route and class.
        Object screen = main.mFragments.mAdded.get(0);
        // Destroying the activity must cancel the screen's timer: java.util.Timer throws
        // IllegalStateException when a task is scheduled after cancel.
        controller.pause().stop().destroy();
        Field timer = ShareLocationFragment.class.getDeclaredField("timer");
        timer.setAccessible(true);
        assertThrows(IllegalStateException.class, () -> ((Timer) timer.get(screen)).schedule(new TimerTask() {
            public void run() {
            }
        }, 1000));
        launch();
        // The picked travel is saved, so a fresh launch still shows its route and class.
        assertEquals("القاهره-الاسكندريه", text(R.id.share_location_direction_txt));
        assertEquals("مميز", text(R.id.share_location_class_txt));
    }

    @Test
    public void fixOnTheRouteShowsProgressAndEnablesSharing() {
        String before = delayLabel(736); // 11:56 + 59% of the 34 minutes to Tanta
        trackedFix("931");
        String delay = text(R.id.param_delta);
        // The label is computed before and after the run, so the test still passes if the clock
        // crosses a minute boundary in between.
        assertTrue(delay, delay.equals(before) || delay.equals(delayLabel(736)));
        assertEquals("قويسنا", text(R.id.track_loc_start));
        assertEquals("طنطا", text(R.id.track_loc_nextEnd));
        // The train is shown 59% of the way from Qweisna to Tanta, with 12 km left; 12 km at 72
        // km/h takes 10 minutes, shown as 00:10.
        assertEquals("59.0 %", text(R.id.track_loc_percent));
        assertEquals("12.0كم", text(R.id.param_nextKm));
        assertEquals("00:10", text(R.id.param_nextTime));
        assertEquals("72.0 كم/ساعة", text(R.id.track_loc_speedText));
        // Tanta's scheduled minute 750 is shown as 12:30 in the afternoon.
        assertEquals("12:30 م", text(R.id.param_schtime));
        assertEquals("طنطا", text(R.id.track_loc_location));
        assertTrue(text(R.id.track_loc_updated_txt).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Both picture and social sharing are enabled only once a position on the route is shown,
        // and tracking stops after one position.
        assertTrue(main.findViewById(R.id.share_pic).isEnabled() && main.findViewById(R.id.fb_share_button).isEnabled());
        assertStopped();

        // Tracking again where the train has not moved takes the same fix.
        trackWith(true, false);
        fix(GPS_PROVIDER, 30.70, 31.05, 20f);
        assertEquals("طنطا", text(R.id.track_loc_nextEnd));
        assertStopped();
    }

    /** Travel 904 runs Alexandria to Cairo: the route is walked down the section's kilometres. */
    @Test
    public void reversedTravelCountsKilometresDown() {
        trackedFix("904");
        // For the reversed travel the last stop passed is Tanta and the next end is Cairo, 12%
        // along; 77.3 km at 72 km/h is about 64 minutes, shown as 01:04.
        assertEquals("طنطا", text(R.id.track_loc_start));
        assertEquals("القاهره", text(R.id.track_loc_nextEnd));
        assertEquals("12.0 %", text(R.id.track_loc_percent));
        assertEquals("77.3كم", text(R.id.param_nextKm));
        assertEquals("01:04", text(R.id.param_nextTime));
        assertEquals("طنطا", text(R.id.track_loc_location));
    }

    @Test
    public void fixOffTheRouteIsOutsideAndFixAtZeroInvalid() {
        openFromDrawerAndPick("931");
        trackWith(false, true);
        // A network position far from the route is reported as outside the travel and leaves
        // picture sharing disabled.
        fix(NETWORK_PROVIDER, 24.09, 32.90, 0f);
        assertEquals(str(R.string.outside_trvl), text(R.id.track_loc_location));
        assertEquals(str(R.string.outside_trvl), text(R.id.track_loc_updated_txt));
        assertFalse(main.findViewById(R.id.share_pic).isEnabled());
        assertStopped();

        trackWith(false, true);
        // Latitude and longitude both zero are rejected as an invalid location; the service still
        // stops.
        fix(NETWORK_PROVIDER, 0, 0, 0f);
        assertEquals(str(R.string.invalid_location), text(R.id.track_loc_updated_txt));
        assertStopped();
    }

    @Test
    public void noProviderEnabledAsksOnceToEnableLocation() {
        openFromDrawerAndPick("931");
        trackWith(false, false);
        // With no provider enabled the app opens the prompt screen with type "enable location".
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals("enable location", ask.getStringExtra("type"));
        assertStopped();

        // A second run with providers still off does not prompt again.
        trackWith(false, false);
        assertNull(shadowOf(main).getNextStartedActivity());

        SimpleUserInterface screen = Robolectric.buildActivity(SimpleUserInterface.class, ask).setup().get();
        // Choosing the prompt's active button opens the system location source settings.
        screen.findViewById(R.id.buttonActive).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void providerTurningOffFallsBackThenAsksToEnableLocation() {
        openFromDrawerAndPick("931");
        trackWith(true, false);
        // With only GPS enabled, the service registers no network listener.
        assertTrue(shadowOf(locationManager).getLocationRequests(NETWORK_PROVIDER).isEmpty());
        shadowOf(locationManager).setProviderEnabled(NETWORK_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(GPS_PROVIDER, false);
        idle();
        // Turning GPS off while network comes on moves the service onto exactly one network
        // request.
        assertEquals(1, shadowOf(locationManager).getLocationRequests(NETWORK_PROVIDER).size());

        // Losing the last provider too falls through to the enable-location prompt.
        shadowOf(locationManager).setProviderEnabled(NETWORK_PROVIDER, false);
        idle();
        assertEquals("enable location", shadowOf(main).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void timeoutStopsAndAsksToSwitchSourcesUntilNeverAsk() throws Exception {
        openFromDrawerAndPick("931");
        track();
        // The timeout is run directly instead of waiting 120 seconds; it stops tracking and opens
        // a "tracking_timeout" prompt.
        runTimeout();
        assertStopped();
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals("tracking_timeout", ask.getStringExtra("type"));
        ActivityController<SimpleUserInterface> screen = Robolectric.buildActivity(SimpleUserInterface.class, ask).setup();
        screen.get().findViewById(R.id.buttonActive).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen.get()).getNextStartedActivity().getAction());
        screen.pause().stop().destroy();

        track();
        runTimeout();
        screen = Robolectric.buildActivity(SimpleUserInterface.class, shadowOf(main).getNextStartedActivity()).setup();
        // Ticking the prompt's never-ask box before standby is meant to suppress the prompt on the
        // next timeout.
        screen.get().findViewById(R.id.dont).performClick();
        screen.get().findViewById(R.id.buttonStandby).performClick();
        screen.pause().stop().destroy();

        track();
        runTimeout();
        // After never-ask, a timeout only shows a toast and starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(str(R.string.msg_timeout_both), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharePictureAsksForStorageThenSharesJpeg() throws Exception {
        trackedFix("931");
        main.findViewById(R.id.share_pic).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Sharing the picture first asks for external storage write permission only.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        drainStarted();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_GRANTED});

        // After the grant the picture goes out through a chooser wrapping a send intent of type
        // image/jpeg.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/jpeg", share.getAction() + " " + share.getType());
        try (InputStream in = app.getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            // The shared stream must start with FF D8, the start-of-image marker every JPEG file
            // begins with.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void socialShareNeedsNetworkThenHandsContentToShareButton() {
        trackedFix("931");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the share button report no internet and set no content.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ShareButton button = main.findViewById(R.id.fb_share_button);
        button.performClick();
        assertEquals(str(R.string.error_check_internet), ShadowToast.getTextOfLatestToast());
        assertNull(button.shareContent);

        // With the network restored, the button receives content holding one photo and the post
        // signature as its hashtag.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        button.performClick();
        d.c.n0.c.t content = (d.c.n0.c.t) button.shareContent;
        assertEquals(1, content.photos.size());
        assertEquals(str(R.string.post_signature_txt), content.hashtag.hashtag);
    }

    @Test
    public void travelDetailsOpensStopsAndNextStartTracksSameTravel() {
        // Granted before the welcome flow, so the later relaunch can start tracking without
        // asking.
        shadowOf(app).grantPermissions(LOCATION);
        openFromWelcome(true);
        pickTravel("931");
        main.findViewById(R.id.share_location_travel_details).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals("travelinfo", details.getStringExtra("type"));
        // The stop list for travel 931 is built from the details intent and must show 14 rows.
        listviewActivity stops = Robolectric.buildActivity(listviewActivity.class, details).setup().get();
        assertEquals(4 + 10, ((ListView) stops.findViewById(R.id.mainlistview)).getAdapter().getCount());

        controller.pause().stop().destroy();
        drainStarted();
        launch();
        // On relaunch with never-show-again ticked, no welcome screen is queued, and the saved
        // travel starts tracking at once.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(str(R.string.travel) + " 931", text(R.id.share_location_travel_txt));
        assertEquals(SERVICE, startedService());
        assertEquals(str(R.string.stop_tracking), text(R.id.track_new_location));
    }
}
