/*
 * Shows one prompt screen whose text, buttons and outcome depend on the "type" extra of the
 * starting intent: welcome, update_first, permissions, watch_ad, enable location or
 * tracking_timeout. onCreate fills the layout for that type and installs click listeners that each
 * switch on the same type field, so type must be set before any button is pressed. Most choices
 * call saveDismissSetting, which writes the checkbox state into the settings row for that type
 * through ActivationDatabase, then finish, sometimes after setResult with code 87 or 90 for the
 * caller. onDestroy clears the ready flag on the shared application object.
 */
package com.dorridex.trains;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.b.k.j;

import d.a.a.a;
import d.a.a.d_2;
import d.a.a.e;
import d.a.a.f;
import d.a.a.o;
import app.activation.ActivationDatabase;

public class SimpleUserInterface extends j {
    /**
     * Value of the "type" extra, read by every listener and by saveDismissSetting to choose a
     * branch and a settings key.
     */
    public String type;
    /**
     * Application context cast to globalVar in onCreate; its ready flag is set false in onDestroy.
     */
    public globalVar app;
    /**
     * Holds the e instance passed to the listener's e callback, so it can later be removed from
     * adContainer.
     */
    public e adView;

    public Button activeButton;
    /**
     * Its checked state is what saveDismissSetting stores, as "1" when checked and "0" when not.
     */
    public CheckBox neverAskCheckBox;
    public ActivationDatabase database;
    /**
     * Written to and read from the "QUERY" bundle key so it survives the activity being recreated.
     */
    public String query="";
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != Activity.RESULT_CANCELED)
        if(resultCode== 450){
            String trainId= data.getStringExtra("pretravelid");
            Intent intent= new Intent(SimpleUserInterface.this, MainActivity.class);
            intent.putExtra("TRAVEL_ID", trainId);
            intent.putExtra("type", "back_from_advanced_search");
            startActivity(intent);
            finish();
        }
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // With a null bundle, query keeps its current value.
        if(savedInstanceState!=null){
            query= savedInstanceState.getString("QUERY");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("QUERY", query);
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the whole screen from the type extra; the listeners set up here are the only paths
     * that end the prompt besides leaving it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_user_interface);
        t().m(true);
        t().q(R.drawable.ic_launcher);
        t().n(true);
        // Created before any listener is attached, because saveDismissSetting and both watch_ad
        // branches write through it.
        database= new ActivationDatabase(this);
        a.g(this, getString(R.string.adcolony_app_id), getString(R.string.adcolony_ad_zone_simple_banner));
        final LinearLayout adProgress= findViewById(R.id.ad_simple_progress);
        final LinearLayout adContainer= findViewById(R.id.simple_banner_adView);
        // The e callback puts the delivered view into adContainer, keeps it in adView and hides
        // the progress row; the f callback only hides the progress row; the other four callbacks
        // do nothing.
        final f adListener=new f() {
            @Override
            public void e(e ad) {

                adContainer.addView(ad);
                adView=ad;
                adProgress.setVisibility(View.GONE);

            }

            @Override
            public void f(o zone) {
                adProgress.setVisibility(View.GONE);

            }

            @Override
            public void a(e ad) {
            }

            @Override
            public void b(e ad) {
            }

            @Override
            public void c(e ad) {
            }

            @Override
            public void d(e ad) {
            }
        };
        // Removes the view kept by an earlier e callback when the container already holds
        // children, before a new request is made.
        if(adContainer.getChildCount()>0)
            adContainer.removeView(adView);

        // a.j gets the same zone string that was passed to a.g, plus adListener.
        a.j(getString(R.string.adcolony_ad_zone_simple_banner), adListener, d_2.c);
        app = ((globalVar)getApplicationContext());
        ImageView image;
        Button helperButton;
        Button standByButton;
        String body;
        TextView bodyText;

        image = findViewById(R.id.simple_image);
        activeButton = findViewById(R.id.buttonActive);
        standByButton = findViewById(R.id.buttonStandby);
        helperButton= findViewById(R.id.buttonHelper);
        neverAskCheckBox = findViewById(R.id.dont);
        bodyText =findViewById(R.id.body);

        Intent intent = getIntent();
        // Every switch below has branches only for known values, so an unrecognized type keeps the
        // layout defaults, and only the stand-by button does anything, finishing the screen.
        type = intent.getStringExtra("type");
        setTitle(getString(R.string.google_play_app_name));

        switch (type) {
            case "welcome":
                helperButton.setVisibility(View.VISIBLE);
                activeButton.setVisibility(View.VISIBLE);
                standByButton.setVisibility(View.VISIBLE);
                bodyText.setVisibility(View.VISIBLE);

                neverAskCheckBox.setText(getString(R.string.donot_show_again));
                body=getString(R.string.welcome_to)+" "+getString(R.string.app_name);
                bodyText.setText(body);
                helperButton.setText(getString(R.string.search));
                standByButton.setText(getString(R.string.share_my_travel));
                activeButton.setText(getString(R.string.coast));
                image.setImageDrawable(getResources().getDrawable(R.drawable.ic_launcher));
                break;
            // The version shown comes from the "version_name" extra of the starting intent.
            case "update_first":
                body=getString(R.string.app_name)+" "+getString(R.string.not_updated) +"\n"+getString(R.string.version)+ " "+intent.getStringExtra("version_name") + " "+getString(R.string.available_now);
                bodyText.setText(body);
                helperButton.setVisibility(View.GONE);
                setTitle(getString(R.string.google_play_app_name));
                activeButton.setText(R.string.update_now);
                activeButton.setVisibility(View.VISIBLE);
                standByButton.setVisibility(View.VISIBLE);
                standByButton.setText(getString(R.string.not_now));
                neverAskCheckBox.setText(R.string.donot_show_again);
                break;
            // The checkbox is hidden here, so the user cannot change the state that
            // saveDismissSetting later records.
            case "permissions":
                helperButton.setVisibility(View.INVISIBLE);
                neverAskCheckBox.setVisibility(View.INVISIBLE);
                body=getString(R.string.some_permissions_missing);
                bodyText.setText(body);
                neverAskCheckBox.setText(R.string.never_ask_again);
                activeButton.setText(R.string.add_permission);
                standByButton.setText(R.string.no_thanks);
                break;
            // The checkbox starts checked, so accepting without touching it stores "1" under the
            // ask_before_watch_ad key.
            case "watch_ad":
                body="لتحصل على الميزه شاهد هذا الفيديو الاعلانى القصير";
                bodyText.setText(body);
                helperButton.setVisibility(View.GONE);
                activeButton.setText(R.string.ok);
                activeButton.setVisibility(View.VISIBLE);
                standByButton.setVisibility(View.VISIBLE);
                standByButton.setText(getString(R.string.no_thanks));
                neverAskCheckBox.setText("السؤال فى كل مره");
                neverAskCheckBox.setChecked(true);
                image.setImageDrawable(getResources().getDrawable(R.drawable.ic_launcher));
                break;
            // No button calls saveDismissSetting for this type, so it never writes to the settings
            // table.
            case "enable location":
                helperButton.setVisibility(View.INVISIBLE);
                bodyText.setText(R.string.to_wrk_prperly_loc_serv_shld_enabled);
                neverAskCheckBox.setVisibility(View.INVISIBLE);
                activeButton.setText(R.string.enable_loc_service);
                standByButton.setText(R.string.no_thanks);
                break;
            case "tracking_timeout":
                helperButton.setVisibility(View.INVISIBLE);
                bodyText.setText(getString(R.string.msg_tr_timeout));
                neverAskCheckBox.setText(R.string.never_ask_again);
                activeButton.setText(R.string.sw_sources);
                standByButton.setText(R.string.no_thanks);
                break;
        }


        // Each handled branch ends by finishing the screen; types without a case do nothing here.
        activeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (type){
                    // Records the choice both through saveDismissSetting and as watch_ad = "1",
                    // then returns code 90 with watch_ad set to true.
                    case "watch_ad":
                        saveDismissSetting(SimpleUserInterface.this);
                        database.updateSetting("watch_ad", "1");
                        Intent watchAdIntent= new Intent();
                        watchAdIntent.putExtra("watch_ad", true);
                        setResult(90, watchAdIntent);
                        finish();
                        break;

                    // The welcome buttons all return code 87 and differ only in the fragment
                    // value: prices here, share_my_location for stand-by and search for the helper
                    // button.
                    case "welcome":
                        saveDismissSetting(SimpleUserInterface.this);
                        Intent intent= new Intent();
                        intent.putExtra("fragment", "prices");
                        setResult(87, intent);
                        finish();
                        break;

                    case "update_first":
                        saveDismissSetting(SimpleUserInterface.this);
                        // Open the store page, falling back to the second URL if the first cannot be handled
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(getString(R.string.url_header_1) + getPackageName())));
                        } catch (RuntimeException ex) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(getString(R.string.url_header_2) + getPackageName())));
                        }
                        finish();
                        break;

                    case "tracking_timeout":
                        // Opens the system location source settings without saving the checkbox
                        // state.
                        Intent locIntent= new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(locIntent);
                        finish();
                        break;

                    case"enable location":
                        Intent locSourceIntent= new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(locSourceIntent);
                        finish();
                        break;

                    case "permissions":
                        saveDismissSetting(SimpleUserInterface.this);
                        // Opens this app's details page in system settings; the package URI built
                        // from getPackageName selects the app.
                        Intent permissionIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(permissionIntent);
                        finish();
                        break;
                }

            }
        });

        // After the per-type branch, finish() runs for every type, including types that have no
        // case.
        standByButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (type){
                    case "update_first":
                        saveDismissSetting(SimpleUserInterface.this);
                        break;

                    case "watch_ad":
                        saveDismissSetting(SimpleUserInterface.this);
                        // Records the decline as watch_ad = "0", the opposite of the active
                        // button's "1".
                        database.updateSetting("watch_ad", "0");
                        finish();
                        break;

                    case "tracking_timeout":
                        saveDismissSetting(SimpleUserInterface.this);
                        break;

                    case "welcome":
                        saveDismissSetting(SimpleUserInterface.this);
                        Intent intent= new Intent();
                        intent.putExtra("fragment", "share_my_location");
                        setResult(87, intent);
                        finish();
                        break;

                    case "permissions":
                        saveDismissSetting(SimpleUserInterface.this);
                    break;
                }
                finish();
            }
        });

        // Acts only for welcome; for every other type the switch above set this button to GONE or
        // INVISIBLE.
        helperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if("welcome".equals(type)){
                    saveDismissSetting(SimpleUserInterface.this);
                    Intent intent= new Intent();
                    intent.putExtra("fragment", "search");
                    setResult(87, intent);
                    finish();
                }
            }
        });

        // For tracking_timeout, update_first and permissions, checking the box disables the active
        // button and paints it disabledColor, and unchecking restores it with colorPrimary;
        // welcome and watch_ad ignore the change.
        neverAskCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch(type){
                    case "welcome":
                        break;
                    case "watch_ad":
                        break;

                    case "tracking_timeout":
                        if(neverAskCheckBox.isChecked()){
                            activeButton.setEnabled(false);
                            activeButton.setBackgroundColor(getResources().getColor(R.color.disabledColor));
                        }else {
                            activeButton.setEnabled(true);
                            activeButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        }
                        break;

                    case "update_first":
                        if(neverAskCheckBox.isChecked()){
                            activeButton.setEnabled(false);
                            activeButton.setBackgroundColor(getResources().getColor(R.color.disabledColor));
                        }else {
                            activeButton.setEnabled(true);
                            activeButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        }
                        break;

                    case "permissions":
                        if(neverAskCheckBox.isChecked()){
                            activeButton.setEnabled(false);
                            activeButton.setBackgroundColor(getResources().getColor(R.color.disabledColor));
                        }else {
                            activeButton.setEnabled(true);
                            activeButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        }
                        break;
                }

            }
        });

    }

    // Stores the checkbox state in the settings row that belongs to the current dialog type
    public static void saveDismissSetting(SimpleUserInterface simpleUserInterface){

        // The same "1"/"0" encoding is used for every type.
        String neverAsk=simpleUserInterface.neverAskCheckBox.isChecked()?"1":"0";
        String query="";
        String key=simpleUserInterface.type;

        // Each type maps to one settings row; for example update_first with the box checked builds
        // update settings set value='1' where key='nevershow_update_window'.
        switch (key){
            case "welcome":
                key= "key='never_show_welcome'";
                break;

            case "update_first":
                key= "key='nevershow_update_window'";
                break;

            case "permissions":
                key= "key='neverask_permission'";
                break;

            case "watch_ad":
                key= "key='ask_before_watch_ad'";
                break;

            case "tracking_timeout":
                key= "key='neverask_tracking_timeout'";
                break;

            default:
                key="";
        }

        query= "update settings set value='"+neverAsk+"' where "+key;
        simpleUserInterface.database.executeSql(query);

    }

    @Override
    public void onDestroy() {
        // Runs whenever this screen is destroyed, so each finish() above also ends up clearing the
        // ready flag.
        app.ready=false;
        super.onDestroy();
    }
}
