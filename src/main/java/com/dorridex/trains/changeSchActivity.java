/*
 * Shows a form where the user proposes a corrected departure time or a corrected price, then sends
 * the proposal by email. onCreate reads the launching intent's "type" extra to fill and relabel
 * the fields. The send button's listener reads the same extra again to choose which validation
 * runs. In schedule mode the original time is parsed once into schMinutes, which the listener
 * later compares with the edited time. Both modes end in sendEmail, which hands the message to a
 * mail chooser and closes the screen.
 */
package com.dorridex.trains;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import c.b.k.j;

@SuppressWarnings("Convert2Lambda")
public class changeSchActivity  extends j{
    /**
     * Original departure time in minutes, set from the "sch" extra in onCreate; it stays 0 in
     * price mode.
     */
    public int schMinutes = 0 ;
    /**
     * Builds a plain-text ACTION_SEND intent addressed to the developer_email string resource and
     * opens it through a chooser. finish() runs only if startActivity returns normally, so when no
     * app can handle it the toast is shown and the form stays open with the user's input.
     */
    public static void sendEmail(changeSchActivity activity, String subject, String body){
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {activity.getString(R.string.developer_email)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            activity.finish();
        }catch (ActivityNotFoundException e){
            Toast.makeText(activity,activity.getString(R.string.no_email_app),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_sch);

        final TextView travelname_txt = findViewById(R.id.change_sch_travelname_txt);
        final TextView direction_txt = findViewById(R.id.change_sch_direction_txt);
        final TextView station_txt = findViewById(R.id.change_sch_station_txt);
        final TextView current_sch_txt = findViewById(R.id.change_sch_current_sch_txt);
        final EditText edit_sch_txt = findViewById(R.id.change_sch_edit_sch_txt);
        t().m(true);
        t().q(R.drawable.ic_launcher);
        t().n(true);
        setTitle(getString(R.string.google_play_app_name));
        // Only "sch" and "price" change the layout; any other value keeps the generic title and
        // leaves every field visible.
        switch (getIntent().getStringExtra("type")){
            case "sch" :
                setTitle(getString(R.string.changed_sch));
                travelname_txt.setText(getIntent().getStringExtra("travelname"));
                direction_txt.setText(getIntent().getStringExtra("direction"));
                station_txt.setText(getIntent().getStringExtra("stationname"));
                // The "sch" extra must be an integer string; the same formatted text is shown as
                // the current time and prefills the editor, so the user edits from the original
                // value.
                schMinutes = Integer.parseInt(getIntent().getStringExtra("sch"));
                final String formatted_sch = AppUtils.formatMinutes(Integer.toString(schMinutes),false, this);
                current_sch_txt.setText(formatted_sch);
                edit_sch_txt.setText(formatted_sch);
                break;
            case "price":
                setTitle(getString(R.string.change_price_req));
                travelname_txt.setVisibility(View.GONE);
                findViewById(R.id.change_sch_travelname_label).setVisibility(View.GONE);
                direction_txt.setVisibility(View.GONE);
                findViewById(R.id.change_sch_direction_label).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.change_sch_current_sch_label)).setText(getString(R.string.price));
                findViewById(R.id.change_sch_station_label).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.change_sch_edit_sch_label)).setText(getString(R.string.changed_price));
                // In price mode the station row is reused to show the direction_class_profile
                // extra, while the station label is hidden.
                station_txt.setText(getIntent().getStringExtra("direction_class_profile"));
                current_sch_txt.setText(getIntent().getStringExtra("price"));
                edit_sch_txt.setText(getIntent().getStringExtra("price"));
                break;
        }
        findViewById(R.id.change_sch_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without sending anything.
                finish();
            }
        });
        findViewById(R.id.change_sch_buttonSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the type extra so the validation matches the layout chosen in onCreate.
                switch (getIntent().getStringExtra("type")){
                    case "sch" :{
                        if(edit_sch_txt.getText().toString().trim().equals("")) {
                            Toast.makeText(changeSchActivity.this, getString(R.string.plz_write_edited_sch), Toast.LENGTH_LONG).show();
                            return;
                        }
                        try {
                            // Requires exactly five characters to match HH:MM, so "9:30" is
                            // rejected even though it would parse.
                            if(edit_sch_txt.getText().toString().trim().length() != 5){
                                Toast.makeText(changeSchActivity.this, getString(R.string.edited_sch_must_be_in_24_format), Toast.LENGTH_LONG).show();
                                return;
                            }
                            // HH:MM converted to minutes, compared with the original schedule
                            final String edited = edit_sch_txt.getText().toString().trim();
                            // If there is no colon, indexOf returns -1 and substring throws. Text
                            // that makes parseInt throw fails the same way, and both land in the
                            // RuntimeException handler below.
                            final String hours = edited.substring(0, edited.indexOf(":"));
                            final String minutes = edited.substring(edited.indexOf(":") + 1);
                            // Example: "14:45" gives 14*60+45 = 885 minutes.
                            final int edited_sch = Integer.parseInt(hours) * 60 + Integer.parseInt(minutes);
                            if(Integer.parseInt(hours) > 23 || Integer.parseInt(minutes) > 59){
                                Toast.makeText(changeSchActivity.this, getString(R.string.edited_sch_must_be_in_24_format), Toast.LENGTH_LONG).show();
                                return;
                            }


                            // Rejects edits within five minutes either way; with schMinutes 885,
                            // edits from 880 through 890 are refused.
                            if(Math.abs(edited_sch - schMinutes) <= 5){
                                Toast.makeText(changeSchActivity.this, getString(R.string.edited_sch_too_close_o_original_sch), Toast.LENGTH_LONG).show();
                                return;
                            }


                            // Subject and body are built from the displayed text views, so they
                            // carry the extras filled in during onCreate, with body lines
                            // separated by CRLF.
                            String subject = getString(R.string.change_sch_req) + " " + travelname_txt.getText().toString() + " " + getString(R.string.from_the_station_) + " " + station_txt.getText().toString();
                            String body = getString(R.string.travel_no) + ":" + travelname_txt.getText().toString() + "\r\n" + getString(R.string.departure) + ":" + current_sch_txt.getText().toString() + "\r\n" + getString(R.string.changed_sch) + ":" + edit_sch_txt.getText().toString() + "\r\n";
                            sendEmail(changeSchActivity.this, subject, body);
                        } catch (RuntimeException e){
                            Toast.makeText(changeSchActivity.this, getString(R.string.edited_sch_must_be_in_24_format), Toast.LENGTH_LONG).show();
                            return;
                        }
                        break;
                    }
                    case "price":{
                        if(edit_sch_txt.getText().toString().trim().equals("")) {
                            Toast.makeText(changeSchActivity.this, "رجاءا اكتب تعديل السعر", Toast.LENGTH_LONG).show();
                            return;
                        }
                        try {
                            // The tolerance comes from the float extra "roundation" and defaults
                            // to 10 when absent. With price 100 and the default, any edit from 90
                            // to 110 inclusive is refused. Non-numeric input, or a missing price
                            // extra, makes parseFloat throw and shows wrong_price_format.
                            if (Math.abs(Float.parseFloat(edit_sch_txt.getText().toString().trim())-Float.parseFloat(getIntent().getStringExtra("price"))) <= getIntent().getFloatExtra("roundation",10)){
                                Toast.makeText(changeSchActivity.this, R.string.too_close_price, Toast.LENGTH_LONG).show();
                                return;
                            }
                            // The subject takes the profile extra straight from the intent, while
                            // the body uses the current and proposed price as displayed.
                            final String subject = getString(R.string.change_price_req) + " " +  getIntent().getStringExtra("direction_class_profile");
                            final String body = "السعر:" + current_sch_txt.getText().toString() + "\r\n"
                            + getString(R.string.changed_price) + ":" + edit_sch_txt.getText().toString() + "\r\n";
                            sendEmail(changeSchActivity.this, subject, body);
                        } catch (RuntimeException e) {
                            Toast.makeText(changeSchActivity.this, R.string.wrong_price_format, Toast.LENGTH_LONG).show();

                        }

                        break;
                    }
                }
            }
        });
    }
}
