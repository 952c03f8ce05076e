/*
 * Lets the user pick either a time range (tab 0, hour and minute for a start and an end) or a
 * single hour count (tab 1, start only), and returns "tab.fromMinutes.toMinutes." with result code
 * 6. Tapping a field records it in selectedField, highlights it and swaps the field panel for the
 * picker panel. The return button converts the picked value to minutes, stores it in fromMinutes
 * or toMinutes and relabels that field. Moving between tabs 0 and 1 clears fromMinutes. All four
 * state ints are saved and restored when the activity is recreated.
 */
package com.dorridex.trains;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.constraintlayout.widget.ConstraintLayout;

import c.b.k.j;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;

public class timePickerActivity extends j {
    public TabLayout tabLayout;
    public TextView fromText, toText;
    public Button selectButton;
    public TimePicker timePicker;
    public NumberPicker hourPicker;
    public ConstraintLayout fieldsLayout, pickerLayout;
    public Button  returnButton;

    /**
     * On tab 0 this is minutes since midnight (13:45 gives 825); on tab 1 it is whole hours times
     * 60. A fromMinutes of 0 also means "nothing picked" for the from label, so a picked 00:00
     * counts as unpicked.
     */
    public int fromMinutes = 0 , toMinutes = 0;
    /**
     * 1 is the from field and 2 the to field; the return button fills whichever is set.
     */
    public int selectedField = 1;
    /**
     * 0 or 1; written by the tab listener and by restored state, and read by showPicker and the
     * return button to choose a picker.
     */
    public int selectedTab = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_picker);
        t().m(true);
        t().q(R.drawable.ic_launcher);
        t().n(true);

        timePickerActivity.this.setTitle(getString(R.string.google_play_app_name));

        AdView adView = findViewById(R.id.time_picker_banner_adView);
        MobileAds.initialize(getApplicationContext(),getString(R.string.app_admob_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.a(adRequest);


        tabLayout = findViewById(R.id.time_tab);
        fromText = findViewById(R.id.from_txt);
        toText = findViewById(R.id.to_txt);
        selectButton = findViewById(R.id.select_time);
        timePicker = findViewById(R.id.time_picker);
        hourPicker = findViewById(R.id.time_hour_picker);
        hourPicker.setMinValue(0);
        // The range 0 to 24 lets the hour-count tab return up to 24 * 60 = 1440 minutes.
        hourPicker.setMaxValue(24);
        fieldsLayout= findViewById(R.id.fields_layout);
        pickerLayout = findViewById(R.id.picker_layout);
        returnButton = findViewById(R.id.return_time);

        TabLayout.d_2 tabListener = new TabLayout.d_2() {
            @Override
            public void a(TabLayout.g tab) {
                // No implementation

            }

            @Override
            public void b(TabLayout.g tab) {
                // No implementation

            }

            @Override
            public void c(TabLayout.g tab) {
                if (tab == tabLayout.g(0)) {
                    // A value picked on the other tab means something else here, so it is dropped.
                    if (selectedTab == 1) fromMinutes = 0;
                    selectedTab = 0;
                    fieldsLayout.setVisibility(View.VISIBLE);
                    pickerLayout.setVisibility(View.GONE);
                    toText.setVisibility(View.VISIBLE);
                    // The default label is restored only while nothing has been picked, so a
                    // chosen time survives the picker panel.
                    if (fromMinutes == 0){
                    fromText.setText(getString(R.string.from_time));}
                    selectButton.setVisibility(View.VISIBLE);

                } else if (tab == tabLayout.g(1)) {
                    fieldsLayout.setVisibility(View.VISIBLE);
                    pickerLayout.setVisibility(View.GONE);
                    selectButton.setVisibility(View.VISIBLE);
                    if (selectedTab == 0) fromMinutes = 0;
                    selectedTab = 1;
                    // Tab 1 has no end time, so the to field is hidden; toMinutes keeps its old
                    // value and is still sent by the select button.
                    toText.setVisibility(View.GONE);
                    if (fromMinutes == 0)
                    fromText.setText(getString(R.string.in_comming_time));

                }

            }
        };
        // register the tab listener only once
        if (!tabLayout.G.contains(tabListener)) {
            tabLayout.G.add(tabListener);
        }

        fromText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedField = 1;
                highlightField(timePickerActivity.this, 1);
                showPicker(timePickerActivity.this);

            }
        });
        toText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedField = 2;
                highlightField(timePickerActivity.this, 2);
                showPicker(timePickerActivity.this);
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prefix is set only on tab 1 and goes after the hour, so the label reads as a
                // count from now.
                String prefix = "";
                if (selectedField == 1) {
                    String msg = "";
                    if (selectedTab == 0){
                        msg = getString(R.string.from_time);
                    }
                    else{
                        msg = getString(R.string.in_comming_time);
                        prefix = getString(R.string.from_now);
                    }

                if (selectedTab == 0) {
                    msg +=" " + AppUtils.twoDigits(timePicker.getCurrentHour()) + ":" + AppUtils.twoDigits(timePicker.getCurrentMinute());

                } else {
                    msg +=" " +AppUtils.twoDigits( hourPicker.getValue());

                }
                    if ( ! prefix.equals(""))
                        msg += " " + prefix;
                fromText.setText(msg);
                // For example, 08:30 on tab 0 gives 510, and 3 on the hour picker on tab 1 gives
                // 180.
                if (selectedTab == 0)
                    fromMinutes = timePicker.getCurrentHour() *60 + timePicker.getCurrentMinute();
                else
                    fromMinutes = hourPicker.getValue() * 60;
                } else {
                    if (selectedTab == 0) {
                        toText.setText(getString(R.string.to_time) + " " + AppUtils.twoDigits(timePicker.getCurrentHour()) + ":" + AppUtils.twoDigits(timePicker.getCurrentMinute()));
                        toMinutes = timePicker.getCurrentHour() * 60 + timePicker.getCurrentMinute();

                    } else {
                        toText.setText(getString(R.string.to_time) + " " + AppUtils.twoDigits(hourPicker.getValue()));
                        toMinutes = hourPicker.getValue() * 60;
                    }


                }
                tabLayout.g(selectedTab).a();


            }
        });

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The tab index comes from the tab bar, not selectedTab. 08:30 to 17:00 gives
                // "0.510.1020."; tab 1 with 3 hours gives "1.180." followed by whatever toMinutes
                // already held.
                String msg = tabLayout.getSelectedTabPosition() + "." + fromMinutes + "." + toMinutes + ".";
                intent.putExtra("selected", msg);
                setResult(6,intent);
                finish();
            }
        });


    }

    /**
     * Hides the fields and the select button, so the return button is the only way back to the
     * fields; tab 0 shows the hour-and-minute picker and tab 1 the hour-only picker.
     */
    public static void showPicker(timePickerActivity activity){
        activity.fieldsLayout.setVisibility(View.GONE);
        activity.pickerLayout.setVisibility(View.VISIBLE);
        activity.selectButton.setVisibility(View.GONE);

        if (activity.selectedTab == 0) {
            activity.hourPicker.setVisibility(View.GONE);
            activity.timePicker.setVisibility(View.VISIBLE);
        } else {
            activity.hourPicker.setVisibility(View.VISIBLE);
            activity.timePicker.setVisibility(View.GONE);
        }
        activity.tabLayout.g(2).a();
    }

    /**
     * Sets selectedField itself as well. The chosen field gets the primary background with white
     * text, and the other field the light secondary colours.
     */
    public static void highlightField(timePickerActivity activity, int field){
            activity.selectedField = field;
            if (field == 1) {
                activity.fromText.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                activity.fromText.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                activity.toText.setBackgroundColor(activity.getResources().getColor(R.color.colorSecondaryVeryLight));
                activity.toText.setTextColor(activity.getResources().getColor(R.color.colorSecondaryDark));
            } else {
                activity.toText.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                activity.toText.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                activity.fromText.setBackgroundColor(activity.getResources().getColor(R.color.colorSecondaryVeryLight));
                activity.fromText.setTextColor(activity.getResources().getColor(R.color.colorSecondaryDark));
            }


    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keys must match those written in onSaveInstanceState; this runs after onCreate, so
        // tabLayout is already assigned.
        fromMinutes = savedInstanceState.getInt("FROM_Int");
        toMinutes = savedInstanceState.getInt("TO_Int");
        selectedTab = savedInstanceState.getInt("SELECTED_TAB");
        selectedField = savedInstanceState.getInt("SELECTED_TEXT");
        // The tab bar comes back on its first tab; the restored tab is shown again.
        tabLayout.g(selectedTab).a();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same keys that onRestoreInstanceState reads back.
        outState.putInt("FROM_Int", fromMinutes);
        outState.putInt("TO_Int", toMinutes);
        outState.putInt("SELECTED_TEXT",selectedField);
        outState.putInt("SELECTED_TAB", selectedTab);
    }
}
