/*
 * Prices a train trip. The user picks a travel, a from station, a to station and a fare profile
 * through listviewActivity queries, enters a ticket count, and the fragment computes the total
 * with ActivationDatabase. The selections live in string fields: onActivityResult updates them and
 * clears whatever depended on the old choice, and refreshViews rebuilds every label from them. The
 * fields go to the bundle in onSaveInstanceState and to the prices_history setting in onPause, and
 * onViewCreated restores from whichever applies. onViewCreated must run before the other methods,
 * since it creates db and binds the views they use.
 */
package app.activation;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorridex.trains.AppUtils;
import com.dorridex.trains.MainActivity;
import com.dorridex.trains.R;
import com.dorridex.trains.changeSchActivity;
import com.dorridex.trains.listviewActivity;

import java.util.ArrayList;
import java.util.Locale;

public class PricesFragment2 extends Fragment {

    /**
     * Set in onViewCreated from getActivity(). It serves as the Context for toasts, intents and
     * the database, and as the source of the fragment manager in showScreen.
     */
    public MainActivity activity;

    /**
     * Created in onViewCreated. Every query in this fragment goes through it, so no lookup can run
     * before the view is created.
     */
    public ActivationDatabase db;

    public TextView travelNoView;
    public TextView fromStationView;
    public TextView toStationView;
    public TextView subclassView;
    public TextView scheduleView1;
    public TextView scheduleView2;
    public TextView timeView;
    public TextView distanceView;
    public TextView directionView;
    public TextView resultView;
    public TextView remarkView;
    public TextView classTypeView;
    public ConstraintLayout detailsLayout;
    public EditText ticketsNoInput;

    /**
     * Holds the view received by the listener in onViewCreated, so a reopened fragment can remove
     * it from the container before a new request.
     */
    public d.a.a.e adView;

    /**
     * Station names, not ids; an empty string means no station is chosen. onPause turns them into
     * ids and the restore path turns the ids back into names.
     */
    public String fromStation = "";
    public String toStation = "";
    public String profileName = "";
    public String profileId = "";
    /**
     * The exact string "-1" means no travel is chosen; the click handlers and refreshViews all
     * test for that value.
     */
    public String travelId = "-1";
    public String classId = "";
    /**
     * Empty until a price is calculated. Any new travel, station or profile resets it, so the
     * improve-result button then asks for a fresh calculation.
     */
    public String price = "";
    /**
     * The second value from calculatePrice. It is shown in the remark and passed to
     * changeSchActivity, and a value below 1 makes the total print with one decimal.
     */
    public float roundation = 0;
    /**
     * The distance between the chosen stations with one decimal in Locale.US, for example "12.5".
     * It is empty while the travel or either station is missing, and the price handler refuses to
     * calculate then.
     */
    public String distance = "";
    /**
     * The ticket count as text. It is written only after a valid calculation and is put back into
     * ticketsNoInput by refreshViews.
     */
    public String ticketsNo = "";

    /**
     * Reads the same five keys that onSaveInstanceState writes. onViewCreated also calls it
     * directly when a bundle exists, and by then the views are bound, so refreshViews can run
     * here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        G = true;
        if(savedInstanceState!=null){
            fromStation = savedInstanceState.getString("FROM_Int");
            toStation = savedInstanceState.getString("TO_Int");
            travelId = savedInstanceState.getString("TRAVEL_ID");
            profileId = savedInstanceState.getString("ProfileID");
            ticketsNo = savedInstanceState.getString("TICKETS_NO_STRING");
            refreshViews();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

         // Only a cancelled result is ignored. The switch uses resultCode, with the same numbers
         // that the pickers pass to listviewActivity as reqCode.
         if(resultCode!=Activity.RESULT_CANCELED) {
            switch (resultCode) {
                // A new travel makes both stations, the details and the price stale. The chosen
                // name is first mapped to its id, then the class and its default profile are
                // loaded through loadProfile.
                case 1:
                    travelNoView.setText(A(R.string.travel_no) + ": " + data.getStringExtra("selected"));
                    travelId = data.getStringExtra("selected");
                    travelId = db.getTravelId(travelId);
                    String classType = db.getClassNameByTravelId(travelId);
                    classId = db.getClassId(classType);
                    loadProfile();
                    classTypeView.setText(classType);
                    fromStation = "";
                    toStation = "";

                    classId = "";
                    fromStationView.setText(A(R.string.frm_station));
                    toStationView.setText(A(R.string.to_station));
                    resultView.setText("");
                    remarkView.setText("");
                    detailsLayout.setVisibility(View.GONE);
                    price = "";
                    break;
                // The to station must come after the from station on this travel, so picking a new
                // from station clears the to station and the result.
                case 380:
                    fromStation = data.getStringExtra("selected");
                    fromStationView.setText(A(R.string.frm_station) + ": " + fromStation);
                    toStation = "";
                    toStationView.setText(A(R.string.to_station));
                    resultView.setText("");
                    detailsLayout.setVisibility(View.GONE);
                    remarkView.setText("");
                    price = "";
                    break;
                // Both stations are now set, so updateDetails fills in the schedules, the duration
                // and the distance that the price calculation needs.
                case 381:
                    toStation = data.getStringExtra("selected");
                    toStationView.setText(A(R.string.to_station) + ": " + toStation);
                    updateDetails();
                    resultView.setText("");
                    remarkView.setText("");
                    price = "";
                    break;
                // A new profile keeps the stations and details but drops the old price, since the
                // fare depends on the profile.
                case 382:
                    profileName = data.getStringExtra("selected");
                    subclassView.setText(A(R.string.classs) + ": " + profileName);
                    profileId = db.getProfileId(profileName);
                    resultView.setText("");
                    price = "";
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_prices, container, false);
    }


    /**
     * The keys must match those in onActivityCreated. Price and distance are not saved:
     * refreshViews recomputes the distance, and the price needs a new calculation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putString("FROM_Int", fromStation);
        outState.putString("TO_Int", toStation);
        outState.putString("TRAVEL_ID", travelId);
        outState.putString("ProfileID", profileId);
        outState.putString("TICKETS_NO_STRING", ticketsNo);
    }


    //--------------------------------------
    @Override
    public void onPause() {

        // On pause, the selection is saved as "fromId,toId,travelId,profileName,tickets,". Missing
        // stations are written as "-1" so onViewCreated can split the string and map the fields
        // back by position.
        G = true;
        /**
         * store history to be retreevd
         */
        String historyString = "";
        // Stations are stored by id through getStationId. An empty name becomes "-1", which the
        // restore path maps back to no station.
        if(fromStation.equals("")){
            historyString+="-1,";
        }else{
            historyString+=db.getStationId(fromStation)+",";
        }if(toStation.equals("")){
            historyString+="-1,";
        }else{
            historyString+=db.getStationId(toStation)+",";
        }

        // Written as it is, so "-1" restores the no-travel state.
        historyString+=travelId+",";

        // Field 3 is the profile name; the restore path looks it up with getProfileId.
        historyString+=profileName+",";
        /**
         * store number of tickets
         */
        historyString+=ticketsNo+",";
        // Overwrites the single stored history on every pause. onViewCreated reads it back when no
        // bundle is present.
        db.updateSetting("prices_history",historyString);
        db.updateSetting("last_fragment","prices");


    }

    /**
     * Binds the views, requests the banner, wires the click handlers, then restores the selection,
     * from prices_history on a fresh start or from the bundle otherwise, and ends with
     * refreshViews.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        // Each view creation builds a new database helper over the hosting activity.
        db = new ActivationDatabase(activity);
        //--------------
        LinearLayout adProgress = view.findViewById(R.id.ad_prices_progress);
        final LinearLayout prices_adView = view.findViewById(R.id.prices_banner_adView);
        // Only e and f act. e adds the view it receives to the container, stores it in adView and
        // hides the progress bar; f only hides the progress bar.
        d.a.a.f listener = new d.a.a.f() {
            @Override
            public void a(d.a.a.e adView) {

            }

            @Override
            public void b(d.a.a.e adView) {

            }

            @Override
            public void c(d.a.a.e adView) {

            }

            @Override
            public void d(d.a.a.e adView) {

            }

            @Override
            public void e(d.a.a.e adView) {
                prices_adView.addView(adView);
                PricesFragment2.this.adView = adView;
                adProgress.setVisibility(View.GONE);

            }

            @Override
            public void f(d.a.a.o adColonyZone) {
                adProgress.setVisibility(View.GONE);
            }
        };
        /**
         * refresh ad while reopening this fragment
         */
        if(prices_adView.getChildCount()>0){
            // When the container already has a child, the kept view is removed before the new
            // request below.
            prices_adView.removeView(adView);
        }
        d.a.a.a.j(
                A(R.string.adcolony_ad_zone_prices_banner),
                listener, d.a.a.d_2.c);
        //--------------
        travelNoView = view.findViewById(R.id.prices_travel_selected);
        fromStationView = view.findViewById(R.id.prices_fromstation_selected);
        toStationView = view.findViewById(R.id.prices_tostation_selected);
        subclassView = view.findViewById(R.id.prices_subclass_selected);
        Button calcPrice = view.findViewById(R.id.prices_calc);
        detailsLayout = view.findViewById(R.id.prices_details);
        scheduleView1 = view.findViewById(R.id.prices_details_sch_1);
        scheduleView2 = view.findViewById(R.id.prices_details_sch_2);
        timeView = view.findViewById(R.id.prices_details_time);
        distanceView = view.findViewById(R.id.prices_details_distance);
        directionView = view.findViewById(R.id.prices_details_direction);
        remarkView = view.findViewById(R.id.prices_remark);
        TextView improveResult = view.findViewById(R.id.prices_improve_result);
        resultView = view.findViewById(R.id.prices_result);
        ticketsNoInput = view.findViewById(R.id.prices_tickets_no);
        classTypeView = view.findViewById(R.id.prices_class_type);
        TextView moveToSearch = view.findViewById(R.id.prices_moveto_search);
        TextView moveToShareLocation = view.findViewById(R.id.prices_moveto_share_my_loc);


        //---------------lsitenerrrrrrrrrrrrrrrrrrrrrrrrrr-----------------

        improveResult.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A price exists only after calcPrice has passed all of its checks, so the user is
                // asked to calculate first.
                if(price.equals("")){
                    Toast.makeText(activity,R.string.plz_calc_price_first,Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(activity, changeSchActivity.class);
                    intent.putExtra("type", "price");
                    // Builds one label from the current selections, for example the coast string,
                    // then "A-B", the class name and "[profile]", with A and B being the station
                    // names.
                    intent.putExtra("direction_class_profile",activity.getString(R.string.coast)+" "+ fromStation+"-"+ toStation+" "+classTypeView.getText().toString()+" ["+ profileName +"]");
                    intent.putExtra("price", price);
                    intent.putExtra("roundation", roundation);
                    activity.startActivity(intent);
                }
            }
        });
        moveToSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showScreen(PricesFragment2.this, "search");
            }
        });

        moveToShareLocation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showScreen(PricesFragment2.this, "share_my_location");
            }
        });

        //--------------------------------------------------------

        //to select the travel

        travelNoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * open the list view activity by special intent to serve getting data from sql statements
                 */
                Intent intent = new Intent(activity, listviewActivity.class);
                // The list screen gets a base query plus search and order fragments. It returns
                // the chosen travel name under "selected", which case 1 maps to an id.
                intent.putExtra("query", "select travelname from travels where id>01");
                intent.putExtra("search_query", " travelname like '%");
                intent.putExtra("order_query", " order by travelname");
                intent.putExtra("reqCode",1);
                intent.putExtra("type","general_query");
                startActivityForResult(intent, 1);
            }
        });

        fromStationView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A travel with a resolved class type is needed, because the station list is
                // filtered by travelId.
                if (travelId.equals("-1") || classTypeView.getText().toString().equals("")) {
                    Toast.makeText(activity, R.string.select_travel, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(activity, listviewActivity.class);
                    intent.putExtra("type", "general_query");
                    // Lists the travel's stations in travelsdata row order, which the to-station
                    // picker relies on.
                    intent.putExtra("query", "select stations.stationname from stations,travelsdata where travelsdata.stationid=stations.id and travelsdata.travelid=" + travelId);
                    intent.putExtra("search_query", "  stations.stationname like'%");
                    intent.putExtra("order_query", " order by travelsdata.id ");
                    intent.putExtra("reqCode", 380);
                    startActivityForResult(intent, 380);
                }
            }
        });

        toStationView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromStation.equals("")) {
                    Toast.makeText(activity, R.string.select_from_station, Toast.LENGTH_SHORT).show();
                } else {
                    String fromStationRowId = "";
                    // Looks up the travelsdata row id of the from station. The loop keeps the last
                    // match, and if there is none fromStationRowId stays empty.
                    Cursor cursor = db.runQuery("select id from travelsdata where travelid=" + travelId + " and stationid=" + db.getStationId(fromStation));
                    while (cursor.moveToNext()) {
                        fromStationRowId = cursor.getString(0);
                    }
                    cursor.close();
                    Intent intent = new Intent(activity, listviewActivity.class);
                    intent.putExtra("type", "general_query");
                    // Only rows with a larger travelsdata id than the from station's row are
                    // offered, so the to station comes later on the same travel. For example, with
                    // the from station on row 14, rows from 15 upward are listed.
                    intent.putExtra("query", "select stations.stationname from stations,travelsdata where travelsdata.stationid=stations.id and  travelsdata.id>" + fromStationRowId + " and  travelsdata.travelid=" + travelId);
                    intent.putExtra("search_query", "  stations.stationname like'%");
                    intent.putExtra("order_query", " order by travelsdata.id ");
                    intent.putExtra("reqCode", 381);
                    startActivityForResult(intent, 381);

                }
            }
        });

        subclassView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (travelId.equals("-1") || classTypeView.getText().toString().equals("")) {
                    Toast.makeText(activity, R.string.select_travel, Toast.LENGTH_SHORT).show();
                } else {

                    Intent intent = new Intent(activity, listviewActivity.class);
                    intent.putExtra("type", "general_query");
                    // Lists only the profiles linked through classes_profiles to the class of the
                    // selected travel.
                    intent.putExtra("query", "select profiles.profilename from profiles,classes_profiles,classes,travels where  classes_profiles.profileid=profiles.id and classes_profiles.classid=classes.id and travels.classid=classes.id and travels.id=" + travelId);
                    intent.putExtra("search_query", "  profiles.profilename like'%");
                    intent.putExtra("order_query", " order by profiles.profilename ");
                    intent.putExtra("reqCode", 382);
                    startActivityForResult(intent, 382);
                }
            }
        });

        calcPrice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: travel, then both stations together with a distance,
                // then a profile. The first one that fails shows its toast and stops.
                if(travelId.equals("-1")){
                    Toast.makeText(activity,R.string.select_travel,Toast.LENGTH_SHORT).show();
                }else if(fromStation.equals("")||toStation.equals("")||distance.equals("")){
                    Toast.makeText(activity,R.string.plz_select_both,Toast.LENGTH_SHORT).show();
                }else if(profileName.equals("")){
                    Toast.makeText(activity,R.string.unfinished_note,Toast.LENGTH_SHORT).show();
                }else{
                    int tickets = 0;
                    // Empty or non-numeric input throws, and the exception is swallowed, so
                    // tickets stays 0 and the check below rejects it.
                    try{
                        tickets = Integer.parseInt(ticketsNoInput.getText().toString().trim());
                    }catch(RuntimeException e){}

                    // Zero and any count above 600 are rejected before ticketsNo or price is
                    // touched.
                    if(tickets==0||tickets>600){
                        Toast.makeText(activity,A(R.string.tickets_no_not_valid),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ticketsNo = Integer.toString(tickets);
                    double distnc = Double.parseDouble(distance);
                    // The unit price is read from index 0 and the rounding value from index 1,
                    // both parsed from strings.
                    ArrayList<String> priceData = db.calculatePrice(distnc,profileId);
                    double priceVal = Double.parseDouble(priceData.get(0));
                    price = Double.toString(priceVal);
                    roundation = Float.parseFloat(priceData.get(1));
                    remarkView.setText(A(R.string.price_may_differs)+" "+roundation+" "+A(R.string.LE)+" "+ A(R.string.round_note));
                    String sum = "";
                    // With roundation below 1 the total gets one decimal; otherwise %s prints the
                    // double as it is. For example, priceVal 2.5, 3 tickets and roundation 0.5
                    // give "2.5 x 3 = 7.5" followed by the currency label.
                    String strFormat =roundation<1?"%.1f": "%s";
                    sum = String.format(Locale.ENGLISH,strFormat,priceVal*tickets);
                    // The multiplication is spelled out only when more than one ticket is bought;
                    // with one ticket only the total is shown.
                    sum = (tickets>1?priceVal+" x "+tickets+" = ":"")+sum+" "+A(R.string.LE);
                    resultView.setText(sum);
                }
            }

});

        // No bundle means a fresh start, so the last selection comes from the prices_history
        // setting instead.
        if (savedInstanceState == null) {
            /**
             * retrieve last values entered if destroied and recreated
             */

            String[] last = db.getSetting("prices_history").split(",", -1);
            if(last[0].equals("-1")){
                fromStation="";
            }else{
                fromStation = db.getStationName(last[0]);
            }
            if(last[1].equals("-1")){
                toStation = "";
            }else{
                toStation = db.getStationName(last[1]);
            }
            // The travel id is kept as stored, so "-1" restores the no-travel state.
            travelId = last[2];
            if(travelId.equals("-1")){
                String classType = db.getClassNameByTravelId(travelId);
                classTypeView.setText(classType);
                classId = db.getClassId(classType);
            }
            if(last[3].equals("-1")){
                profileId = "";
                profileName="";
            }else{
                // Only the name is stored, so the id is looked up again; refreshViews later shows
                // the profile by that id.
                profileName = last[3];
                profileId = db.getProfileId(profileName);
            }
            ticketsNo = last[4]; /**tickets number
             */
        }else{
            // With a bundle, restoring is left to onActivityCreated, which also calls refreshViews
            // itself.
            onActivityCreated(savedInstanceState);
        }
        // refreshViews rebuilds every label from the fields. It also recomputes distance and
        // loads the default profile when a travel is set without one.
        refreshViews();

        activity.setTitle(A(R.string.app_name)+"-"+A(R.string.coast));
    }

    /**
     * Takes the first profile of classId as the default, sets profileId, profileName and the
     * subclass label. With no match, the name and label become empty while profileId keeps its
     * previous value.
     */
    public final void loadProfile(){
        String query = "select classes_profiles.profileid,profiles.profilename from classes_profiles,profiles where classes_profiles.profileid=profiles.id and classes_profiles.classid="+ classId + " limit 1";
        Cursor cursor = db.runQuery(query);
        String name = "";
        while(cursor.moveToNext()){
            profileId = cursor.getString(0);//id
            name = cursor.getString(1);//name


        }
        cursor.close();
        profileName = name;
        subclassView.setText(name);

    }
    /**
     * Fills the details panel from the two stations' schedule values, which are minute counts. A
     * negative difference means the trip crosses midnight, so 1440 is added; for example,
     * departure 1400 and arrival 20 give -1380 + 1440 = 60 minutes.
     */
    public final void updateDetails(){
        detailsLayout.setVisibility(View.VISIBLE);
        // A format_24 value of "0" shows the times in 12-hour form; the duration is always
        // formatted with false.
        boolean twelveHour =db.getSetting("format_24").equals("0");
        String sch1 = getSchedule(travelId,fromStation);
        String sch2 = getSchedule(travelId,toStation);
        scheduleView1.setText(A(R.string.departure) +" "+fromStation+" "+ AppUtils.formatMinutes(sch1, twelveHour,activity));
        scheduleView2.setText(A(R.string.arrival) +" "+toStation+" "+ AppUtils.formatMinutes(sch2, twelveHour,activity));
        int duration = Integer.parseInt(sch2)-Integer.parseInt(sch1);
        String resultVal = Integer.toString(duration<0?(duration+1440):duration);
        resultVal = AppUtils.formatMinutes(resultVal, false,activity);
        timeView.setText("مدة الرحلة " + resultVal);
        // Uses the database's average distance between the two station ids, kept with one decimal
        // in Locale.US so that Double.parseDouble in the price handler can read it back.
        distance = String.format(Locale.US, "%.1f", db.getAverageDistance(db.getStationId(fromStation), db.getStationId(toStation)));
        distanceView.setText(A(R.string.distance) + " " + distance + " " + A(R.string.km));
        directionView.setText(A(R.string.the_direction) +" " + db.getTravelRoute(travelId));

    }
    /**
     * Returns the schedule of the named station on the given travel. If several rows match the
     * last one wins, and with none the result is empty.
     */
    public final String getSchedule(String trvlId,String station){
        Cursor cursor = db.runQuery("select travelsdata.schedule from travelsdata,stations where travelsdata.travelid="+ trvlId +" and travelsdata.stationid=stations.id and stations.stationname='"+ station +"'");
        String schedule = "";
        while(cursor.moveToNext()){

            schedule = cursor.getString(0);
        }
        cursor.close();
        return schedule;
    }

    /**
     * Rebuilds every label from the fields and recomputes the values that depend on them, such as
     * the class and the distance.
     */
    public final void refreshViews(){
        // A "-1" in either station field is treated as no station.
        if(fromStation.equals("-1"))
            fromStation="";
        if(toStation.equals("-1"))
            toStation = "";
        //-----------------------------------------------

        fromStationView.setText(A(R.string.frm_station) +(fromStation.equals("")?"":": ")+ fromStation );
        toStationView.setText(A(R.string.to_station)+(toStation.equals("")?"":": ")+  toStation);
        if(!travelId.equals("-1")){
            travelNoView.setText(A(R.string.travel_no)+": "+db.getTravelName(travelId));
            String classType = db.getClassNameByTravelId(travelId);
            classTypeView.setText(classType);
            classId = db.getClassId(classType);
            // A profile restored or picked by the user stays; only a missing one gets the default.
            if(profileId.equals(""))loadProfile();
        }else{
            // With no travel, the class label and profileId are cleared, so the subclass label
            // below ends up empty.
            travelNoView.setText(A(R.string.travel_no));
            classTypeView.setText("");
            profileId = "";
        }
        //-4- update---------deitals layout values----------------------
        if((!travelId.equals("-1")&&!fromStation.equals("")&&!toStation.equals(""))){
            distance = String.format(Locale.US,"%.1f",db.getAverageDistance(db.getStationId(fromStation),db.getStationId(toStation)));
            updateDetails();
        }else{
            distance="";
        }

        // The label is rebuilt from profileId through getProfileName instead of from profileName.
        subclassView.setText(profileId.equals("")?"":(A(R.string.classs)+": ")+ db.getProfileName(profileId));

        // ticketsNo changes only after a valid calculation, so a count typed but never calculated
        // is replaced by the last calculated one.
        ticketsNoInput.setText(ticketsNo);

        //--------------------------------------------------------
    }

    /**
     * Replaces the fragment in R.id.screen_area with the search or share-location screen, tagged
     * with the same name. Any other value of what leaves the screen unchanged.
     */
    public static void showScreen(PricesFragment2 screen, String what){
        Fragment fragment = null;
        String viewName = "";
        switch(what){
            case"search":
                fragment = new SearchFragment();
                viewName = "search";
                break;
            case "share_my_location":
                fragment = new ShareLocationFragment();
                viewName = "share_my_location";
                break;
        }
        if (fragment != null) {
            FragmentManager fm = screen.activity.getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.screen_area, fragment, viewName).commit();
        }
    }
}
