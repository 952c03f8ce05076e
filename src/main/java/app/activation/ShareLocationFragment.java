/*
 * Tracks where the user is along a chosen train travel and shows progress toward the next station,
 * the distance and time left, and the lateness against the schedule. The screen can then be saved
 * and shared as a picture. onViewCreated wires the views and restores the travel id. startTracking
 * loads the travel's route points into appState, starts Location_Service_Single_Update, registers
 * two broadcast receivers and schedules a two-minute timeout. locationReceiver places each new fix
 * on the route and calls stopTracking after handling a fix with new coordinates. trackingState,
 * changed only through setTrackingState, decides what the track button does and whether the share
 * buttons are enabled.
 */
package app.activation;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.dorridex.trains.AppUtils;
import com.facebook.share.widget.ShareButton;
import com.dorridex.trains.Location_Service_Single_Update;
import com.dorridex.trains.MainActivity;
import com.dorridex.trains.R;
import com.dorridex.trains.SimpleUserInterface;
import com.dorridex.trains.globalVar;
import com.dorridex.trains.listviewActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.internal.ads.zzys;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ShareLocationFragment extends Fragment {

    /**
     * Labels filled by locationReceiver and showTravelInfo; resetTrackingViews clears the tracking
     * ones whenever a new tracking starts, tracking stops, or the travel changes.
     */
    TextView  travelText,directionText,classText,updatedTimeText
            ,speedText,startStationText, nextStationText,currentLocationText
            ,percentText,scheduleTimeText,deltaText,nextTimeText,nextKmText,travelDetailsText;
    ProgressBar progressBar,nextProgress;
    private Button trackButton,sharePicButton;
    /**
     * Set in onViewCreated from getActivity(), so every method that uses it needs the view to have
     * been created first.
     */
    MainActivity activity;
    /**
     * Source of travels, stations, route sections and settings; created in onViewCreated from the
     * activity.
     */
    ActivationDatabase database;
    /**
     * Emptied at each startTracking; the stop lists actually used there are the local arrays.
     */
    private final ArrayList<String> stationNames = new ArrayList<>();
    private final ArrayList<String> stationIds = new ArrayList<>();
    private final ArrayList<String> stationSchedules = new ArrayList<>();
    /**
     * travelId "-1" means no travel is selected; click handlers check for it before opening travel
     * info or starting tracking.
     */
    private String travelId = "",provider = "";
    /**
     * Last coordinates taken from a broadcast; a broadcast whose coordinates match these is not
     * processed, and startTracking sets both to NaN so the first fix always differs.
     */
    private Double latitude = 30.010328, longitude =  31.207552;
    /**
     * Wall-clock time in milliseconds of the last processed fix, shown in updatedTimeText.
     */
    private Long lastUpdateTime = (long) 1;
    private Float speed = Float.valueOf("1.0");
    globalVar appState;
    /**
     * Holds one of "tracking", "tracked", "stopped" or "outside" once setTrackingState has run;
     * the track button stops tracking only in the "tracking" state.
     */
    private String trackingState = "";
    /**
     * Static, so they are shared by every instance of this fragment; each onViewCreated replaces
     * them, and stopTracking unregisters whichever are set.
     */
    private static BroadcastReceiver locationReceiver,enableLocationReceiver;
    private ConstraintLayout shareLayout,changeScheduleLayout;
    private ShareButton fbShareButton;
    private ImageView skipOrNextIcon;
    /**
     * Last view handed to the banner listener; kept so a later onViewCreated can remove it from
     * bannerLayout.
     */
    private d.a.a.e bannerAd;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;


    final Handler handler = new Handler();
    /**
     * One timer per fragment; the tracking timeout is scheduled on it from startTracking and
     * cancelled through cancelTimeout. onDestroy ends its thread.
     */
    private final Timer timer = new Timer();
    /**
     * The pending timeout, or null before the first startTracking; cancelTimeout cancels it so a
     * late timer run does nothing.
     */
    private TimerTask timeoutTask;

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_share_location, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the selected travel after recreation; onViewCreated reads the same key again
        // and overrides this value.
        if (savedInstanceState != null) {
            travelId = savedInstanceState.getString("TRAVEL_ID");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    // Any RuntimeException in this block is swallowed, so showing the interstitial can never stop
    // the fragment from starting.
    super.onActivityCreated(savedInstanceState);

    try {

        zzys internalAd = interstitialAd.a;

        // show the interstitial once it has loaded
        boolean loaded = false;
        try {
            if (internalAd.e != null) {
                loaded = internalAd.e.W();
            }
        }
        catch (RemoteException remoteException) {

            // A RemoteException only logs a warning and leaves loaded false, so nothing is shown.
            AppUtils.logWarning("#007 Could not call remote method.", remoteException);
        }

        if (loaded) {
            interstitialAd.e();
        }

    }

    catch (
            RuntimeException ignored
    ) {
    }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The cast requires the fragment to live in MainActivity, and the application context to be
    // globalVar a line later.
    activity = (MainActivity)getActivity();
    database = new ActivationDatabase(activity);
    appState = (globalVar)activity.getApplicationContext();
    final LinearLayout progressLayout = view.findViewById(R.id.ad_share_loc_progress);
    final LinearLayout bannerLayout = view.findViewById(R.id.share_loc_banner_adView);
    // Of the listener's callbacks, e adds the delivered view to bannerLayout and hides the
    // progress row, f only hides the progress row, and the rest do nothing.
    final d.a.a.f bannerListener = new d.a.a.f() {
        @Override
        public void e(d.a.a.e ad) {
            bannerLayout.addView(ad);
            bannerAd = ad;
            progressLayout.setVisibility(View.GONE);
        }
        @Override
        public void f(@NonNull d.a.a.o reason) {
            progressLayout.setVisibility(View.GONE);
        }
        @Override
        public void a(d.a.a.e ad) {
        }
        @Override
        public void b(d.a.a.e ad) {
        }
        @Override
        public void c(d.a.a.e ad) {
        }
        @Override
        public void d(d.a.a.e ad) {
        }
    };
    // Removes the banner kept from an earlier view before a new one is requested, so the layout
    // never holds two.
    if (bannerLayout.getChildCount() > 0) {
        bannerLayout.removeView(bannerAd);
    }

    d.a.a.a.j(A(R.string.adcolony_ad_zone_share_location_banner),bannerListener,d.a.a.d_2.c);

    // A new request is made each time the view is created; the listener below loads a fresh
    // request from its f callback.
    interstitialAd = new InterstitialAd(activity);
    interstitialAd.setAdUnitId(A(R.string.share_fb_interstitial_ad_unit_id));
    AdRequest adRequest = new AdRequest.Builder().build();
    interstitialAd.loadAd(adRequest);
    interstitialAd.setAdListener(
    new AdListener() {
        @Override
        public void f() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    });

    travelText= view.findViewById(R.id.share_location_travel_txt);
    updatedTimeText= view.findViewById(R.id.track_loc_updated_txt);
    speedText= view.findViewById(R.id.track_loc_speedText);
    startStationText= view.findViewById(R.id.track_loc_start);
    nextStationText= view.findViewById(R.id.track_loc_nextEnd);
    travelDetailsText= view.findViewById(R.id.share_location_travel_details);
    currentLocationText= view.findViewById(R.id.track_loc_location);
    nextProgress= view.findViewById(R.id.track_loc_nextProg);
    skipOrNextIcon =view.findViewById(R.id.track_loc_skipornext);
    percentText= view.findViewById(R.id.track_loc_percent);
    trackButton= view.findViewById(R.id.track_new_location);
    directionText= view.findViewById(R.id.share_location_direction_txt);
    classText= view.findViewById(R.id.share_location_class_txt);
    progressBar= view.findViewById(R.id.share_location_prog);
    sharePicButton= view.findViewById(R.id.share_pic);
    shareLayout= view.findViewById(R.id.share_layout);
    fbShareButton= view.findViewById(R.id.fb_share_button);
    // Builds the share content only when the network is available; otherwise a toast is shown and
    // the button's content is left as it was.
    fbShareButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if(!AppUtils.isNetworkAvailable(activity)){
                Toast.makeText(activity,R.string.error_check_internet,Toast.LENGTH_LONG).show();
            }else {
                progressBar.setVisibility(View.VISIBLE);
                final ConstraintLayout screenLayout = shareLayout;
                screenLayout.getRootView();
                // Renders shareLayout into its drawing cache so the current tracking screen
                // becomes the shared bitmap.
                screenLayout.setDrawingCacheEnabled(true);
                screenLayout.buildDrawingCache(true);
                final Bitmap bitmap = screenLayout.getDrawingCache();
                // The bitmap and the app name go into the first builder, that result into the
                // content builder together with the signature string, and the built content is
                // handed to setShareContent.
                final d.c.n0.c.s.b_2 photoBuilder = new d.c.n0.c.s.b_2();
                photoBuilder.b = bitmap;
                photoBuilder.e = A(R.string.app_name);
                final d.c.n0.c.s photo = photoBuilder.a();

                final d.c.n0.c.t.b_2 contentBuilder = new d.c.n0.c.t.b_2();
                contentBuilder.g.add(new d.c.n0.c.s.b_2().b(photo).a());
                contentBuilder.e = "";
                final d.c.n0.c.e.b_2 hashtagBuilder = new d.c.n0.c.e.b_2();
                hashtagBuilder.a = A(R.string.post_signature_txt);
                contentBuilder.f = new d.c.n0.c.e(hashtagBuilder, null);
                contentBuilder.d = "FACEBOOK_PAGE_ID";
                final d.c.n0.c.t content = new d.c.n0.c.t(contentBuilder, null);

                fbShareButton.setShareContent(content);
            }
        }
    });
    travelDetailsText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A travel must be selected; "-1" shows a toast instead of the travel info list.
            if (!travelId.equals("-1")) {
                final Intent intent = new Intent(activity, listviewActivity.class);
                intent.putExtra("type", "travelinfo");
                intent.putExtra("TRAVEL_ID", travelId);
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, R.string.select_travel, Toast.LENGTH_SHORT).show();
            }

        }
    });
    // Opens listviewActivity as a picker over all travel names sorted by name; the chosen name
    // comes back through onActivityResult.
    travelText.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {

    final Intent intent = new Intent(activity,listviewActivity.class);
    intent.putExtra("query","select travelname from travels");
    intent.putExtra("search_query"," travelname like '%");
    intent.putExtra("order_query"," order by travelname");
    intent.putExtra("reqCode",1);
    intent.putExtra("type","general_query");
    startActivityForResult(intent,1);

    }
    });
    sharePicButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        // Without the storage permission the request uses code 20, and onRequestPermissionsResult
        // takes the picture once it is granted.
        if(!AppUtils.hasPermissions(activity,"storage")){

            final ArrayList<String> permissionsList = new ArrayList<>();
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            requestPermissionsFor(ShareLocationFragment.this,permissionsList,20);

        }else {
            progressBar.setVisibility(View.VISIBLE);
            shareMapScreenshot();
        }

    }
   });
    changeScheduleLayout= view.findViewById(R.id.change_sch_layout);
    scheduleTimeText= view.findViewById(R.id.param_schtime);
    deltaText= view.findViewById(R.id.param_delta);
    nextKmText= view.findViewById(R.id.param_nextKm);
    nextTimeText= view.findViewById(R.id.param_nextTime);


    // Handles each "new_location" broadcast from the location service while the fragment is
    // registered for it.
    locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When this check fails, tracking is stopped and the broadcast ignored; a
            // RuntimeException from stopping is dropped.
            if (!(activity != null && E())) {
                try {
                    stopTracking();
                } catch (RuntimeException ignored) {

                }
            }else {
            progressBar.setVisibility(View.GONE);
            final Double newLatitude = intent.getDoubleExtra("latitude",30.063089);
            final Double newLongitude = intent.getDoubleExtra("longitude",31.245248);
            // Only a fix whose latitude and longitude both differ from the last ones is processed;
            // otherwise the views and the tracking stay unchanged.
            if(!latitude.equals(newLatitude) && !longitude.equals(newLongitude)){
                latitude = newLatitude;
                longitude = newLongitude;
                provider = intent.getStringExtra("provider");
                speed= intent.getFloatExtra("speed",0);
            final Location fix = new Location(provider);
            fix.setProvider(provider);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            fix.setSpeed(speed);
            lastUpdateTime = System.currentTimeMillis();
            final SimpleDateFormat dateFormat = new SimpleDateFormat(A(R.string.patern_complete), Locale.ENGLISH);
            updatedTimeText.setText(dateFormat.format(new Date(lastUpdateTime)));
            final ArrayList<Location> input = appState.locations;
            // index of the section holding the location, -2 when outside the travel, -1 for an invalid location
            int loc = -1;
            // A fix at exactly 0,0 keeps loc at -1 and is reported as invalid. Any other fix
            // starts at -2 and is placed in the first section whose two end points are each closer
            // to the fix than to each other. Example: ends 1000 m apart, fix 400 m from one and
            // 700 m from the other, so the fix falls in that section.
            if (!(fix.getLongitude() == 0 && fix.getLatitude() == 0)) {
                loc = -2;
                for (int i = 0; i < input.size() - 1; i++) {
                    final Location from = input.get(i);
                    final Location next = input.get(i + 1);
                    final Float distance_between_locaions = from.distanceTo(next);
                    final Float distance_to_last = fix.distanceTo(from);
                    final Float distance_to_next = fix.distanceTo(next);
                    final boolean nearFrom = distance_to_last < distance_between_locaions;
                    final boolean nearNext = distance_to_next < distance_between_locaions;
                    if (nearFrom && nearNext) {
                        loc = i;
                        break;
                    }
                }
            }
            // An empty route goes to the invalid branch too, because the section loop never ran.
            if ((loc != -1) && (!(input.size() == 0))) {
                final float currentSpeed = fix.getSpeed();
                if (loc != -2) {
                    // A located fix ends the timeout and enables the share buttons through the
                    // "tracked" state.
                    cancelTimeout();
                    setTrackingState("tracked");
                    final float distanceFromClosestLoc = fix.distanceTo(input.get(loc));
                    // Converts metres to kilometres through the float's string form, e.g. 1234.5 m
                    // becomes 1.2345 km.
                    Double distanceFromLoc = Double.parseDouble(Float.toString(distanceFromClosestLoc)) / 1000;
                    int start = loc, end = loc;
                    // Walks back to the nearest station at or before the section start, and
                    // forward to the first station after it, so end is always at least loc + 1.
                    // Both walks need the route to begin and end on stations.
                    while (!input.get(start).getExtras().getBoolean("isstation")) {
                        start--;
                    }
                    do {
                        end++;
                    } while (!input.get(end).getExtras().getBoolean("isstation"));
                    final String startStation = AppUtils.locationExtra(input.get(start), "name");
                    startStationText.setText(startStation);
                    final String endStation = AppUtils.locationExtra(input.get(end), "name");
                    nextStationText.setText(endStation);
                    // Consecutive entries in the stop list mean the next stop is adjacent; any
                    // larger or negative gap shows the skip icon.
                    if (appState.names.indexOf(endStation) - appState.names.indexOf(startStation) == 1) {
                        skipOrNextIcon.setImageDrawable(x().getDrawable(R.drawable.next_station));
                    } else {
                        skipOrNextIcon.setImageDrawable(x().getDrawable(R.drawable.skip_station));
                    }
                    // Both deltas are in route kilometres measured from the start station.
                    // Example: start at 10, end at 14, point at 11 plus 0.5 gives 4 and 1.5, so
                    // progress is floor(37.5) = 37. On a reversed route the kilometres fall, so the
                    // fix's distance is subtracted and both deltas are negative.
                    final Double stationsDeta = Double.parseDouble(AppUtils.locationExtra(input.get(end), "accdist")) - Double.parseDouble(AppUtils.locationExtra(input.get(start), "accdist"));
                    // locationDeta is how far the fix has come from the start station along the
                    // route; stationsDeta is the whole gap between the two stations.
                    final Double locationDeta = (Double.parseDouble(AppUtils.locationExtra(input.get(loc), "accdist")) + Math.signum(stationsDeta) * distanceFromLoc) - Double.parseDouble(AppUtils.locationExtra(input.get(start), "accdist"));
                    nextProgress.setMax(100);
                    int progress = (int) Math.abs(Math.floor(100 * locationDeta / stationsDeta));
                    nextProgress.setProgress(progress);
                    percentText.setText(new DecimalFormat(A(R.string.single_float_patern)).format(progress) + " " + A(R.string.percentage));
                    // Remaining distance to the end station in kilometres, as an absolute value so
                    // reversed routes read positive.
                    final String endDist = new DecimalFormat(A(R.string.single_float_patern)).format(Math.abs(stationsDeta - locationDeta)) + A(R.string.km);
                    database.getStationId(endStation);
                    String currentLocation = "unknown";
                    // The fix takes the name of whichever end of its section is nearer by route
                    // distance. Example: a 3 km section with the fix 1.2 km from its first point
                    // gives 1.2 <= 1.5, so the first point's name.
                    if (loc >= 0 && loc < input.size() - 1) {
                        double sectionsDeta = Double.parseDouble(AppUtils.locationExtra(input.get(loc + 1), "accdist")) - Double.parseDouble(AppUtils.locationExtra(input.get(loc), "accdist"));
                        float distanceBetweenLoc = fix.distanceTo(input.get(loc)) / 1000;
                        if (Double.parseDouble(String.format(Locale.US, "%.2f",distanceBetweenLoc)) <= Math.abs(sectionsDeta) / 2) {
                            currentLocation = AppUtils.locationExtra(input.get(loc), "name");
                        } else {
                            currentLocation = AppUtils.locationExtra(input.get(loc + 1), "name");
                        }
                    }
                    currentLocationText.setText(currentLocation);
                    // Only the provider name "gps" shows the GPS icon; every other provider shows
                    // the wifi icon.
                    if (fix.getProvider().equals("gps")) {
                        currentLocationText.setCompoundDrawablesWithIntrinsicBounds(x().getDrawable(R.drawable.gps_enabled), null, null, null);
                    } else {
                        currentLocationText.setCompoundDrawablesWithIntrinsicBounds(x().getDrawable(R.drawable.wifi_enabled), null, null, null);
                    }
                    String nextTime = A(R.string.unavailable);
                    // Remaining kilometres times 1000 over metres per minute gives minutes to the
                    // next station. Example: 2 km at 20 m/s gives 2000 / 1200 = 1.67, floored to
                    // "00:01". The speed label uses currentSpeed * 3.6 for km/h.
                    if (currentSpeed > 0) {
                        // With zero or negative speed no time can be derived, so the label stays
                        // unavailable and the speed icon is shown disabled.
                        nextTime = formatMinutes((int) Math.floor(1000 * Math.abs(stationsDeta - locationDeta) / (60 * currentSpeed)));
                        speedText.setText(new DecimalFormat(A(R.string.single_float_patern)).format(currentSpeed * 3.6) + A(R.string.kmperhour));
                        speedText.setCompoundDrawablesWithIntrinsicBounds(x().getDrawable(R.drawable.speed_enabled), null, null, null);
                    } else {
                        speedText.setText(R.string.speed_label);
                        speedText.setCompoundDrawablesWithIntrinsicBounds(x().getDrawable(R.drawable.speed_disabled), null, null, null);
                    }
                    // set schedule


                    final String endStationTime = AppUtils.locationExtra(input.get(end), "schedule");
                    final String startStationTime =  AppUtils.locationExtra(input.get(start), "schedule");
                    // Schedules are minutes of the day, so a negative span crosses midnight and
                    // gets 1440 added. Example: start 1430, end 10 gives -1420, then 20.
                    int scheduleSpan = Integer.parseInt(endStationTime) - Integer.parseInt(startStationTime);
                    if (scheduleSpan < 0) {
                        scheduleSpan = 1440 + scheduleSpan;
                    }

                    // Expected time is the start time plus the progress share of the span, in
                    // integer arithmetic. Example: span 20 at 50 % gives 1430 + 10 = 1440, which
                    // is not wrapped; only values above 1440 are.
                    int expectedTime = Integer.parseInt(startStationTime) + ((int) Math.floor(scheduleSpan * progress / 100));
                    if (expectedTime > 1440) {

                        expectedTime = expectedTime - 1440;
                    }

                    final Calendar cal = Calendar.getInstance();
                    final Date now = cal.getTime();
                    final String nowText = now.getHours() + ":" + now.getMinutes();
                    final int div = nowText.indexOf(":");
                    // Current time of day in minutes, e.g. 10:05 gives 605.
                    final int nowInMinutes = (Integer.parseInt(nowText.substring(0, div)) * 60) + Integer
                            .parseInt(nowText.substring(div + 1));

                    // Lateness is moved into the range 1 to 1440 when it is zero or negative.
                    // Example: now 590 and expected 600 gives -10, then 1430; equal times give
                    // 1440.
                    int lateness = nowInMinutes - expectedTime;
                    if (lateness <= 0) {
                        lateness += 1440;
                    }

                    String deltaLabel = "";
                    // Up to 239 minutes late is shown as hh:mm, e.g. 10 gives "00:10". Values from
                    // 1321 to 1440 mean on time or up to 119 minutes early and show the on-time
                    // label. Anything else leaves the label empty.
                    if (lateness > 0 && lateness < 240) {
                        deltaLabel = formatMinutes(lateness);
                    } else if (lateness > 1320 && lateness <= 1440) {
                        deltaLabel = A(R.string.ontime);
                    }
                    deltaText.setText(deltaLabel);
                    // The setting "format_24" equal to "0" selects the 12-hour display of the end
                    // station's schedule.
                    final boolean formatTime12 = database.getSetting("format_24").equals("0");
                    scheduleTimeText.setText(AppUtils.formatMinutes(endStationTime,formatTime12,activity));

                    nextKmText.setText(endDist);
                    nextTimeText.setText(nextTime);

                    changeScheduleLayout.setVisibility(View.VISIBLE);



                } else {
                    // Outside the travel the fix goes to OutsideLocationTask on the UI thread, and
                    // the state moves to "outside", which keeps the share buttons disabled.
                    activity.runOnUiThread(new OutsideLocationTask(ShareLocationFragment.this,fix));
                    cancelTimeout();
                    setTrackingState("outside");
                    updatedTimeText.setText(A(R.string.outside_trvl));
                    if (currentSpeed > 0) {
                        speedText.setText(new DecimalFormat(".#").format(currentSpeed * 3.6) + A(R.string.kmperhour));
                        speedText.setCompoundDrawablesWithIntrinsicBounds(x().getDrawable(R.drawable.speed_enabled), null, null, null);
                    } else {
                        speedText.setText(R.string.speed_label);
                        speedText.setCompoundDrawablesWithIntrinsicBounds(x().getDrawable(R.drawable.speed_disabled), null, null, null);
                    }

                }

            } else {

                // Invalid fix or empty route: the station views are cleared and the state becomes
                // "stopped".
                currentLocationText.setCompoundDrawablesWithIntrinsicBounds(x().getDrawable(R.drawable.loc_disabled), null, null, null);
                nextProgress.setMax(100);
                nextProgress.setProgress(0);
                startStationText.setText("");
                nextStationText.setText("");
                cancelTimeout();
                setTrackingState("stopped");
                updatedTimeText.setText(A(R.string.invalid_location));
            }
            // One processed fix ends this tracking; the next update needs another startTracking.
            stopTracking();
            }
    }}};

    // On an "enable_location" broadcast tracking stops; appState.ready keeps the enable-location
    // screen from opening more than once.
    enableLocationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            stopTracking();
            setTrackingState("stopped");
            cancelTimeout();
            if(!appState.ready){
                appState.ready = true;
                final Intent locationIntent = new Intent(activity,SimpleUserInterface.class);
                locationIntent.putExtra("type","enable location");
                startActivity(locationIntent);
            }

        }
    };

    trackButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The same button stops a running tracking, asks for a travel, asks for location
            // permissions with code 10, or starts tracking, in that order of checks.
            if(trackingState.equals("tracking"))
            {
                progressBar.setVisibility(View.GONE);
                stopTracking();
                setTrackingState("stopped");
            }else if(travelId.equals("-1")) {
                Toast.makeText(activity,R.string.select_travel,Toast.LENGTH_SHORT).show();

            }
            else if (!AppUtils.hasPermissions(activity,"location")) {

                final ArrayList<String> permissionsList = new ArrayList<>();
                permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                requestPermissionsFor(ShareLocationFragment.this,permissionsList,10);

            } else {
                startTracking();
            }

        }
    });
    String savedTravelId = "";
    // A fresh start takes the travel stored by onPause; a recreation uses the one saved in the
    // bundle.
    if(savedInstanceState == null){
     savedTravelId = database.getSetting("share_TRAVEL_ID");
    }else {
     savedTravelId = savedInstanceState.getString("TRAVEL_ID");
    }
    travelId = savedTravelId;
    if (!travelId.equals("-1")) {
        travelText.setText(activity.getString(R.string.travel) + " " + database.getTravelName(travelId));
        showTravelInfo(travelId);
    }
    activity.setTitle(A(R.string.app_name) + "-" + A(R.string.share_my_travel));
    // With location permission already granted and a travel selected, tracking starts as soon as
    // the view is ready.
    if (AppUtils.hasPermissions(activity,"location")) {
        if ( (!travelId.equals("-1"))) {
            travelText.setText(activity.getString(R.string.travel) + " " + database.getTravelName(travelId));
            startTracking();
        }
    }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    outState.putString("TRAVEL_ID", travelId);
    super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);

    // Only RESULT_FIRST_USER is handled, and the request code is not checked. Picking a different
    // travel resets the tracking views and disables sharing without starting a new tracking.
    if (resultCode != Activity.RESULT_CANCELED) if (resultCode == Activity.RESULT_FIRST_USER) {
        final String newTravelId =  database.getTravelId(intent.getStringExtra("selected"));
        if (!travelId.equals(newTravelId)) {
            travelId = newTravelId;
            travelText.setText(activity.getString(R.string.travel) + " " + database.getTravelName(travelId));
            showTravelInfo(travelId);
            resetTrackingViews();
            setTrackingButtonsEnabled(false);
            progressBar.setVisibility(View.GONE);
        }
    }
    }

    @Override
    public void onPause() {
    super.onPause();
    progressBar.setVisibility(View.GONE);
    // Stores the travel so the next fresh onViewCreated restores it, and records this screen as
    // the last one shown.
    database.updateSetting("share_TRAVEL_ID", travelId);
    database.updateSetting("last_fragment", "share_my_location");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Code 10 comes from the track button and code 20 from the picture button; only the first
    // grant result is checked for either.
    switch (requestCode) {
        case 10:
            if ((grantResults.length > 0) &&
                    (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                startTracking();
            }
            break;
        case 20:
            if ((grantResults.length > 0) &&
                    (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                progressBar.setVisibility(View.VISIBLE);
                shareMapScreenshot();
            }
    }
    }

    @Override
    public void onDestroy() {
    // Stopping may throw if the view was never set up; such RuntimeExceptions are dropped so the
    // timer is still cancelled.
    try {
        cancelTimeout();
        stopTracking();
    } catch (RuntimeException ignored) {
    }
    timer.cancel();
    super.onDestroy();
    }

    /**
     * From API 23 it asks at runtime with the given code; on older versions it opens
     * SimpleUserInterface with type "permissions", and no result reaches
     * onRequestPermissionsResult.
     */
    private static void requestPermissionsFor(final ShareLocationFragment fragment, final ArrayList<String> permissionsList, final int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            final int size = permissionsList.size();
            final String[] permissions = new String[size];
            for (int i = 0; i < size; i++) {
                permissions[i] = permissionsList.get(i);
            }
            fragment.requestPermissions(permissions, requestCode);
        } else {
            final Context context = fragment.activity;
            final Intent intent = new Intent(context, SimpleUserInterface.class);
            intent.putExtra("type", "permissions");
            context.startActivity(intent);
        }
    }

    private void showTravelInfo(final String travelId) {
        directionText.setText(database.getTravelRoute(travelId));
        classText.setText(database.getClassNameByTravelId(travelId));
    }

    private void resetTrackingViews() {
    provider = "";
    currentLocationText.setText(R.string.location_label);
    speedText.setText(R.string.speed_label);
    currentLocationText.setCompoundDrawablesWithIntrinsicBounds(x().getDrawable(R.drawable.loc_disabled), null, null, null);
    nextProgress.setMax(100);
    nextProgress.setProgress(0);
    startStationText.setText("");
    nextStationText.setText("");
    updatedTimeText.setText("");
    percentText.setText("");
    }

    /**
     * Maps the four known state names to their view updates; any other string changes nothing.
     * "tracking" and "stopped" clear the tracking views; only "tracked" enables the share buttons.
     */
    void setTrackingState(final String state) {
        int stateIndex = state.equals("tracking") ? 0
                : state.equals("tracked") ? 1
                : state.equals("stopped") ? 2
                : state.equals("outside") ? 3
                : -1;
        if (stateIndex != -1) {
            switch (stateIndex) {
                //tracking
                case 0:
                    trackingState = "tracking";
                    resetTrackingViews();
                    updatedTimeText.setText(A(R.string.tracking));
                    trackButton.setText(A(R.string.stop_tracking));
                    setTrackingButtonsEnabled(false);
                    break;
                //tracked
                case 1:
                    trackingState = "tracked";
                    trackButton.setText(A(R.string.track));
                    setTrackingButtonsEnabled(true);
                    break;
                //stopped
                case 2:
                    trackingState = "stopped";
                    resetTrackingViews();
                    updatedTimeText.setText(A(R.string.cancelled));
                    trackButton.setText(A(R.string.track));
                    setTrackingButtonsEnabled(false);
                    break;
                //outside
                case 3:
                    trackingState = "outside";
                    trackButton.setText(A(R.string.track));
                    setTrackingButtonsEnabled(false);
                    break;
            }
        }
    }

    /**
     * Keeps the picture button and the share button in the same enabled state with matching
     * colours.
     */
    private void setTrackingButtonsEnabled(final boolean enabled) {

        if (enabled) {
            sharePicButton.setBackgroundColor(x().getColor(R.color.colorSecondary));
            sharePicButton.setEnabled(true);
            fbShareButton.setBackgroundColor(x().getColor(R.color.colorSecondary));
            fbShareButton.setTextColor(x().getColor(R.color.colorWhite));
            fbShareButton.setEnabled(true);
            }  else {
            sharePicButton.setBackgroundColor(x().getColor(R.color.disabledColor));
            sharePicButton.setEnabled(false);
            fbShareButton.setBackgroundColor(x().getColor(R.color.disabledColor));
            fbShareButton.setEnabled(false);

        }
    }

    void cancelTimeout( ) {
        if(timeoutTask != null){
            timeoutTask.cancel();
        }
    }

    /**
     * Builds the route of the selected travel and starts one location request. The stop query
     * needs at least one stop for the travel, and both end stops must be found in the travel's
     * section or parsing their ids fails.
     */
    private void startTracking() {
        progressBar.setVisibility(View.VISIBLE);
        // Forgets the last fix, so this tracking takes its first fix even where the device has not
        // moved since.
        latitude = longitude = Double.NaN;
        final String lineId = travelId;
        final ArrayList<Location> result = new ArrayList<>();
        stationNames.clear();
        stationIds.clear();
        stationSchedules.clear();
        // The route is emptied at once, so a fix that arrives during the rebuild meets an empty
        // list and is reported invalid.
        appState.locations = result;
        final ArrayList<Location> locationArray = new ArrayList<>();
        final ArrayList<String> stationsIdArray = new ArrayList<>();
        final ArrayList<String> schedulesArray = new ArrayList<>();
        final ArrayList<String> namesArray = new ArrayList<>();

            final Cursor stopsCursor = database.runQuery("select stations.stationname,travelsdata.stationid,travelsdata.schedule from travelsdata,stations where travelid="
                    + lineId + " and travelsdata.stationid=stations.id order by travelsdata.id");
            while(stopsCursor.moveToNext()){
                namesArray.add(stopsCursor.getString(0));
                stationsIdArray.add(stopsCursor.getString(1));
                schedulesArray.add(stopsCursor.getString(2));
            }
            stopsCursor.close();
        final Cursor sectionIdCursor = database.runQuery("select sectionid from travels where id=" + lineId);
            String sectionId = "";
          while (sectionIdCursor.moveToNext()){
              sectionId = sectionIdCursor.getString(0);
          }
          sectionIdCursor.close();

            final String stationId1 = findSectionId(sectionId,stationsIdArray.get(0));
            final String stationId2 = findSectionId(sectionId,stationsIdArray.get(stationsIdArray.size()-1));
            String firstOperator = " >= ";
            String secondOperator = " <= ";
            String sortOrder = "";
            // When the last stop's section row id is not above the first's, the comparisons and
            // the sort are reversed so points still run from first stop to last. Example: ids 40
            // and 12 select 40 down to 12 in descending order.
            if (Integer.parseInt(stationId2) <= Integer.parseInt(stationId1)){
                firstOperator = " <= ";
                secondOperator = " >= ";
                sortOrder = " desc";
            }
        final Cursor pointsCursor = database.runQuery("select sections.stationid,stations.stationname,stations.lat,stations.lng,sections.dist from sections,stations where sections.stationid=stations.id  and sections.sectionid="
                + sectionId + " and sections.id" + firstOperator + stationId1 + " and sections.id" + secondOperator + stationId2 + " order by sections.id" + sortOrder);
           while (pointsCursor.moveToNext()){
                    String schedule = "";
                    boolean isStation = false;

            // Route points that are stops of the travel get their schedule and isstation true;
            // other points keep an empty schedule.
            if(stationsIdArray.contains(pointsCursor.getString(0))){
                isStation = true;
                schedule = schedulesArray.get(stationsIdArray.indexOf(pointsCursor.getString(0)));
            }

            final String stationName = pointsCursor.getString(1);
            final String stationLatitude = pointsCursor.getString(2);
            final String stationLongitude = pointsCursor.getString(3);
            final String stationDistance = pointsCursor.getString(4);

            final Location point = new Location("");
            point.setLatitude(Double.parseDouble(stationLatitude));
            point.setLongitude(Double.parseDouble(stationLongitude));
            final Bundle extras = new Bundle();
            extras.putString("name",stationName);
            extras.putString("accdist",stationDistance);
            extras.putBoolean("isstation",isStation);
            extras.putString("schedule",schedule);
            point.setExtras(extras);
            locationArray.add(point);
        }
        pointsCursor.close();
        appState.names =namesArray;
        appState.locations = locationArray;
        final Intent serviceIntent = new Intent(activity.getApplicationContext(), Location_Service_Single_Update.class);
        activity.startService(serviceIntent);

        // Registration errors are ignored, so tracking still proceeds to the timeout and state
        // change.
        try {
            activity.registerReceiver(locationReceiver, new IntentFilter("new_location"));
            activity.registerReceiver(enableLocationReceiver, new IntentFilter("enable_location"));
        }
        catch (RuntimeException ignored){}
        timeoutTask = new TrackingTimeoutTask(this);
        // The timeout fires after 120000 ms, two minutes, unless a fix or a stop cancels it first.
        timer.schedule(timeoutTask, 120000);
        setTrackingState("tracking");

    }

    /**
     * Cancels the timeout, stops the location service and unregisters both receivers; unregister
     * errors, such as for a receiver not registered, are ignored.
     */
    void stopTracking() {

        cancelTimeout();
        final Intent serviceIntent = new Intent(activity.getApplicationContext(), Location_Service_Single_Update.class);
        activity.stopService(serviceIntent);
        try {
            if (locationReceiver != null) {
                activity.unregisterReceiver(locationReceiver);
            }
            if (enableLocationReceiver != null) {
                activity.unregisterReceiver(enableLocationReceiver);
            }
        }
        catch (RuntimeException ignored){}

    }

    /**
     * Formats a minute count as zero-padded hh:mm with hours not wrapped, e.g. 75 gives "01:15"
     * and 1500 gives "25:00".
     */
    private String formatMinutes(final int minutes){
        final int minutePart = minutes % 60;
        final int hourPart = (int) Math.floor(minutes/60);
        final String minuteText = (minutePart<10)?"0"+minutePart:""+minutePart;
        final String hourText = (hourPart<10)?"0"+hourPart:""+hourPart;
        return hourText + ":" + minuteText;

    }

    /**
     * Returns the id of the last section row matching the station, or "" when none matches.
     */
    private String findSectionId(String sectionId,String stationId){
        String stationsQuery = "select id from sections where sectionid=" +sectionId + " and stationid=" + stationId;
        Cursor cursor = database.runQuery(stationsQuery);
        String id = "";
        while(cursor.moveToNext()) {
            id = cursor.getString(0);

        }
        cursor.close();

        return id;
    }

    private void shareMapScreenshot(){
        final View v = shareLayout;
        v.getRootView();
        File folder = null;

        // Uses the shared external folder when storage is mounted, otherwise a private app
        // directory of the same name.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            folder = new File(Environment.getExternalStorageDirectory() + "/tut_tut");
        } else {
            folder = new ContextWrapper(activity.getApplicationContext()).getDir("tut_tut", Context.MODE_PRIVATE);
        }

        if (!folder.exists()) {
            folder.mkdir();
        }

        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache(true);
        final Bitmap bitmap = v.getDrawingCache();
        final File file = new File(folder + "/location.jpg");
        FileOutputStream outStream = null;
        try {
            file.createNewFile();
            outStream = new FileOutputStream(file);
            final int bitmapWidth = bitmap.getWidth();
            final int bitmapHeight = bitmap.getHeight();
            // Keeps the top 5/6 of the screen picture, e.g. a height of 1200 px becomes 1000 px.
            final Double newHeight = bitmapHeight / 1.2;
            if (Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, newHeight.intValue())
                    .compress(Bitmap.CompressFormat.JPEG, 100, outStream)) {
                // The toast appears only when compression succeeds; the file is shared in either
                // case.
                Toast toast = Toast.makeText(activity.getApplicationContext(),
                        "\u062a\u0645 \u062d\u0641\u0638 \u0627\u0644\u0635\u0648\u0631\u0629 \u0641\u0649  " + folder + "/location.jpg",
                        Toast.LENGTH_SHORT);
                toast.show();
            }
            outStream.close();
        } catch (final Exception e) {
            e.printStackTrace();
            // Nothing is shared when the picture could not be saved.
            try {
                if (outStream != null) outStream.close();
            } catch (final Exception ignored) {
            }
            v.destroyDrawingCache();
            progressBar.setVisibility(View.GONE);
            return;
        }
        // The drawing cache is released before sharing so the next capture renders the current
        // screen.
        v.destroyDrawingCache();


        final Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        // ScreenshotProvider serves the file to the receiving app, wherever it was saved.
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.dorridex.trains.screenshot" + file.getAbsolutePath()));
        // Lets the chosen app read the content URI without holding the storage permission.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "\u0645\u0634\u0627\u0631\u0643\u0629"));


    }

}
