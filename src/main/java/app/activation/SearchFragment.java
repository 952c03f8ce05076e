/*
 * Drives a train search screen with three main tabs: a station-to-station search, a search by
 * travel, and history lists. The user's picks are kept as string codes in fields, filled from
 * picker activity results, shown by updateLabels, and packed by buildSituation into a nine-field
 * comma-separated situation string that restoreSituation and runSearch read back. runSearch either
 * opens one travel's info or builds an SQL query for a results activity, then records the
 * situation in the latest_search table, which saveEntry caps at ten rows. The situation is stored
 * as a setting on pause and restored when the view is created without saved state, while the
 * bundle carries the codes across recreation. The objects held in interstitialAd and
 * loadedRewardAd can take over the search and the by-station button, and a 90-second countdown is
 * the other path to the by-station screen.
 */
package app.activation;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.dorridex.trains.AppUtils;
import com.dorridex.trains.MainActivity;
import com.dorridex.trains.R;
import com.dorridex.trains.listviewActivity;
import com.dorridex.trains.searchResultActivity;
import com.dorridex.trains.settingsActivity;
import com.dorridex.trains.timePickerActivity;
import com.dorridex.trains.travelsByStationActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Fragment whose fields hold both the view references found in onViewCreated and the current
 * search picks. Handlers read and write these fields directly, so the view fields stay null until
 * onViewCreated has run.
 */
public class SearchFragment extends Fragment {
    public d.a.a.n showAdListener;
    public ActivationDatabase database;
    public d.a.a.l interstitialListener;
    public d.a.a.k interstitialAd;
    public d.a.a.e bannerAd;
    public MainActivity activity;
    public ListView historyList;
    public TextView searchByTravelView, fromStationText, newOneStationText,
            newFeatureText, oneStationCounter, selectedOneStationText,
            toStationText, classText, pickTimeText, addToFavButton, clearSavedButton;

    public LinearLayout moreNoteLayout, oneStationCounterLayout, allTravelsLayout;
    public TextView oneStationShowAd;
    public ProgressBar oneStationProgress;


    /**
     * Unset picks use sentinel strings: station codes and travelId are "0", classCode is "0." and
     * timeCode is "0.0.0.". updateLabels, the search button and the history code test for these
     * exact values. classCode and timeCode are split on dots before their parts are checked.
     */
    public String oneStationCode = "0", oneStationLabel="", fromStationLabel = "", fromStationCode = "0",
            toStationLabel = "", toStationCode = "0", classLabel = "", classCode = "0.", travelId = "0",
            timeCode = "0.0.0.", timeText;

    public TabLayout mainTabs, historyTabs;
    public ProgressBar searchProgress;
    public ConstraintLayout mainSearchLayout, searchByNameLayout, favLayout;
    /**
     * Tab positions that travel in situation fields 0 and 6 and in the saved bundle.
     */
    public int mainTabIndex = 0, favTabIndex = 0;
    public d.a.a.c_2 adOptions;
    public d.a.a.l rewardListener;
    public d.a.a.k loadedRewardAd;

    public CountDownTimer adTimer;
    /**
     * Written back to the notification_ttl setting when a search finds that setting negative.
     */
    public String defaultNotificationTtl = "2";

    /**
     * Raw situation strings in the same order as the rows in historyList for latest_search and
     * saved_search. Each showHistory clears it, and it stays empty for saved_travels, whose item
     * clicks resolve rows by name instead.
     */
    public ArrayList<String> historyCodes = new ArrayList<>();
    /**
     * Set on each countdown tick and cleared in onPause. It stops repeated clicks from restarting
     * a countdown that is already running.
     */
    public boolean adTimerRunning = false;
    /**
     * Only the value 0 lets the all-travels layout open the by-station screen directly when
     * activation has not succeeded.
     */
    public int searchMode = -1;
    /**
     * Refreshed from network availability in onResume and on load failure, and cleared when
     * loadedRewardAd is stored. It decides whether the show-ad text opens the by-station screen
     * directly.
     */
    public boolean canOpenTravels = false;

    /**
     * Deletes one row, then shifts every higher id down by one so the ids stay contiguous from 1.
     * For ids 1..5, deleting 3 leaves ids 1..4, with the old 4 and 5 now numbered 3 and 4.
     * Long-click deletion and saveEntry rely on this to map list positions and row counts to ids.
     */
    public final void deleteHistoryRow(String tableName, String deleteRowNumber) {
        String delRowQuery = "delete from " + tableName + " where id=" + deleteRowNumber;
        database.executeSql(delRowQuery);
        delRowQuery = "update " + tableName + " set id=id-1 where id>" + deleteRowNumber;
        database.executeSql(delRowQuery);
    }


    /**
     * Reads a string written by buildSituation. Fields 0..8 are main tab, from station, to
     * station, class, time, travel id, history tab, mode flag and one station. Field 7 is skipped
     * here and read by runSearch instead. The string needs at least nine fields, or values[8]
     * throws.
     */
    public final void restoreSituation(String situation) {
        String[] values = situation.split(",");
        mainTabIndex = Integer.parseInt(values[0]);
        fromStationCode = values[1];
        toStationCode = values[2];
        classCode = values[3];
        timeCode = values[4];
        travelId = values[5];
        favTabIndex = Integer.parseInt(values[6]);
        oneStationCode = values[8];
    }

    /**
     * Moves an entry to the top of a history table: any row with an equal value is removed first,
     * then the new row gets max id plus one. Tables are capped at ten rows. With ids 1..10 and a
     * new value, row 1 is deleted, the rest shift to 1..9, and the new row takes id 10.
     */
    public final void saveEntry(String tableName, String entry) {
        Cursor cursor = database.runQuery("select id from " + tableName + " where value='" + entry + "'");
        String sameEntryId = "-1";
        if (cursor.moveToNext() && cursor.getString(0) != null)
            sameEntryId = cursor.getString(0);
        cursor.close();
        // The duplicate is removed before max(id) is read, so a re-saved entry in a full table
        // frees its own slot and the oldest row is kept.
        if (!sameEntryId.equals("-1")) {
            deleteHistoryRow(tableName, sameEntryId);
        }

        String addEntryQuery;
        int insertedId = 0;
        cursor = database.runQuery("select max(id) from " + tableName);
        // On an empty table max(id) is null, so insertedId stays 0 and the first row gets id 1.
        if (cursor.moveToNext() && cursor.getString(0) != null)
            insertedId = Integer.parseInt(cursor.getString(0));
        cursor.close();
        if (insertedId == 10) {
            deleteHistoryRow(tableName, "1");
            insertedId--;
        }
        insertedId++;
        addEntryQuery = "insert into " + tableName + " (id,value) values(" + insertedId + ",'" + entry + "')";
        database.executeSql(addEntryQuery);
    }

    /**
     * Opens the list activity in travel info mode for one travel id. It writes no history; callers
     * do that.
     */
    public final void openTravelInfo(String selectedTravelId) {
        Intent next = new Intent(activity, listviewActivity.class);
        next.putExtra("type", "travelinfo");
        next.putExtra("TRAVEL_ID", selectedTravelId);
        startActivity(next);
    }

    /**
     * Rebuilds historyList from one table, newest first by descending id. saved_travels rows hold
     * bare travel ids, shown as travel names. Rows in the other tables hold situation strings,
     * each turned into label,value pairs ended by ",/", with the raw string kept in historyCodes
     * at the same index.
     */
    public final void showHistory(String tableName) {

        ArrayList<String> situations = new ArrayList<>();
        ArrayList<String> notUsedList = new ArrayList<>();

        historyCodes.clear();
        String query = "select value from " + tableName + " order by id desc";
        Cursor cursor = database.runQuery(query);

        while (cursor.moveToNext()) {
            if (tableName.equals("saved_travels")) {
                String tempTravelId = cursor.getString(0);
                String tempTravelName = database.getTravelName(tempTravelId);
                situations.add(tempTravelName);
            } else {
                String temp = cursor.getString(0);
                String item = "";
                historyCodes.add(cursor.getString(0));
                String[] tempParts = temp.split(",");
                // Field 0 is the main tab. "0" is a station search, shown as a direction plus
                // class and time only when those are set. Any other value is shown as a travel,
                // using the id in field 5.
                if (tempParts[0].equals("0")) {
                    String tempFromStationId = tempParts[1];
                    String tempToStationId = tempParts[2];
                    item += A(R.string.the_direction) + "," + database.getStationName(tempFromStationId) + "-" +
                            database.getStationName(tempToStationId) + ",/";
                    String tempClassId = tempParts[3];
                    String[] tempClassParts = tempClassId.split("\\.");
                    // A first class part of "0" means no class filter, matching the classCode
                    // sentinel "0.".
                    if (!tempClassParts[0].equals("0"))
                        item += A(R.string.classs) + "," + AppUtils.classNames(tempClassId, activity) + ",/";
                    String tempTime = tempParts[4];
                    String[] tempTimeParts = tempTime.split("\\.");
                    // A time code whose three dot parts are all "0" means no time was chosen. A
                    // format_24 setting equal to "0" becomes the format flag passed with it.
                    if (!(tempTimeParts[0].equals("0") && tempTimeParts[1].equals("0") && tempTimeParts[2].equals("0"))) {
                        boolean format = database.getSetting("format_24").equals("0");
                        item += A(R.string.time) + "," + AppUtils.describeTimeCode(tempTime, activity, format) + ",/";
                    }
                } else {
                    String tempTravelId = tempParts[5];
                    item += A(R.string.travel) + "," + database.getTravelName(tempTravelId) + ",/";
                }
                situations.add(item);
            }
        }
        cursor.close();

        // An empty list gets a null adapter, and clearSavedButton reads a null adapter as a list
        // that is already empty.
        HighlightAdapter historyAdapter = null;
        if (situations.size() > 0)
            historyAdapter = new HighlightAdapter(activity, situations, notUsedList);
        historyList.setAdapter(historyAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            oneStationCode = savedInstanceState.getString("ONESTATION_CODE");
            fromStationCode = savedInstanceState.getString("FROMSTATION_CODE");
            toStationCode = savedInstanceState.getString("TOSTATION_CODE");
            classCode = savedInstanceState.getString("CLASS_CODE");
            travelId = savedInstanceState.getString("TRAVEL_ID");
            timeCode = savedInstanceState.getString("TIME_CODE");
            historyCodes = savedInstanceState.getStringArrayList("listViewHistoryCode");
            mainTabIndex = savedInstanceState.getInt("MAIN_TAB_INDEX");
            favTabIndex = savedInstanceState.getInt("FAV_TAB_INDEX");
        }
    }

    /**
     * Packs the current picks into the nine-field string read by restoreSituation and runSearch.
     * Tab positions come from the tab widgets, not from the stored indexes. The flag sets field 7:
     * true writes "0", false writes "1". Example: on tab 0 with stations 12 and 34 and nothing
     * else set, true gives "0,12,34,0.,0.0.0.,0,0,0,0".
     */
    public final String buildSituation(boolean getCurrentSituation) {
        String tempMainTabIndex = Integer.toString(mainTabs.getSelectedTabPosition());
        String tempFavTabIndex = Integer.toString(historyTabs.getSelectedTabPosition());

        String tempFromStationCode = fromStationCode;
        if (fromStationCode.equals("0"))
            tempFromStationCode = "0";

        String tempOneStationCode = oneStationCode;
        if (oneStationCode.equals("0"))
            tempOneStationCode = "0";

        String tempToStationCode = toStationCode;
        if (toStationCode.equals("0"))
            tempToStationCode = "0";

        String tempOneStationMode;
        if (getCurrentSituation)
            tempOneStationMode = "0";
        else
            tempOneStationMode = "1";

        return tempMainTabIndex + "," + tempFromStationCode + "," + tempToStationCode + "," + classCode + "," + timeCode + "," + travelId + "," + tempFavTabIndex + "," + tempOneStationMode + "," + tempOneStationCode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_CANCELED) {
            if (resultCode == 90) {
                data.getBooleanExtra("watch_ad", false);
            } else
            switch (resultCode) {
                case 1:
                    String selectedTravelName = data.getStringExtra("selected");
                    searchByTravelView.setText(selectedTravelName);
                    travelId = database.getTravelId(selectedTravelName);
                    break;
                case 5: //return from classesList ->
                    classCode = data.getStringExtra("selected_classes");
                    break;
                case 6: // return from travel time
                    timeCode = data.getStringExtra("selected");
                    break;
                case 380: // return from stations list 1 (from station)
                    String selectedStationName = data.getStringExtra("selected");
                    fromStationCode = database.getStationId(selectedStationName);
                    break;
                case 381: //return from stations list 2 (to station)
                    selectedStationName = data.getStringExtra("selected");
                    toStationCode = database.getStationId(selectedStationName);
                    break;
                case 382: //return from stations list 3 (one station)
                    selectedStationName = data.getStringExtra("selected");
                    oneStationCode = database.getStationId(selectedStationName);
                    break;
                default:
                    break;
            }
            updateLabels();
        }
    }

    /**
     * Turns the codes into label text, using the plain field title wherever a code holds its unset
     * sentinel. Only the views of the tab in mainTabIndex are written. Each branch first fetches
     * that tab entry from mainTabs, and requireNonNull throws if no tab exists at that index.
     */
    public final void updateLabels() {
        if (oneStationCode.equals("0")) {
            oneStationLabel=A(R.string.select_onestation);
            selectedOneStationText.setText(oneStationLabel);
        } else {
            selectedOneStationText.setText(database.getStationName(oneStationCode));
        }
        if (fromStationCode.equals("0"))
            fromStationLabel = A(R.string.frm_station);
        else
            fromStationLabel = A(R.string.frm_station) + ": " + database.getStationName(fromStationCode);
        if (toStationCode.equals("0"))
            toStationLabel = A(R.string.to_station);
        else
            toStationLabel = A(R.string.to_station) + ": " + database.getStationName(toStationCode);
        String[] temp = classCode.split("\\.");
        if (temp[0].equals("0"))
            classLabel = A(R.string.classs);
        else
            classLabel = AppUtils.classNames(classCode, activity);
        temp = timeCode.split("\\.");
        if (!(temp[0].equals("0") && temp[1].equals("0") && temp[2].equals("0"))) {
            boolean format = database.getSetting("format_24").equals("0");
            timeText = AppUtils.describeTimeCode(timeCode, activity, format);
        } else
            timeText = A(R.string.time);
        if (mainTabIndex == 0) {
            Objects.requireNonNull(mainTabs.g(0)).a();
            fromStationText.setText(fromStationLabel);
            toStationText.setText(toStationLabel);
            classText.setText(classLabel);
            pickTimeText.setText(timeText);
        } else if (mainTabIndex == 1) {
            Objects.requireNonNull(mainTabs.g(1)).a();
            if (travelId.equals("0")) {
                searchByTravelView.setText(A(R.string.travel));
            } else {
                searchByTravelView.setText(database.getTravelName(travelId));
            }
        } else {
            Objects.requireNonNull(mainTabs.g(2)).a();
            Objects.requireNonNull(historyTabs.g(favTabIndex)).a();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
// Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.back_menu:
                activity.onBackPressed();
                break;
        }
        return false;
    }

    @Override
    public void c0() {
        super.c0();

    }



    @Override
    public void onResume() {
        searchProgress.setVisibility(View.GONE);
        if (AppUtils.isNetworkAvailable(activity)) {
            canOpenTravels = true;
        } else {
            canOpenTravels = false;
        }
        if (interstitialAd != null) {
            boolean available = interstitialAd.i || interstitialAd.j;
            if (available) {
                d.a.a.a.k(A(R.string.adcolony_ad_zone_search_results_interstitial), interstitialListener);
            }
        } else {
            interstitialListener = new SearchAdListener(this);
            d.a.a.a.k(A(R.string.adcolony_ad_zone_search_results_interstitial), interstitialListener);
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ONESTATION_CODE", oneStationCode);
        outState.putString("FROMSTATION_CODE", fromStationCode);
        outState.putString("TOSTATION_CODE", toStationCode);
        outState.putString("CLASS_CODE", classCode);
        outState.putString("TRAVEL_ID", travelId);
        outState.putString("TIME_CODE", timeCode);
        outState.putStringArrayList("listViewHistoryCode", historyCodes);
        outState.putInt("MAIN_TAB_INDEX", mainTabIndex);
        outState.putInt("FAV_TAB_INDEX", favTabIndex);
    }

    /**
     * Static, so the callback, countdown and click handlers can all reach it through the fragment.
     * The title is a fixed prefix followed by the chosen station's name, and stationid carries
     * oneStationCode.
     */
    public static void openTravelsByStation(SearchFragment screen) {
        Intent intent = new Intent(screen.activity, travelsByStationActivity.class);
        intent.putExtra("title", "جميع رحلات " + screen.database.getStationName(screen.oneStationCode));
        intent.putExtra("stationid", screen.oneStationCode);
        screen.startActivity(intent);
    }

    @Override
    public void onPause() {
        // Cancelling the countdown stops onFinish from opening the by-station screen after the
        // user has left. The stored situation lets a fresh view restore the picks.
        // buildSituation(true) writes mode "0" whichever tab is selected.
        super.onPause();
        adTimerRunning = false;
        oneStationCounterLayout.setVisibility(View.GONE);
        adTimer.cancel();
        searchProgress.setVisibility(View.GONE);
        database.updateSetting("last_fragment", "search");
        database.updateSetting("search_last_situation", buildSituation(true));
    }

    @Override
    public void onViewCreated(View thisView, @Nullable Bundle savedInstanceState) {
        activity = ((MainActivity) getActivity());
        final LinearLayout bannerProgressLayout = thisView.findViewById(R.id.ad_search_progress);
        final LinearLayout bannerAdLayout = thisView.findViewById(R.id.search_banner_adView);
        d.a.a.f bannerListener = new d.a.a.f() {

            @Override
            public void a(d.a.a.e banner) {

            }

            @Override
            public void b(d.a.a.e banner) {

            }

            @Override
            public void c(d.a.a.e banner) {
            }

            @Override
            public void d(d.a.a.e banner) {

            }

            // A loaded banner is placed in the banner layout and kept in bannerAd so that a later
            // onViewCreated can remove it. The progress layout is hidden on both load and failure.
            @Override
            public void e(d.a.a.e banner) {
                bannerAdLayout.addView(banner);
                bannerAd = banner;
                bannerProgressLayout.setVisibility(View.GONE);
            }

            @Override
            public void f(d.a.a.o error) {
                bannerProgressLayout.setVisibility(View.GONE);
            }
        };
        // Removes a banner left over from an earlier view so that only one is shown.
        if (bannerAdLayout.getChildCount() > 0)
            bannerAdLayout.removeView(bannerAd);
        d.a.a.a.j(A(R.string.adcolony_zone_search_banner), bannerListener, d.a.a.d_2.c);

        interstitialListener = new SearchAdListener(this);
        d.a.a.a.k(A(R.string.adcolony_ad_zone_search_results_interstitial), interstitialListener);


        database = new ActivationDatabase(activity);
        showAdListener = new d.a.a.n() {
            @Override
            public void a(d.a.a.m adEvent) {
                openTravelsByStation(SearchFragment.this);
            }
        };
        d.a.a.a.m(showAdListener);

        // Two boolean fields and two JSON keys are set to true. The same options object is reused
        // when rewardListener repeats the request.
        adOptions = new d.a.a.c_2();
        adOptions.a = true;
        AppUtils.putJson(adOptions.c, "confirmation_enabled", true);
        adOptions.b = true;
        AppUtils.putJson(adOptions.c, "results_enabled", true);
        rewardListener = new d.a.a.l() {
            @Override
            public void b(d.a.a.k interstitialAd) {
                // Repeats the request with the same app id, listener and options.
                d.a.a.a.l(A(R.string.adcolony_app_id), this, adOptions);
            }

            @Override
            public void c(d.a.a.k interstitialAd, String s, int i) {

            }

            @Override
            public void d(d.a.a.k interstitialAd) {

                // Storing the object makes the show-ad text hand clicks to it, and clearing
                // canOpenTravels keeps the direct path closed while it is stored.
                loadedRewardAd = interstitialAd;
                canOpenTravels = false;
            }

            @Override
            public void e(d.a.a.o adError) {

                // If the reward ad fails to load, direct opening is allowed only when this check
                // passes. The same check is used in onResume.
                canOpenTravels= AppUtils.isNetworkAvailable(activity);

            }
        };
        d.a.a.a.l(A(R.string.adcolony_app_id), rewardListener, adOptions);

        activity.setTitle(A(R.string.app_name) + A(R.string.title_search));
        historyList = thisView.findViewById(R.id.history_list);

        mainTabs = thisView.findViewById(R.id.main_tab_layout);
        historyTabs = thisView.findViewById(R.id.tablayout);

        searchProgress = thisView.findViewById(R.id.prog_search);
        mainSearchLayout = thisView.findViewById(R.id.main_search_layout);
        searchByNameLayout = thisView.findViewById(R.id.search_by_name_layout);
        favLayout = thisView.findViewById(R.id.fav_layout);

        pickTimeText = thisView.findViewById(R.id.pick_time);
        addToFavButton = thisView.findViewById(R.id.add_to_fav);
        clearSavedButton = thisView.findViewById(R.id.clear_saved);

        searchByTravelView = thisView.findViewById(R.id.searchbytravelname);
        fromStationText = thisView.findViewById(R.id.fromstation);
        toStationText = thisView.findViewById(R.id.tostation);
        classText = thisView.findViewById(R.id.clss);
        ImageButton interchange_button = thisView.findViewById(R.id.interchange);
        Button searchButton = thisView.findViewById(R.id.buttonsearch);

        newOneStationText = thisView.findViewById(R.id.txt_new_onestation);
        newFeatureText = thisView.findViewById(R.id.onestation_txt_new_feature);
        newOneStationText.setText(R.string.travels_by_station);

        allTravelsLayout = thisView.findViewById(R.id.all_travels_Linear_layout);
        moreNoteLayout = thisView.findViewById(R.id.more_note_linear_layout);


        selectedOneStationText = thisView.findViewById(R.id.selected_onestation);
        oneStationCounter = thisView.findViewById(R.id.one_station_counter);
        oneStationCounterLayout = thisView.findViewById(R.id.one_station_counter_layout);
        oneStationShowAd = thisView.findViewById(R.id.one_station_show_ad);
        oneStationProgress = thisView.findViewById(R.id.one_station_progress);

        // Three-way choice: a stored loadedRewardAd takes the click; otherwise, if canOpenTravels
        // is true, the by-station screen opens directly; otherwise a toast asks the user to try
        // again.
        oneStationShowAd.setOnClickListener(view -> {
            if (loadedRewardAd!=null)
                loadedRewardAd.b();
            else
                if (canOpenTravels)
                openTravelsByStation(this);
        else
                Toast.makeText(activity, A(R.string.video_not_loaded_try_again), Toast.LENGTH_LONG).show();
        });
        // Counts down 90 seconds in one-second ticks, showing mm:ss and a percent bar, then opens
        // the by-station screen. With 45000 ms left, the text is 00:45 and progress is
        // (90000-45000)*100/90000 = 50. The product is computed in long, so it does not overflow.
        adTimer = new CountDownTimer(90000, 1000) {
            public void onTick(long millisUntilFinished) {
                adTimerRunning = true;
                oneStationCounter.setText(String.format(Locale.ENGLISH, "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1)));
                int progress = (int) (((90000 - millisUntilFinished) * 100) / 90000);
                oneStationProgress.setProgress(progress);
            }

            public void onFinish() {
                openTravelsByStation(SearchFragment.this);
            }
        };
        // A station must be chosen first. If activation status entry 3 is "succeeded", or
        // searchMode is 0, the by-station screen opens at once. Otherwise the countdown layout is
        // shown and the countdown starts, unless adTimerRunning says one is already running.
        allTravelsLayout.setOnClickListener(view -> {
            if (oneStationCode.equals("0")) {
                AppUtils.showToast(activity, A(R.string.select_onestation));
            }
            else {
            if (!(database.getActivationStatus().get(3).equals("succeeded"))) {
                if (searchMode == 0) {
                    openTravelsByStation(this);
                }
                else {
                    if (!adTimerRunning) {
                        oneStationCounterLayout.setVisibility(View.VISIBLE);
                        adTimer.start();
                    }
                }
            } else
                openTravelsByStation(this);
            }
        });

        // Loops the new-feature label background between two colours every two seconds for the
        // life of the view.
        ObjectAnimator colorAnim = ObjectAnimator.ofObject(newFeatureText, "backgroundColor", new ArgbEvaluator(), 0xFFAD1457, 0xFFFFFFFF);
        colorAnim.setRepeatCount(ObjectAnimator.INFINITE);
        colorAnim.setDuration(2000);
        colorAnim.start();


        selectedOneStationText.setOnClickListener(view -> {
            Intent next = new Intent(activity, listviewActivity.class);
            next.putExtra("type", "general_query");
            // This picker leaves out station id 19100, unlike the from and to pickers.
            next.putExtra("query", "select stations.stationname from stations where disp=1 and id<> 19100");
            next.putExtra("search_query", "  stations.stationname like'%");
            next.putExtra("order_query", " order by stations.stationname ");
            // The same request code is sent as an extra and used for the result.
            // onActivityResult switches on the returned result code with these values.
            next.putExtra("reqCode", 382);
            startActivityForResult(next, 382);
        });
        searchByTravelView.setOnClickListener(view -> {
            Intent next = new Intent(activity, listviewActivity.class);
            next.putExtra("query", "select travelname from travels");
            next.putExtra("search_query", " travelname like '%");
            next.putExtra("order_query", " order by travelname");
            next.putExtra("reqCode", 1);
            next.putExtra("type", "general_query");
            startActivityForResult(next, 1);
        });

        pickTimeText.setOnClickListener(view -> {
            Intent next = new Intent(activity, timePickerActivity.class);
            startActivityForResult(next, 6);
        });

        fromStationText.setOnClickListener(view -> {
            Intent next = new Intent(activity, listviewActivity.class);
            next.putExtra("type", "general_query");
            next.putExtra("query", "select stations.stationname from stations where disp=1");
            next.putExtra("search_query", "  stations.stationname like'%");
            next.putExtra("order_query", " order by stations.stationname ");
            next.putExtra("reqCode", 380);
            startActivityForResult(next, 380);
        });
        toStationText.setOnClickListener(view -> {
            Intent next = new Intent(activity, listviewActivity.class);
            next.putExtra("type", "general_query");
            next.putExtra("query", "select stations.stationname from stations where disp=1");
            next.putExtra("search_query", "  stations.stationname like'%");
            next.putExtra("order_query", " order by stations.stationname ");
            next.putExtra("reqCode", 381);
            startActivityForResult(next, 381);
        });
        classText.setOnClickListener(view -> {
            Intent next = new Intent(activity, settingsActivity.class);
            next.putExtra("type", "classes");
            startActivityForResult(next, 5);
        });
        // Swaps the from and to codes, unset ones included, then redraws the labels.
        interchange_button.setOnClickListener(view -> {
            String tempFirstStationId = toStationCode;
            toStationCode = fromStationCode;
            fromStationCode = tempFirstStationId;
            updateLabels();
        });
        // Tab 1 needs a travel. The other tabs need both stations, and they must differ. The
        // checks run in order, so with a class but no stations, the both-stations toast fires. A
        // passing search first resets a negative notification_ttl to the default and schedules a
        // short notification when notifications are enabled. It then either hands off to
        // interstitialAd or calls runSearch directly.
        searchButton.setOnClickListener(view -> {
            if (mainTabs.getSelectedTabPosition() == 1) {
                if (!travelId.equals("0")) {
                    //run Search
                    if (database.getSetting("notification_enable").equals("1")) {
                        // Integer.parseInt requires notification_ttl to hold an integer string.
                        int ttlVal = Integer.parseInt(database.getSetting("notification_ttl"));
                        if (ttlVal < 0) {
                            database.updateSetting("notification_ttl", defaultNotificationTtl);
                            AppUtils.scheduleNotification("short", d.c.m.a());

                        }
                    }
                    if (interstitialAd!=null)
                        interstitialAd.b();
                    else
                        runSearch(this, buildSituation(false));
                } else {
                    Toast.makeText(activity, A(R.string.select_travel), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (fromStationCode.equals("0") && toStationCode.equals("0") && classCode.equals("0.")) {
                    AppUtils.showToast(activity, A(R.string.plz_select_criteria));
                } else if (fromStationCode.equals("0") || toStationCode.equals("0")) {
                    AppUtils.showToast(activity, A(R.string.plz_select_both));
                } else if (fromStationCode.equals(toStationCode))
                    AppUtils.showToast(activity, A(R.string.select_2_diff_stations));
                else {
                    if (database.getSetting("notification_enable").equals("1")) {
                        int ttlVal = Integer.parseInt(database.getSetting("notification_ttl"));
                        if (ttlVal < 0) {
                            database.updateSetting("notification_ttl", defaultNotificationTtl);
                            AppUtils.scheduleNotification("short", d.c.m.a());
                        }
                    }
                    if (interstitialAd!=null)
                        interstitialAd.b();
                    else
                        runSearch(this, buildSituation(true));
                }
            }
        });
        // Shows one of three layouts for the chosen main tab. The favorites button is hidden, and
        // the clear button shown, only on tab 2, which also loads latest_search. The new index is
        // stored before updateLabels, which reads mainTabIndex to decide which views to fill.
        TabLayout.d_2 mainTabsListener = new TabLayout.d_2() {
            @Override
            public void a(TabLayout.g tab) {

            }

            @Override
            public void b(TabLayout.g tab) {

            }

            @Override
            public void c(TabLayout.g tab) {
                if (tab == mainTabs.g(0)) {
                    mainSearchLayout.setVisibility(View.VISIBLE);
                    searchByNameLayout.setVisibility(View.GONE);
                    favLayout.setVisibility(View.GONE);
                    addToFavButton.setVisibility(View.VISIBLE);
                    clearSavedButton.setVisibility(View.GONE);
                } else if (tab == mainTabs.g(1)) {
                    mainSearchLayout.setVisibility(View.GONE);
                    searchByNameLayout.setVisibility(View.VISIBLE);
                    favLayout.setVisibility(View.GONE);
                    addToFavButton.setVisibility(View.VISIBLE);
                    clearSavedButton.setVisibility(View.GONE);
                } else if (tab == mainTabs.g(2)) {
                    mainSearchLayout.setVisibility(View.GONE);
                    searchByNameLayout.setVisibility(View.GONE);
                    favLayout.setVisibility(View.VISIBLE);
                    addToFavButton.setVisibility(View.GONE);
                    clearSavedButton.setVisibility(View.VISIBLE);

                    Objects.requireNonNull(historyTabs.g(0)).a();
                    showHistory("latest_search");
                }
                mainTabIndex = mainTabs.getSelectedTabPosition();
                updateLabels();
            }
        };
        // The contains check uses object identity, so a new anonymous listener created on each
        // onViewCreated call is never equal to an earlier one.
        if (!mainTabs.G.contains(mainTabsListener))
            mainTabs.G.add(mainTabsListener);


        TabLayout.d_2 historyTabsListener = new TabLayout.d_2() {
            @Override
            public void a(TabLayout.g tab) {

            }

            @Override
            public void b(TabLayout.g tab) {

            }

            @Override
            public void c(TabLayout.g tab) {
                // Position 0 maps to latest_search, 1 to saved_search and any other to
                // saved_travels. The same mapping appears in the clear dialog, in long-click
                // deletion and at the end of onViewCreated.
                if (tab == historyTabs.g(0))
                    showHistory("latest_search");
                else if (tab == historyTabs.g(1))
                    showHistory("saved_search");
                else
                    showHistory("saved_travels");
                favTabIndex = historyTabs.getSelectedTabPosition();
            }
        };
        if (!historyTabs.G.contains(historyTabsListener))
            historyTabs.G.add(historyTabsListener);
        // Tab 0 saves the packed situation to saved_search, and tab 1 saves the bare travel id to
        // saved_travels, matching how showHistory reads each table. On tab 2 a click does nothing.
        addToFavButton.setOnClickListener(view -> {
            if (mainTabs.getSelectedTabPosition() == 0) {
                addToFavButton.setVisibility(View.VISIBLE);
                if (fromStationCode.equals("0") || toStationCode.equals("0"))
                    Toast.makeText(activity, A(R.string.plz_select_criteria), Toast.LENGTH_SHORT).show();
                else {
                    saveEntry("saved_search", buildSituation(true));
                    Toast.makeText(activity, A(R.string.search_saved), Toast.LENGTH_LONG).show();
                    Objects.requireNonNull(mainTabs.g(2)).a();
                    Objects.requireNonNull(historyTabs.g(1)).a();
                    showHistory("saved_search");
                }
            } else if (mainTabs.getSelectedTabPosition() == 1) {
                addToFavButton.setVisibility(View.VISIBLE);
                if (travelId.equals("0"))
                    Toast.makeText(activity, A(R.string.select_travel), Toast.LENGTH_LONG).show();
                else {
                    saveEntry("saved_travels", travelId);
                    Toast.makeText(activity, A(R.string.search_saved), Toast.LENGTH_LONG).show();

                    showHistory("saved_travels");
                    Objects.requireNonNull(mainTabs.g(2)).a();
                    Objects.requireNonNull(historyTabs.g(2)).a();
                    showHistory("saved_travels");
                }
            }
        });
        clearSavedButton.setOnClickListener(view -> {

            if (historyList.getAdapter() != null) {

                // Deletes every row of the table behind the visible history tab. No renumbering is
                // needed, because the table is empty afterwards.
                DialogInterface.OnClickListener dialogClickListener = (dialogInterface, which) -> {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            String tableName;
                            if (historyTabs.getSelectedTabPosition() == 0) {
                                tableName = "latest_search";
                            } else if (historyTabs.getSelectedTabPosition() == 1) {
                                tableName = "saved_search";
                            } else
                                tableName = "saved_travels";
                            String deleteBasedOnCategory = "delete from " + tableName;
                            database.executeSql(deleteBasedOnCategory);
                            showHistory(tableName);
                            Toast.makeText(activity, A(R.string.deleted), Toast.LENGTH_SHORT).show();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                };
                c.b.k.i.a builder = new c.b.k.i.a(activity);
                builder.a.h = A(R.string.sure_to_delete_all);
                builder.c(A(R.string.yes), dialogClickListener);
                builder.b(A(R.string.no), dialogClickListener);
                builder.d();

            } else
                Toast.makeText(activity, A(R.string.list_alredy_empty), Toast.LENGTH_SHORT).show();
        });

        // Saved travel rows are shown as names, so the name is mapped back to an id, the travel is
        // opened, and it is saved again to move it to the top. Other tabs rerun the situation
        // string stored at the same position in historyCodes.
        historyList.setOnItemClickListener((adapterView, view, position, id) -> {
            if (historyTabs.getSelectedTabPosition() == 2) {
                String selectedTravelId = database.getTravelId((String) historyList.getItemAtPosition(position));
                openTravelInfo(selectedTravelId);
                saveEntry("saved_travels", selectedTravelId);
                showHistory("saved_travels");
            } else {
                runSearch(this, historyCodes.get(position));
            }
        });
        historyList.setOnItemLongClickListener((adapterView, view, position, id) -> {
            // Rows are listed by descending id with ids 1..count, so position p holds id count -
            // p; with 4 rows, position 1 is id 3. The count is captured when the dialog opens.
            final int count = historyList.getAdapter().getCount();

            DialogInterface.OnClickListener dialogClickListener = (dialogInterface, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        String tableName;
                        if (historyTabs.getSelectedTabPosition() == 0) {
                            tableName = "latest_search";
                        } else if (historyTabs.getSelectedTabPosition() == 1) {
                            tableName = "saved_search";
                        } else
                            tableName = "saved_travels";
                        deleteHistoryRow(tableName, Integer.toString(count - position));
                        Toast.makeText(activity, A(R.string.deleted), Toast.LENGTH_SHORT).show();
                        showHistory(tableName);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            };
            c.b.k.i.a builder = new c.b.k.i.a(activity);
            builder.a.h = A(R.string.sure_to_delete) + " " + historyList.getItemAtPosition(position);
            builder.c(A(R.string.yes), dialogClickListener);
            builder.b(A(R.string.no), dialogClickListener);
            builder.d();
            return true;
        });

        // Without a bundle, the situation stored by onPause is restored; with one, the bundle
        // values are used.
        if (savedInstanceState == null) {
            String lastSituation = database.getSetting("search_last_situation");
            restoreSituation(lastSituation);
        } else
            onActivityCreated(savedInstanceState);

        updateLabels();
        // When the view opens on the history tab, the list for the history tab that is already
        // selected is loaded here.
        if (mainTabs.getSelectedTabPosition() == 2) {
            String tableName;
            if (historyTabs.getSelectedTabPosition() == 0) {
                tableName = "latest_search";
            } else if (historyTabs.getSelectedTabPosition() == 1) {
                tableName = "saved_search";
            } else
                tableName = "saved_travels";
            showHistory(tableName);
        }

    }

    /**
     * Static entry point used by the search button and history clicks. It first copies the
     * situation into the fragment's fields, then branches on field 0 and field 7. It finally
     * stores the situation at the top of latest_search and refreshes that list if it is visible.
     */
    public static void runSearch(SearchFragment fragment, String situation) {
        String tableName = "latest_search";

        fragment.restoreSituation(situation);

        if (fragment.mainTabIndex == 1) {

            String[] values = situation.split(",");
            fragment.travelId = values[5];
            fragment.openTravelInfo(fragment.travelId);
        } else {
            String[] values = situation.split(",");

            // Field 7 equal to "0" means a station search. Otherwise the travel id in field 5 is
            // opened and saved to saved_travels.
            boolean stationSearch = values[7].equals("0");
            if (stationSearch) {
                fragment.searchProgress.setVisibility(View.VISIBLE);

                // The inner query keeps travels with exactly two travelsdata rows for the two
                // stations, taking the lower and higher row ids. The outer filter requires the
                // lower-id row to be the from station. A travel with row id 100 at station 12 and
                // id 105 at station 34 matches a 12-to-34 search but not 34-to-12.
                String originSearchQuery = "select d.travelid,travels.travelname,travels.info,classes.classname,d.schedule from ( select t.travelid, min(t.id) startOrder, max(t.id) endOrder,t.schedule from travelsdata t where t.stationid in (" + fragment.fromStationCode + ",";
                originSearchQuery += fragment.toStationCode + ")   group by t.travelid having count(t.travelid) = 2";
                originSearchQuery += " ) d " +
                        " inner join travels on travels.id=d.travelid " +
                        " inner join classes on travels.classid=classes.id " +
                        " inner join travelsdata startTravel on d.travelid = startTravel.travelid and d.startOrder = startTravel.id " +
                        "inner join travelsdata endTravel on d.travelid = endTravel.travelid and d.endOrder = endTravel.id " +
                        " where " +
                        " startTravel.stationid =" + fragment.fromStationCode + " and endTravel.stationid  =" + fragment.toStationCode;
                String query = originSearchQuery;
                // Builds an OR list of class ids. classCode "2.5." adds " travels.classid=2 or
                // travels.classid=5 or ", and substring drops the final four characters " or "
                // before the bracket is closed.
                if (!fragment.classCode.equals("0.")) {
                    query += " and ( ";
                    for (String classId : fragment.classCode.split("\\.")) {
                        query += " travels.classid=" + classId + " or ";
                    }
                    query = query.substring(0, query.length() - 4);
                    query += ") ";
                }
                query += " ORDER by d.schedule";
                // Time, one station and the raw codes reach the results activity as extras; the
                // time is not part of the SQL.
                Intent next = new Intent(fragment.activity, searchResultActivity.class);
                next.putExtra("CLASS_CODE", fragment.classCode);
                next.putExtra("TIME_CODE", fragment.timeCode);
                next.putExtra("FROMSTATION_CODE", fragment.fromStationCode);
                next.putExtra("ONESTATION_CODE", fragment.oneStationCode);
                next.putExtra("TOSTATION_CODE", fragment.toStationCode);
                next.putExtra("firstTableCondition", query);
                fragment.startActivity(next);
            } else {
                fragment.travelId = values[5];
                fragment.openTravelInfo(fragment.travelId);
                fragment.saveEntry("saved_travels", fragment.travelId);
                fragment.showHistory("saved_travels");
            }
        }


        // Runs for every branch, so each search, including reruns from history, moves its
        // situation to the top of latest_search.
        fragment.saveEntry(tableName, situation);

        if (fragment.mainTabs.getSelectedTabPosition() == 2 && fragment.historyTabs.getSelectedTabPosition() == 0)
            fragment.showHistory(tableName);

    }
}
