/*
 * Shows a single text screen in one of two modes chosen by the "type" extra. "about" builds a
 * plain message from the app name, the installed version name and the about text, while
 * "highlight" shows fixed HTML containing a clickable link. The options menu holds a back item
 * that calls onBackPressed.
 */
package com.dorridex.trains;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import c.b.k.j;

public class aboutActivity extends j {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView aboutMsg = findViewById(R.id.about_msg);

        // Any other type leaves the text view as the layout defines it.
        String type= getIntent().getStringExtra("type");
        switch (type){
            case "about":
                String version="";
                // If the package lookup fails, version stays empty and the version line is left
                // out.
                try {
                    version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                }

                t().m(true);
                t().q(R.drawable.ic_launcher);
                t().n(true);
                setTitle(getString(R.string.google_play_app_name));
                StringBuilder msg = new StringBuilder()
                        .append(getString(R.string.google_play_app_name))
                        .append("\n\n");
                // With a non-empty version the text reads: app name, a blank line, the ver label,
                // a space, the version and a newline, then the about message.
                if(!version.equals("")) {
            msg.append(getString(R.string.ver))
                    .append(" ")
                    .append(version)
                    .append("\n");
        }
                msg.append(getString(R.string.about_msg));

                aboutMsg.setText(msg.toString());
                break;

            case "highlight":
                // LinkMovementMethod lets the anchor in the HTML respond to taps; it is set both
                // before and after setText.
                aboutMsg.setMovementMethod(LinkMovementMethod.getInstance());
                aboutMsg.setText(Html.fromHtml("<h4>تتقدم <font color=\"blue\">(Example Studio)</font>"+
        " بأسمي ايات الشكر والعرفان الى جميع المستخدمين سواءا علي" +
        " <a  href=\"https://rail-info.example\">موقع توت توت-قطارات مصر</a> أو <font color=\"blue\">تطبيق اندرويد تو" +
        "ت توت-قطارات مصر</font> على الثقة الغالية فى خدماتنا "+
        " ونشكرهم علي اساهماتهم ومقترحاتهم التى بلا شك تساهم فى تحسين التطبيق والموقع "+
        "داعين  الله -عز وجل- ان يعيننا على تحمل ثقتكم الغالية وان نكون دائما عند حسن ظنكم </h4>"));
                aboutMsg.setMovementMethod(LinkMovementMethod.getInstance());

                break;
        }

        t().m(true);
        t().q(R.drawable.ic_launcher);
        t().n(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_back, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // back_menu runs onBackPressed, and every item, handled or not, is still passed on to the
        // superclass.
        switch (item.getItemId()){
            case R.id.back_menu:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
