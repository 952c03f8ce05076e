/*
 * Shows seven checkboxes in one of two modes, chosen by the "type" string extra. In "setting" mode
 * each box is loaded from a stored setting in ActivationDatabase, and saveSettings writes every
 * box back and then reschedules notifications. In "classes" mode five boxes are labelled with
 * class names from the classes table, the first box checks or clears all five, and OK returns the
 * chosen class ids as a dot-separated string with result code 5. onCreate must run before
 * saveSettings, because it assigns preferences and every box field. Cancel finishes the activity,
 * and returns result 188 when the stored dark mode differs from the "initial" extra.
 */
package com.dorridex.trains;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;

import c.b.k.i;
import c.b.k.j;

import app.activation.ActivationDatabase;

import java.util.ArrayList;

public class  settingsActivity  extends j {
    /**
     * Created in onCreate and used by both click listeners and by saveSettings, so it is null
     * until onCreate has run.
     */
    public ActivationDatabase preferences;

    /**
     * The names fit "setting" mode; in "classes" mode format24Box is the "all" switch and the next
     * five boxes carry class names instead.
     */
    public CheckBox watchAdBox, askBeforeAdBox, welcomeBox,updateScreenBox,timeoutWarningBox, format24Box,notificationBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        t().m(true);
        t().q(R.drawable.ic_launcher);
        t().n(true);
        settingsActivity.this.setTitle(getString(R.string.google_play_app_name));
        preferences = new ActivationDatabase(getApplicationContext());
        format24Box = findViewById(R.id.check_1);
        welcomeBox = findViewById(R.id.check_2);
        timeoutWarningBox = findViewById(R.id.check_3);
        updateScreenBox = findViewById(R.id.check_4);
        watchAdBox = findViewById(R.id.check_5);
        askBeforeAdBox = findViewById(R.id.check_6);
        notificationBox = findViewById(R.id.check_7);
        Button okButton = findViewById(R.id.setting_ok);
        Button cancelButton = findViewById(R.id.setting_cancel);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on every click, and it decides between saving while staying on screen and
                // returning a selection.
                String type = getIntent().getStringExtra("type");
                switch (type) {
                    case "setting": {
                        final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button saves; the negative button leaves the
                                // stored settings and the open screen unchanged.
                                if (which == DialogInterface.BUTTON_POSITIVE)
                                {
                                    saveSettings(settingsActivity.this);
                                    Toast.makeText(getApplicationContext(), R.string.saved, Toast.LENGTH_LONG).show();
                                }
                            }
                        };
                        // A confirmation is asked only when the box is unchecked while the stored
                        // value is "1"; any other state, including turning notifications on, saves
                        // at once.
                        if(! notificationBox.isChecked() && preferences.getSetting("notification_enable").equals("1"))
                        {
                            i.a builder = new i.a(settingsActivity.this);
                            AlertController.b_2 params = builder.a;
                            // message of the confirmation dialog
                            params.h = params.a.getText(R.string.confirm_cancel_safty);
                            builder.c(getString(R.string.yes), dialogClickListener);
                            builder.b(getString(R.string.no), dialogClickListener);
                            builder.d();
                        }
                        else{
                            // The activity is not finished after saving, so the user stays on this
                            // screen.
                            saveSettings(settingsActivity.this);
                            Toast.makeText(getApplicationContext(), R.string.saved, Toast.LENGTH_LONG).show();
                        }
                        break;
                    }
                    case "classes": {
                        Intent intent = new Intent();
                        int counter = 0;
                        // Each checked box appends its class id and a dot, always in the fixed
                        // order of the boxes.
                        String selected_id = "";
                        if (welcomeBox.isChecked()) {
                            selected_id += preferences.getClassId(welcomeBox.getText().toString()) + ".";
                            counter++;
                        }
                        if (timeoutWarningBox.isChecked()) {
                            // Class id 4 is left out of the label query, so it is appended here,
                            // right after this box's id.
                            selected_id += preferences.getClassId(timeoutWarningBox.getText().toString()) + ".4.";
                            counter++;

                        }
                        if (updateScreenBox.isChecked()) {
                            selected_id += preferences.getClassId(updateScreenBox.getText().toString()) + ".";
                            // Adds class 4 only when the timeout box has not added it already, so
                            // it appears at most once: if getClassId gives 2 for the timeout box
                            // and 3 for the update box, both checked give "2.4.3." and only the
                            // update box gives "3.4.".
                            if (!timeoutWarningBox.isChecked())
                                selected_id += "4.";
                            counter++;
                        }
                        if (watchAdBox.isChecked()) {
                            selected_id += preferences.getClassId(watchAdBox.getText().toString()) + ".";
                            counter++;
                        }
                        if (askBeforeAdBox.isChecked()) {
                            selected_id += preferences.getClassId(askBeforeAdBox.getText().toString()) + ".";
                            counter++;
                        }

                        // No box checked and all five checked both become the single value "0."
                        // rather than a list of ids.
                        if ( counter == 0 || counter ==  5) {
                            selected_id = "0."; // 0 for any select event

                        }
                        intent.putExtra("selected_classes", selected_id);
                        // The caller reads the selection from "selected_classes" under result code
                        // 5.
                        setResult(5, intent);
                        finish();
                        break;
                    }

                }
            }
        });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In "classes" mode this only finishes, with no result set.
                    if (getIntent().getStringExtra("type").equals("setting"))
                    {
                        // detect if theme has been changed
                        boolean initial = getIntent().getBooleanExtra("initial",false);
                        boolean local = preferences.getSetting("dark_mode").equals("1");
                        // "initial" defaults to false, so a caller that omits it gets a theme
                        // change reported whenever the stored dark_mode is "1".
                        if (initial != local)
                        {
                            Intent intent =  new Intent();
                            intent.putExtra("theme_changed","yes");
                            // Set only when the two values differ; otherwise the activity finishes
                            // without setting a result.
                            setResult(188,intent);
                        }

                    }
                    finish();
                }
            });
        format24Box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                String type = getIntent().getStringExtra("type");
                // Only in "classes" mode does this box act as select-all; in "setting" mode it is
                // an ordinary setting. Checking single boxes by hand never changes it.
                if (type.equals("classes"))
                {
                    if (isChecked)
                    {
                        welcomeBox.setChecked(true);
                        timeoutWarningBox.setChecked(true);
                        updateScreenBox.setChecked(true);
                        watchAdBox.setChecked(true);
                        askBeforeAdBox.setChecked(true);
                    }
                    else{
                        welcomeBox.setChecked(false);
                        timeoutWarningBox.setChecked(false);
                        updateScreenBox.setChecked(false);
                        watchAdBox.setChecked(false);
                        askBeforeAdBox.setChecked(false);
                    }

                }

            }
        });
        String type = getIntent().getStringExtra("type");
        switch (type) {
            case "setting": {
                format24Box.setText(getString(R.string.format_24));
                welcomeBox.setText(getString(R.string.disply_welcome));
                timeoutWarningBox.setText(getString(R.string.disply_time_out_warning));
                updateScreenBox.setText(getString(R.string.disply_update_screen));
                watchAdBox.setText("مشاهدة الفيديو الاعلاني لفتح المزايا");
                askBeforeAdBox.setText("السؤال قبل مشاعدة الفيديو الاعلانى");
                notificationBox.setText(R.string.safty_instruction);
                okButton.setText(getString(R.string.save_settings));
                // Each box mirrors one stored value compared with "1", so any other stored value
                // leaves the box in its other state.
                if (preferences.getSetting("format_24").equals("1")) {
                    format24Box.setChecked(true);
                } else {
                    format24Box.setChecked(false);
                }
                // The never_* keys are inverted: a stored "1" unchecks the box, and saveSettings
                // writes the matching inverse.
                if (preferences.getSetting("never_show_welcome").equals("1")) {
                    welcomeBox.setChecked(false);
                } else {
                    welcomeBox.setChecked(true);
                }
                if (preferences.getSetting("neverask_tracking_timeout").equals("1")) {
                    timeoutWarningBox.setChecked(false);
                } else {
                    timeoutWarningBox.setChecked(true);
                }
                if (preferences.getSetting("nevershow_update_window").equals("1")) {
                    updateScreenBox.setChecked(false);
                } else {
                    updateScreenBox.setChecked(true);
                }

                if (preferences.getSetting("watch_ad").equals("1")) {
                    watchAdBox.setChecked(true);
                } else {
                    watchAdBox.setChecked(false);
                }
                if (preferences.getSetting("ask_before_watch_ad").equals("1")) {
                    askBeforeAdBox.setChecked(true);
                } else {
                    askBeforeAdBox.setChecked(false);
                }
                if (preferences.getSetting("notification_enable").equals("1")) {
                    notificationBox.setChecked(true);
                } else {
                    notificationBox.setChecked(false);
                }
                break;
            }
            case "classes": {
                // In this mode only OK returns a result, and the notification setting is hidden
                // because nothing here saves it.
                cancelButton.setVisibility(View.GONE);
                ArrayList<String> classesName = new ArrayList<>();
                notificationBox.setVisibility(View.GONE);
                // Rows come ordered by id with id 4 skipped, and the first five names label the
                // five class boxes. At least five rows are needed, since get(0) through get(4) are
                // read unconditionally.
                Cursor cursor = preferences.getWritableDatabase().rawQuery("select classname from classes where id!= 4 order by id",null);
                while (cursor.moveToNext()){
                            classesName.add(cursor.getString(0));
                        }
                cursor.close();


                format24Box.setText(getString(R.string.all));
                // These labels are also lookup keys: the OK handler passes each box's text to
                // getClassId.
                welcomeBox.setText(classesName.get(0));
                timeoutWarningBox.setText(classesName.get(1));
                updateScreenBox.setText(classesName.get(2));
                watchAdBox.setText(classesName.get(3));
                askBeforeAdBox.setText(classesName.get(4));


            }
            break;

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_back, menu);
        return super.onCreateOptionsMenu(menu);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back item goes through onBackPressed, and the super call still runs afterwards for
        // every item.
        switch (item.getItemId()) {
            case R.id.back_menu: {
                onBackPressed();break;

            }

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes all seven settings on every call, whatever changed. A checked never_* box writes "0",
     * the inverse of how onCreate reads it, so loading and then saving unchanged boxes keeps the
     * stored values.
     */
    public static void saveSettings(   settingsActivity activity) {
        if (activity.format24Box.isChecked()) {
            activity.preferences.updateSetting("format_24", "1");
        } else {
            activity.preferences.updateSetting("format_24", "0");
        }
        if (activity.welcomeBox.isChecked()) {
            activity.preferences.updateSetting("never_show_welcome", "0");
        } else {
            activity.preferences.updateSetting("never_show_welcome", "1");
        }
        if (activity.timeoutWarningBox.isChecked()) {
            activity.preferences.updateSetting("neverask_tracking_timeout", "0");
        } else {
            activity.preferences.updateSetting("neverask_tracking_timeout", "1");
        }
        if (activity.updateScreenBox.isChecked()) {
            activity.preferences.updateSetting("nevershow_update_window", "0");
        } else {
            activity.preferences.updateSetting("nevershow_update_window", "1");
        }

        if (activity.watchAdBox.isChecked()) {
            activity.preferences.updateSetting("watch_ad", "1");
        } else {
            activity.preferences.updateSetting("watch_ad", "0");
        }
          if (activity.askBeforeAdBox.isChecked()) {
            activity.preferences.updateSetting("ask_before_watch_ad", "1");
        } else {
            activity.preferences.updateSetting("ask_before_watch_ad", "0");
          }

        if (activity.notificationBox.isChecked()) {
            activity.preferences.updateSetting("notification_enable", "1");
        } else {
            activity.preferences.updateSetting("notification_enable", "0");
        }

        // Runs after every save, including one that turns notifications off.
        AppUtils.scheduleNotification("long", activity.getApplicationContext());

    }

}
