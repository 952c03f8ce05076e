/*
 * Shows a list screen whose contents depend on the "type" extra of the starting intent: a
 * searchable list of SQL query results, the details and stops of one travel, or a list of strings
 * handed in directly. For "general_query" the intent supplies a base query, a filter fragment and
 * an ordering fragment, and each change of the search text rebuilds the full SQL from them and
 * reloads the list through runQuery. For "travelinfo" two queries build four header rows followed
 * by one row per stop. The stationIds and schedules lists are indexed like those rows, so a tapped
 * stop can open the schedule change screen. Taps in the other two modes return the chosen text to
 * the caller as the activity result, while a banner ad is requested into its own container.
 */
package com.dorridex.trains;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import c.b.k.j;

import app.activation.ActivationDatabase;
import app.activation.HighlightAdapter;

import d.a.a.d_2;
import d.a.a.e;
import d.a.a.f;
import d.a.a.o;

import java.util.ArrayList;

public class listviewActivity extends j {
    /**
     * Result code used when a general_query row is chosen; it is overwritten by the "reqCode"
     * extra, which defaults to 1.
     */
    public int requestCode = 0;
    /**
     * Fixed result code 60, returned when a bulk_data row is chosen.
     */
    public int resultCode = 60;
    public ListView resultList;
    public String searchType = "";
    /**
     * Text of the rows currently shown; item clicks read the chosen row from here by position, so
     * it must stay in step with the adapter.
     */
    public ArrayList<String> results = new ArrayList<>();
    /**
     * For travelinfo, the station id for each row position, with "-1" for the header rows; read by
     * the click handler.
     */
    public ArrayList<String> stationIds = new ArrayList<>();
    public ArrayList<String> schedules = new ArrayList<>();
    /**
     * Base SELECT, filter prefix and ORDER BY tail for general_query; all three are kept across
     * instance state so a rebuilt query uses the same parts.
     */
    public String query = "";
    public String searchQuery = "";
    public String orderQuery = "";
    public ActivationDatabase dbHelper;
    public String travelId = "";
    /**
     * Last ad view put into the banner container, kept so it can be removed before another
     * request.
     */
    public e adView;

    // Replaces every digit character (e.g. Arabic-Indic digits) by its ASCII digit
    public static String normalizeDigits(listviewActivity activity, String text) {
        StringBuilder outputString = new StringBuilder(text);
        for (int i = 0; i < text.length(); i++) {
            try {
                // Integer.parseInt accepts any single Unicode decimal digit, so "٣" parses to 3
                // and is written back as '3'; a non-digit character throws and is left as it was,
                // so "a٣" becomes "a3".
                outputString.setCharAt(i, Integer.toString(Integer.parseInt(text.substring(i, i + 1))).charAt(0));
            } catch (RuntimeException ignored) {
            }
        }
        return outputString.toString();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        t().m(true);
        t().q(R.drawable.ic_launcher);
        t().n(true);
        dbHelper = new ActivationDatabase(this);

        d.a.a.a.g(listviewActivity.this, getString(R.string.adcolony_app_id), getString(R.string.adcolony_ad_zone_list_banner));

        // The progress view is hidden by both filled-in callbacks below, whether the listener
        // receives an ad view or a zone object.
        final LinearLayout adProgress = findViewById(R.id.ad_list_progress);
        final LinearLayout adContainer = findViewById(R.id.list_banner_adView);
        f listener = new f() {
            @Override
            public void e(e ad)
            {
                // The received ad view is shown in the banner container and remembered in adView.
                adContainer.addView(ad);
                adView = ad;
                adProgress.setVisibility(View.GONE);
            }

            @Override
            public void f(o zone)
            {
                adProgress.setVisibility(View.GONE);
            }

            @Override
            public void a(e ad) {}
            @Override
            public void b(e ad) {}
            @Override
            public void c(e ad) {}
            @Override
            public void d(e ad) {}
        };

        // Any previous ad view is removed from the container before the new request is made.
        if (adContainer.getChildCount() > 0)
            adContainer.removeView(adView);
        d.a.a.a.j(getString(R.string.adcolony_ad_zone_list_banner), listener, d_2.c);

        resultList = findViewById(R.id.mainlistview);
        final SearchView searchView = findViewById(R.id.searchlistview);
        // Looks up the platform ids of the SearchView's inner text field and search icon so their
        // colours and hint can be set; the lookups depend on the platform's SearchView layout.
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        int searchButton = searchView.getContext().getResources().getIdentifier("android:id/search_button", null, null);
        TextView searchPlate = searchView.findViewById(searchPlateId);
        ImageView searchBtn = searchView.findViewById(searchButton);
        searchPlate.setTextColor(getResources().getColor(R.color.colorPrimary));
        searchBtn.setColorFilter(getResources().getColor(R.color.colorPrimary));
        searchPlate.setHintTextColor(getResources().getColor(R.color.colorPrimary));
        searchPlate.setHint(getString(R.string.search_here));
        Intent intent = getIntent();
        searchType = intent.getStringExtra("type");
        // A missing "type" extra leaves searchType null, so the switch throws a
        // NullPointerException; an unknown type matches no case and leaves the list empty.
        switch (searchType) {

            case "general_query":
                query = intent.getStringExtra("query");
                searchQuery = intent.getStringExtra("search_query");
                orderQuery = intent.getStringExtra("order_query");
                requestCode = intent.getIntExtra("reqCode", 1);
                // The first load uses the base query plus ordering with no filter, so every row is
                // listed.
                runQuery(query + orderQuery);
                setTitle(getString(R.string.google_play_app_name));

                break;

            case "travelinfo":

                travelId = intent.getStringExtra("TRAVEL_ID");
                String fromStationCode = intent.getStringExtra("FROMSTATION_CODE");
                String toStationCode = intent.getStringExtra("TOSTATION_CODE");
                ArrayList searchedStations = new ArrayList<>();
                searchedStations.add(fromStationCode);
                searchedStations.add(toStationCode);
                results.clear();
                // format24 is true only when the stored setting equals "0"; it is passed on to
                // AppUtils.formatMinutes.
                boolean format24 = dbHelper.getSetting("format_24").equals("0");
                ArrayList travelcontent = new ArrayList();
                ArrayList selectArray = new ArrayList();
                ArrayList travelStations = new ArrayList();
                ArrayList travelStationsIds = new ArrayList();
                ArrayList found = new ArrayList();
                ArrayList formattedTimes = new ArrayList();
                ArrayList stationIds = new ArrayList();
                ArrayList schedules = new ArrayList();

                // Four "-1" placeholders give row positions 0-3 (travel number, direction, class
                // and remarks) entries in stationIds and schedules, so stop rows start at index 4
                // in all three lists when the travel query yields one row.
                for (int c = 0; c < 4; c++) {
                    schedules.add("-1");
                    stationIds.add("-1");
                }

                // Stops come back in travelsdata.id order; for each row, column 0 (station id)
                // goes to travelStationsIds and stationIds, column 1 (name) to travelStations, and
                // column 2 (schedule) to schedules, and the schedule is also formatted for
                // display.
                Cursor travelCursor = queryJoined("select  stations.id,stations.stationname,travelsdata.schedule from travelsdata,stations where travelsdata.travelid='",
                        travelId, "' and travelsdata.stationid=stations.id order by travelsdata.id", dbHelper);
                while (travelCursor.moveToNext()) {
                    addColumns(travelCursor, 0, travelStationsIds, 0, stationIds);
                    addColumns(travelCursor, 1, travelStations, 2, schedules);
                    formattedTimes.add(AppUtils.formatMinutes(travelCursor.getString(2), format24,dbHelper.context));
                }
                travelCursor.close();
                travelCursor = queryJoined("select travels.travelname,classes.classname,travels.info from classes,travels where travels.id='",
                        travelId, "'and travels.classid=classes.id", dbHelper);
                while (travelCursor.moveToNext()) {
                    travelcontent
                            .add(dbHelper.context.getString(R.string.travel_no)
                                    + ": "
                                    + travelCursor.getString(0));
                    // The direction row is "first stop name-last stop name", so it needs at least
                    // one stop row; the click handler later strips the label back off this row.
                    travelcontent.add(dbHelper.context.getString(R.string.the_direction)
                            + ": "
                            + travelStations.get(0)
                            + "-"
                            + travelStations.get(travelStations.size() - 1));

                    travelcontent.add(dbHelper.context.getString(R.string.classs) + ": "
                            + travelCursor.getString(1));
                    travelcontent.add(dbHelper.context.getString(R.string.remarks) + ": "
                            + travelCursor.getString(2));
                }
                travelCursor.close();
                for (int i = 0; i < travelStations.size(); i++) {
                    int maxLength = 20;
                    // Pads the formatted time with spaces to 20 characters before the station
                    // name; for example, a 5-character time gets 15 spaces, and a time of 20 or
                    // more characters gets none.
                    StringBuilder stringBuilder = new StringBuilder((String) formattedTimes.get(i));
                    int diff = maxLength - stringBuilder.length();
                    for (int k = 0; k < diff; k++) {
                        stringBuilder.append(" ");
                    }
                    stringBuilder.append(travelStations.get(i));
                    travelcontent.add(stringBuilder.toString());
                    // Appends each stop id again after those added in the cursor loop; for row
                    // positions from 4 on, the click handler reads the earlier run, which follows
                    // the stop order.
                    stationIds.add(travelStationsIds.get(i));
                    if (searchedStations.contains(travelStationsIds.get(i))) {
                        // Records the row position, as a string, of the departure and arrival
                        // stations; for example, with four header rows the third stop is at
                        // position 6.
                        found.add(Integer.toString(travelcontent.size() - 1));
                    }

                }
                // The four lists are packed into selectArray and unpacked below by index: 0 is the
                // rows, 1 the matched positions, 2 the station ids and 3 the schedules.
                selectArray.add(travelcontent);
                selectArray.add(found);
                selectArray.add(stationIds);
                selectArray.add(schedules);

                results = (ArrayList<String>) selectArray.get(0);
                // The fields are cleared and then replaced by the local lists of the same names
                // declared above.
                this.stationIds.clear();
                this.stationIds = (ArrayList<String>) selectArray.get(2);
                this.schedules.clear();
                this.schedules = (ArrayList<String>) selectArray.get(3);
                HighlightAdapter adapter = null;

                // With no rows the adapter stays null, which empties the list view.
                if (results.size() > 0) {
                    if (((ArrayList) selectArray.get(1)).size() > 0) {
                        adapter = new HighlightAdapter(listviewActivity.this, results, (ArrayList<String>) selectArray.get(1));
                    } else {
                        adapter = new HighlightAdapter(listviewActivity.this, results, new ArrayList<String>());
                    }
                }

                resultList.setAdapter(adapter);
                if (results.size() > 0 && ((ArrayList<String>) selectArray.get(1)).size() > 0)
                    resultList.setSelection(Integer.parseInt(((ArrayList<String>) selectArray.get(1)).get(0)));
                searchView.setVisibility(View.GONE);

                setTitle(getString(R.string.app_name) + "-" + getString(R.string.travel_details) + " " + dbHelper.getTravelName(travelId));

                break;

            case "bulk_data":
               // The caller's list from the extra becomes results, so clicks return the same text
               // that is shown.
               ArrayList<String> bulkData = intent.getStringArrayListExtra("data");
                results.clear();
                results = bulkData;
                ArrayAdapter<String> bulkAdapter = new ArrayAdapter<String>(listviewActivity.this, android.R.layout.simple_list_item_1, bulkData);
                resultList.setAdapter(bulkAdapter);
                searchView.setVisibility(View.GONE);
                setTitle(getString(R.string.google_play_app_name));

                break;
        }
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Apostrophes are removed so the quoted pattern the text is placed into stays
                // balanced, and several Arabic letter variants are folded to one form before
                // digits are normalized.
                newText = (newText.replace("'", "")
                        .replace("ة", "ه")
                        .replace("ى", "ي")
                        .replace("أ", "ا")
                        .replace("إ", "ا"));
                newText = normalizeDigits(listviewActivity.this, newText);
                if (searchType.equals("general_query")) {
                    String fullQuery;
                    // searchQuery has to end with an open quote, because the typed text, "%'" and
                    // orderQuery follow it; for example, base "select name from stations", filter
                    // "name like '" and text "ab" give "select name from stations where name like
                    // 'ab%'" plus the order part. A base that already contains " where " gets the
                    // filter joined with " and ".
                    if (!query.contains(" where ")) {
                        fullQuery = query + " where " + searchQuery + newText + "%'" + orderQuery;
                    } else {
                        fullQuery = query + " and " + searchQuery + newText + "%'" + orderQuery;
                    }
                    runQuery(fullQuery);
                }

                // Returning true marks the change as handled; the submit button is disabled, and
                // submit returns false.
                return true;
            }
        });

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int resultCode;
                switch (searchType) {
                    case "general_query":
                        Intent resultIntent = new Intent();
                        // Returns the row text with the caller's reqCode as the result code, then
                        // finishes and resets the search view to its iconified, unfocused state.
                        resultIntent.putExtra("selected", results.get(position));
                        resultCode = requestCode;
                        setResult(resultCode, resultIntent);
                        finish();
                        searchView.setIconifiedByDefault(false);
                        searchView.setFocusable(false);
                        searchView.setIconified(true);
                        searchView.clearFocus();
                        break;
                    case "travelinfo":
                        // Positions 0-3 are header rows and do nothing; a stop row opens the
                        // schedule change screen with the travel name, the station name looked up
                        // from stationIds, the direction text without its label, and the stop's
                        // raw schedule.
                        if (position > 3) {
                            Intent correctionIntent = new Intent(listviewActivity.this, changeSchActivity.class);
                            correctionIntent.putExtra("type", "sch");
                            correctionIntent.putExtra("travelname", dbHelper.getTravelName(travelId));
                            correctionIntent.putExtra("stationname", dbHelper.getStationName(stationIds.get(position)));
                            correctionIntent.putExtra("direction", ((String) resultList.getItemAtPosition(1)).replace(getString(R.string.the_direction) + ": ", ""));
                            correctionIntent.putExtra("sch", schedules.get(position));
                            startActivity(correctionIntent);
                        }
                        break;
                    case "bulk_data":
                        resultIntent = new Intent();
                        resultIntent.putExtra("selected", results.get(position));
                        resultCode = listviewActivity.this.resultCode;
                        setResult(resultCode, resultIntent);
                        finish();
                        break;
                }
            }
        });
        // Only search mode opens the search field and asks for focus; the other two modes hid it
        // above.
        if (searchType.equals("general_query")) {
            searchView.setIconifiedByDefault(true);
            searchView.setFocusable(true);
            searchView.setIconified(false);
            searchView.requestFocusFromTouch();
        }
        if (searchType.equals("travelinfo")) {
            // The hint shown here matches the click handler, where only stop rows react.
            Toast.makeText(listviewActivity.this, getString(R.string.tap_to_change_sch), Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_back, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.back_menu:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the three query parts saved in onSaveInstanceState; the null check covers a
        // start with no saved state.
        if (savedInstanceState != null) {
            query = savedInstanceState.getString("QUERY");
            searchQuery = savedInstanceState.getString("SEARCH_QUERY");
            orderQuery = savedInstanceState.getString("ORDER_QUERY");
        }
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("QUERY", query);
        savedInstanceState.putString("SEARCH_QUERY", searchQuery);
        savedInstanceState.putString("ORDER_QUERY", orderQuery);
    }

    /**
     * Runs the query made of the three parts joined in order, e.g. a prefix, a travel id and a
     * suffix that closes the quoted value.
     */
    public static Cursor queryJoined(String prefix, String value, String suffix, ActivationDatabase db) {
        return db.runQuery(prefix + value + suffix);
    }

    /**
     * Adds column firstColumn of the current row to firstList and column secondColumn to
     * secondList.
     */
    public static void addColumns(Cursor cursor, int firstColumn, ArrayList firstList, int secondColumn, ArrayList secondList) {
        firstList.add(cursor.getString(firstColumn));
        secondList.add(cursor.getString(secondColumn));
    }

    /**
     * Fills results from column 0 of each row of the given SQL, which is run as-is with no bind
     * arguments, and shows them through a HighlightAdapter with no marked positions; an empty
     * result sets a null adapter, which clears the list.
     */
    public final void runQuery(String query) {
        results.clear();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            results.add(cursor.getString(0));
        }
        cursor.close();
        HighlightAdapter adapter = null;
        if (results.size() > 0) {
            adapter = new HighlightAdapter(listviewActivity.this, results, new ArrayList<String>());
        }
        resultList.setAdapter(adapter);
    }

}
