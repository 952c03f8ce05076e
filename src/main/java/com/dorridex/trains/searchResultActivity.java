/*
 * Runs a caller-supplied travel query and keeps each travel whose departure minute at the from
 * station falls in the window encoded by the TIME_CODE extra. The kept travels are listed sorted
 * by that minute, under a header naming both stations. IDs keeps the kept travel ids in query
 * order, and orderedIndex maps each list position back into IDs so row taps open the right travel
 * detail. A prices panel leads to launchNewPrices, which builds one price entry per class profile
 * and starts the prices screen. Depending on isSucceeded, that screen opens at once or after a
 * 90-second countdown; callbacks handed to a.m and taps on showAdView can also reach
 * launchNewPrices.
 */
package com.dorridex.trains;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import c.b.k.j;

import d.a.a.a;
import d.a.a.c_2;
import d.a.a.d_2;
import d.a.a.e;
import d.a.a.f;
import d.a.a.k;
import d.a.a.l;
import d.a.a.m;
import d.a.a.n;
import d.a.a.o;
import app.activation.TravelRow;
import app.activation.ActivationDatabase;
import app.activation.SearchResultAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Most state lives in fields because the anonymous listeners created in onCreate read and write it
 * after onCreate has returned.
 */
public class searchResultActivity extends j {

    /**
     * Set by adListener's d callback; when non-null, a tap on showAdView calls its b method
     * instead of checking adReady.
     */
    public k rewardedAd;
    public c_2 adConfig;
    public l adListener;

    /**
     * Cleared when adListener stores rewardedAd, and set from network availability in onResume and
     * in adListener's e callback.
     */
    public boolean adReady = false;
    public CountDownTimer countDownTimer;

    public TextView counterView;
    public TextView showAdView;

    public LinearLayout counterLayout;

    public ProgressBar progressBar;
    public LinearLayout pricesLayout;
    public LinearLayout moreNoteLayout;

    public ListView list;
    public TextView txtResultCount;
    public ImageView emptyListImg;

    /**
     * True when the stored format_24 setting equals "0"; saved and restored with the instance
     * state.
     */
    public boolean amPmFormat;

    /**
     * Travel ids of rows that passed the time filter, in query order rather than display order.
     */
    public ArrayList<String> IDs = new ArrayList<>();
    /**
     * For display position p, orderedIndex.get(p) is the index into IDs and into the unsorted row
     * list; filled once in onCreate.
     */
    public ArrayList<Integer> orderedIndex = new ArrayList<>();
    public ActivationDatabase dbHandler;
    public TextView txtHeaderA;
    public TextView txtHeaderB;

    public String fromStationCode = "0";
    public String toStationCode = "0";
    public String classCode;
    public String timeCode;
    public TextView featureTextView;

    /**
     * Becomes true on the first countdown tick, so further taps on pricesLayout don't restart the
     * timer; onStop resets it.
     */
    public boolean timerFinished=false;
    public e bannerAdView;
    public TextView pricesTitleView;

    /**
     * Static wrapper that the pricesLayout click listener uses to call isSucceeded on the
     * activity.
     */
    public static boolean checkSucceeded(searchResultActivity activity) {
        return activity.isSucceeded();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        pricesTitleView=findViewById(R.id.txt_new_prices);
        featureTextView = findViewById(R.id.txt_new_feature);
        pricesLayout = findViewById(R.id.new_prices_Linear_layout);
        moreNoteLayout = findViewById(R.id.new_prices_more_note_linear_layout);


        // The two zone id strings from resources are passed together with the app id string to
        // a.g.
        String[] zonesIds = new String[2];
        zonesIds[0] = getString(R.string.adcolony_ad_zone_search_result_banner);
        zonesIds[1] = getString(R.string.adcolony_ad_zone_prices_reward_interstitial);
        a.g(this, getString(R.string.adcolony_app_id), zonesIds);

        LinearLayout bannerProgress = findViewById(R.id.ad_seach_result_progress);
        LinearLayout bannerLinearLayout = findViewById(R.id.search_result_banner_adView);


        // Both e and f hide the banner progress view; only e also attaches the delivered view to
        // bannerLinearLayout and keeps it in bannerAdView. The other four callbacks do nothing.
        f adViewListener = new f() {
           @Override
           public void e(e banner) {
               bannerLinearLayout.addView(banner);
               bannerAdView = banner;
                   bannerProgress.setVisibility(View.GONE);
           }

           @Override
           public void f(o adColonyZone) {
                   bannerProgress.setVisibility(View.GONE);
           }

           @Override
           public void a(e banner) {
           }

           @Override
           public void b(e banner) {
           }

           @Override
           public void c(e banner) {
           }

           @Override
           public void d(e banner) {
           }
       };

        if (bannerLinearLayout.getChildCount() > 0) {
            bannerLinearLayout.removeView(bannerAdView);
        }
        // Passes the banner zone id, the listener above and d_2.c to a.j.
        a.j(getString(R.string.adcolony_ad_zone_search_result_banner), adViewListener, d_2.c);
       // Whenever this callback's a method is invoked, the prices screen opens directly, without
       // the countdown.
       a.m(new n() {
           @Override
           public void a(m adColonyAppOptions) {
               launchNewPrices(searchResultActivity.this);
           }
       });


        // Flags a and b are mirrored by the confirmation_enabled and results_enabled keys written
        // into c; the object is kept in adConfig so adListener's b callback can pass the same
        // configuration again.
        c_2 adConfiguration = new c_2();
        adConfiguration.a = true;
        AppUtils.putJson(adConfiguration.c, "confirmation_enabled", true);
        adConfiguration.b = true;
        AppUtils.putJson(adConfiguration.c, "results_enabled", true);


        this.adConfig = adConfiguration;

        this.adListener = new l() {
            @Override
            public void b(k ad) {
                // Repeats the a.l call made at the end of setup, with this same listener and
                // adConfig.
                a.l(getString(R.string.adcolony_app_id), this, adConfig);
            }

            @Override
            public void d(k ad) {
                rewardedAd = ad;
               adReady = false;
            }

            @Override
            public void e(o adColonyZone) {
                adReady = AppUtils.isNetworkAvailable(searchResultActivity.this);
            }

            @Override
            public void c(k ad, String zoneID, int reward) {

            }


        };
        a.l(getString(R.string.adcolony_app_id), adListener, adConfig);

        counterView = findViewById(R.id.new_prices_counter);
        counterLayout = findViewById(R.id.new_prices_counter_layout);
        showAdView = findViewById(R.id.show_ad);
        progressBar=findViewById(R.id.new_prices_progress);

        // Checks run in order: a stored rewardedAd wins, then adReady opens prices directly, and
        // otherwise a toast asks the user to try again.
        showAdView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
                 if (rewardedAd != null)
                     rewardedAd.b();
                 else {
                     if (adReady)
                         launchNewPrices(searchResultActivity.this);
                     else {
                         Toast.makeText(searchResultActivity.this, getString(R.string.video_not_loaded_try_again), Toast.LENGTH_LONG).show();
                     }
                 }
             }

     });


    // Runs 90 seconds with a tick each second; onFinish opens prices, so without a successful
    // activation the user waits out the whole countdown unless onStop cancels it.
    countDownTimer= new CountDownTimer(90000,1000) {
         @Override
         public void onTick(long millisUntilFinished) {
             timerFinished=true;
                 // Example: 75000 ms left is 1 minute and 75 % 60 = 15 seconds, shown as 01:15.
                 counterView.setText(String.format(Locale.ENGLISH, "%02d:%02d",
                         TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                         TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1)));
                 // Progress is the elapsed share as a percentage: with 45000 ms left, (90000 -
                 // 45000) * 100 / 90000 = 50. Multiplying before dividing in long arithmetic keeps
                 // integer division from truncating the share to zero.
                 progressBar.setProgress((int) ((90000-millisUntilFinished)*100/90000));

         }

         @Override
         public void onFinish() {
             launchNewPrices(searchResultActivity.this);
         }
     };
    pricesLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With a successful activation, prices open at once; otherwise a tap reveals the
            // counter and starts the timer, and taps after the first tick do nothing until onStop.
            if(!checkSucceeded(searchResultActivity.this)) {
                if (!timerFinished) {
                    counterLayout.setVisibility(View.VISIBLE);
                    countDownTimer.start();
                }
            }else
                    launchNewPrices(searchResultActivity.this);

        }
    });


        // Display back icon on action bar of the activity
        t().m(true);
        t().q(R.drawable.ic_launcher);
        t().n(true);
        setTitle(getString(R.string.google_play_app_name));

        dbHandler = new ActivationDatabase(this);
        amPmFormat = dbHandler.getSetting("format_24").equals("0");

        dbHandler = new ActivationDatabase(this);

        Intent dbIntent = getIntent();
        list = findViewById(R.id.search_result_listview);
        txtResultCount = findViewById(R.id.search_result_count_txt);
        emptyListImg = findViewById(R.id.search_result_empty_image);
        txtHeaderA = findViewById(R.id.search_result_header_station_a);
        txtHeaderB = findViewById(R.id.search_result_header_station_b);

        // Complete SQL text from the caller; its result columns are read by position below.
        String firstTableCondition = dbIntent.getStringExtra("firstTableCondition");

        // These codes feed the queries here and in launchNewPrices, and are passed on to the
        // detail screen.
        fromStationCode = dbIntent.getStringExtra("FROMSTATION_CODE");
        toStationCode = dbIntent.getStringExtra("TOSTATION_CODE");
        classCode = dbIntent.getStringExtra("CLASS_CODE");
        timeCode = dbIntent.getStringExtra("TIME_CODE");
        // Same test as amPmFormat, used when formatting row times.
        boolean isAmPm = dbHandler.getSetting("format_24").equals("0");
        // One key per kept travel, parallel to IDs and rows, holding its departure minute bumped
        // until unique.
        ArrayList<Integer> sortKeys = new ArrayList<>();

        ArrayList<TravelRow> rows = new ArrayList<>();

        // Column 0 is the travel id used for lookups and clicks. Columns 1, 3, 4 and 2 fill the
        // TravelRow, with column 4 formatted as minutes like the schedule.
        Cursor res = dbHandler.getWritableDatabase().rawQuery(firstTableCondition, null);
        while (res.moveToNext()) {
            String schedule = "";
            boolean pass = true;

            // Fetches this travel's schedule at the from station; if several rows match, the last
            // one read is kept.
            Cursor sourceStation = dbHandler.runQuery("select travelsdata.schedule from travelsdata where travelsdata.travelid='" + res.getString(0) + "' and travelsdata.stationid='" + fromStationCode + "'");
            while (sourceStation.moveToNext()) {
                schedule = sourceStation.getString(0);
            }
            sourceStation.close();

            // Check if time is in range
            String[] timeParts = timeCode.split("\\.");


            // The filter is skipped when the parts start 0, 0, 0 or 1, 0. Otherwise parts[0] picks
            // the mode: 0 reads an explicit start and end minute, and any other value reads a
            // number of minutes ahead of now.
            if (!(Integer.parseInt(timeParts[0]) == 0 && Integer.parseInt(timeParts[1]) == 0 && Integer.parseInt(timeParts[2]) == 0) && !(Integer.parseInt(timeParts[0]) == 1 && Integer.parseInt(timeParts[1]) == 0)) {

                // The schedule is treated as minutes since midnight, the same unit as startTime
                // and endTime.
                int travel_time = Integer.parseInt(schedule);
                int startTime, endTime;

                // Get the time range
                if (Integer.parseInt(timeParts[0]) == 0) {                                       // A Range of time
                    // Example: code 0.480.600 keeps departures from minute 480 through 600
                    // inclusive, that is 08:00 to 10:00.
                    startTime = Integer.parseInt(timeParts[1]);
                    endTime = Integer.parseInt(timeParts[2]);
                } else {                                                                        // For a number of upcoming minutes
                    // The window starts at the current minute of the day: at 23:00 with code
                    // 1.120, start is 1380 and the end of 1500 wraps to 60.
                    Calendar c = Calendar.getInstance();
                    startTime = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
                    endTime = startTime + Integer.parseInt(timeParts[1]);
                    if (endTime >= 24 * 60) {
                        endTime -= 24 * 60;
                    }
                }

                // Check if time is in range or not
                if (endTime < startTime) {
                    if (!(travel_time >= startTime && travel_time <= 24 * 60 - 1) && !(travel_time >= 0 && travel_time <= endTime)) {
                        pass = false;
                    }
                } else {
                    if (!(travel_time >= startTime && travel_time <= endTime)) {
                        pass = false;
                    }
                }
            }

            // If all checks passed show the result
            if (pass) {
                IDs.add(res.getString(0));
                int timeToDisplay = Integer.parseInt(schedule);
                // Each sort key is distinct, so indexOf finds every travel once.
                while (sortKeys.contains(timeToDisplay)) {
                    timeToDisplay++;
                }
                sortKeys.add(timeToDisplay);

                // Times are formatted only for display; ordering depends on sortKeys alone.
                rows.add(new TravelRow(res.getString(1), res.getString(3), AppUtils.formatMinutes(schedule, isAmPm, this), AppUtils.formatMinutes(res.getString(4), isAmPm, this), dbHandler.getTravelRoute(res.getString(0)), res.getString(2)));
            }
        }
        res.close();

        if (IDs.size() > 0) {
            // This copy keeps the keys in row order, because sortKeys is sorted in place next.
            ArrayList<Integer> keysInRowOrder = new ArrayList<>();
            keysInRowOrder.addAll(sortKeys);

            // Sort the list
            Collections.sort(sortKeys);
            // Continuing the example, the sorted keys 470, 480, 481 give orderedIndex 2, 0, 1, so
            // display position 0 shows row 2.
            for (int i = 0; i < sortKeys.size(); i++) {
                orderedIndex.add(keysInRowOrder.indexOf(sortKeys.get(i)));
            }

            ArrayList<TravelRow> sortedArray = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                sortedArray.add(rows.get(orderedIndex.get(i)));
            }

                String fromStationName = dbHandler.getStationName(fromStationCode);
                String toStationName = dbHandler.getStationName(toStationCode);
                txtHeaderA.setText(fromStationName);
                txtHeaderB.setText(toStationName);

                // launchNewPrices later sends this text as the title extra.
                pricesTitleView.setText(getString(R.string.tickets_prices) + " " + fromStationName + "-" + toStationName);

                // The prices panel is shown only when results exist.
                setEmptyState(false);
            SearchResultAdapter adapter = new SearchResultAdapter(this, sortedArray);
            list.setAdapter(adapter);
        } else {
            setEmptyState(true);
            list.setAdapter(null);
            Toast.makeText(this, getString(R.string.no_results), Toast.LENGTH_LONG).show();
        }

        // Title format: from-to, then /class names unless the class code is "0.", then /time
        // description unless the time code is "0.0.0.", then the result count or a no-results
        // note.
        String resultTitle = "";
        resultTitle += dbHandler.getStationName(fromStationCode) + "-" + dbHandler.getStationName(toStationCode);
        if (!classCode.equals("0.")) {
            resultTitle += "/" + AppUtils.classNames(classCode, this);
        }
        if (!timeCode.equals("0.0.0.")) {
            boolean format_24 = dbHandler.getSetting("format_24").equals("0");
            resultTitle += "/" + AppUtils.describeTimeCode(timeCode, this, format_24);
        }
        if (IDs.size() > 0) {
            resultTitle += " (" + IDs.size() + ") " + getString(R.string.info_found);
        } else {
            resultTitle += "-(" + getString(R.string.no_results) + ")";
        }
        txtResultCount.setText(resultTitle);

        // Set the click listener for result
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(searchResultActivity.this, listviewActivity.class);
                intent.putExtra("type", "travelinfo");
                // Maps the tapped display position back to a travel id through orderedIndex,
                // because IDs is in query order.
                intent.putExtra("TRAVEL_ID", IDs.get(orderedIndex.get(position)));
                intent.putExtra("x_station", "");
                intent.putExtra("FROMSTATION_CODE", fromStationCode);
                intent.putExtra("TOSTATION_CODE", toStationCode);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_back, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Activate back arrow button on action bar
        if (item.getItemId() == R.id.back_menu) {
            // The back menu item acts like the system back button; the superclass call still runs
            // for every item.
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the two lists that the item click listener reads, so display positions still
        // map to travel ids.
        if (savedInstanceState != null) {
            IDs = savedInstanceState.getStringArrayList("IDs");
            orderedIndex = savedInstanceState.getIntegerArrayList("orderedIndex");
            amPmFormat = savedInstanceState.getBoolean("am_pm_format");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Refreshed on every resume because network state can change while the activity is paused.
        this.adReady = AppUtils.isNetworkAvailable(this);

        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putStringArrayList("IDs", IDs);
        outState.putIntegerArrayList("orderedIndex", orderedIndex);
        outState.putBoolean("am_pm_format", amPmFormat);
        super.onSaveInstanceState(outState);
    }

    /**
     * With true, only the empty image shows. With false, the list and prices panel show, the
     * feature text background pulses, and the extra note appears only while activation hasn't
     * succeeded.
     */
    public final void setEmptyState(boolean state) {
        // Show image if empty state
        if (state) {
            emptyListImg.setVisibility(View.VISIBLE);
            list.setVisibility(View.INVISIBLE);
            pricesLayout.setVisibility(View.GONE);
            moreNoteLayout.setVisibility(View.GONE);
        } else {
            emptyListImg.setVisibility(View.INVISIBLE);
            list.setVisibility(View.VISIBLE);
            pricesLayout.setVisibility(View.VISIBLE);

            final int from_color = -5434281;
            final int to_color = -1;
            // The background color moves from from_color to to_color over 2 seconds and repeats
            // without limit.
            ObjectAnimator colorAnimation = ObjectAnimator.ofObject(featureTextView, "backgroundColor", new ArgbEvaluator(), from_color, to_color);
            colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
            colorAnimation.setDuration(2000);
            colorAnimation.start();
            boolean succeeded = isSucceeded();

            if (!succeeded) {
                moreNoteLayout.setVisibility(View.VISIBLE);
            } else {
                moreNoteLayout.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onStop() {
        // Resetting timerFinished and hiding the counter lets the next tap on pricesLayout start a
        // fresh countdown. Cancelling keeps onFinish from opening prices after the activity has
        // stopped.
        timerFinished=false;
        counterLayout.setVisibility(View.GONE);
        countDownTimer.cancel();


        super.onStop();
    }

    /**
     * Builds the prices data from the database, independent of the search results, as one
     * seven-string list per profile.
     */
    public static void launchNewPrices(searchResultActivity activity) {
        Intent intent = new Intent(activity, newPricesActivity.class);

        // Classes of the travels that pass through both stations
        ArrayList<String> travelClasses = new ArrayList<>();
        // Selects classes of travels with rows for both stations: after grouping by travel,
        // COUNT(stationid)=2 keeps travels with exactly two matching rows.
        Cursor classesCursor = activity.dbHandler.runQuery("select DISTINCT travels.classid from travelsdata,travels WHERE (stationid=" + activity.fromStationCode + " or stationid=" + activity.toStationCode + ")  and travelsdata.travelid=travels.id GROUP By travelid HAVING COUNT(stationid)=2");
        while (classesCursor.moveToNext()) {
            travelClasses.add(classesCursor.getString(0));
        }
        classesCursor.close();

        String classCondition;
        // Example: classes 2 and 5 give " classid in (2,5)", while a single class 2 gives "
        // classid=2".
        if (travelClasses.size() > 1) {
            String inList = " classid in (" + travelClasses.get(0);
            for (int i = 1; i < travelClasses.size(); i++) {
                inList = inList + "," + travelClasses.get(i);
            }
            classCondition = inList + ")";
        } else {
            classCondition = " classid=" + travelClasses.get(0);
        }

        ArrayList<String> profileIds = new ArrayList<>();
        ArrayList<String> classIds = new ArrayList<>();
        // Rows come ordered by classid; profileIds and classIds stay parallel, so index i pairs
        // them.
        Cursor profilesCursor = activity.dbHandler.runQuery("select profileid,classid from classes_profiles where " + classCondition + " order by classid");
        while (profilesCursor.moveToNext()) {
            profileIds.add(profilesCursor.getString(0));
            classIds.add(profilesCursor.getString(1));
        }
        profilesCursor.close();

        // One average distance serves every profile; calculatePrice's first element is parsed as
        // the base price and its second is copied as is.
        double distance = activity.dbHandler.getAverageDistance(activity.fromStationCode,activity.toStationCode);
        ArrayList<ArrayList<String>> prices=new ArrayList<>();
        for (int i = 0; i < profileIds.size(); i++) {
            String profileId = profileIds.get(i);
            String classId = classIds.get(i);
            // Entry layout: class id, profile id, base price, opening price, base plus extra fee,
            // the second calculated value, and the note.
            ArrayList<String> price = new ArrayList<>();
            price.add(classId);
            price.add(profileId);
            ArrayList<String> calculated=activity.dbHandler.calculatePrice(distance,profileId);
            price.add(calculated.get(0));
            String openingPrice="";
            // Profiles 1 and 2 get the unavailable text, 3 to 6 the base times 1.04, 7 to 9 the
            // base times 1.05, and any other id an empty string. Example: a base of 50 for profile
            // 4 gives 52.00.
            switch (profileId){
                case "1":
                case "2":
                    openingPrice=activity.getString(R.string.unavailable);
                    break;
                case "3":
                case "4":
                case "5":
                case "6":
                    openingPrice=String.format(Locale.ENGLISH,"%.2f",Float.parseFloat(calculated.get(0))*1.04);
                    break;
                case "7":
                case "8":
                case "9":
                    openingPrice=String.format(Locale.ENGLISH,"%.2f",Float.parseFloat(calculated.get(0))*1.05);
                    break;
            }
            price.add(openingPrice);
            int extraFee;
            // Profile 4 adds 30, so a base of 50 becomes "80.0" through Float.toString; unknown
            // profiles add 0.
            switch (profileId) {
                case "1":
                case "2":
                    extraFee = 20;
                    break;
                case "3":
                case "4":
                    extraFee = 30;
                    break;
                case "5":
                case "6":
                case "7":
                case "8":
                case "9":
                    extraFee = 40;
                    break;
                default:
                    extraFee = 0;
                    break;
            }
            price.add(Float.toString(Float.parseFloat(calculated.get(0))+extraFee));
            price.add(calculated.get(1));
            String note = "";

            // Profiles 1 and 2 get the notes resource, 3 to 6 share one fixed text, 7 to 9 share
            // another, and other profiles get an empty note.
            switch (profileId) {
                case "1":
                case "2":
                    note = activity.getString(R.string.notes);
                    break;
                case "3":
                case "4":
                case "5":
                case "6":
                   note = "حجز الانترنت https://enr.gov.eg/ticketing بحد اقصي 4 تذاكر";
                    break;
                case "7":
                case "8":
                case "9":
                    note = "حجز الانترنت https://www.wataniasleepingtrains.com";
                    break;
            }
            price.add(note);
            prices.add(price);
        }

        Bundle extras=new Bundle();
        // The nested ArrayList is Serializable, so it travels whole with the intent under "data".
        extras.putSerializable("data",prices);
        intent.putExtras(extras);
        // The title comes from pricesTitleView, whose text is set in onCreate only when results
        // exist.
        intent.putExtra("title",activity.pricesTitleView.getText().toString());
        activity.startActivity(intent);
    }

    /**
     * Activation counts as succeeded when the fourth element of the status list equals
     * "succeeded".
     */
    public final boolean isSucceeded() {
        ArrayList<String> status = dbHandler.getActivationStatus();
        return status.get(3).equals("succeeded");
    }
}
