package com.dorridex.trains;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import app.activation.ActivationDatabase;

/**
 * Static helpers shared by the screens: time and class labels, network and permission checks,
 * location extras, toasts and the safety-notification alarm.
 */
public class AppUtils {

    /** Delay before the next notification while "notification_ttl" is still counting down. */
    public static final long SHORT_DELAY_MS = 6L * 60 * 60 * 1000;
    /** Delay before the next notification once the count has run out. */
    public static final long LONG_DELAY_MS = 3L * 24 * 60 * 60 * 1000;
    /** Channel every safety notification is posted on (Notification_receiver). */
    public static final String CHANNEL_ID = "tut-tut";
    /** AM and PM marks for the 12-hour form: "ص" and "م". */
    public static final String AM_MARK = "\u0635";
    public static final String PM_MARK = "\u0645";

    /**
     * Turns a count of minutes into clock text. false gives "HH:MM" of exactly 5 characters
     * (e.g. 450 -> "07:30"); it also serves durations below a day. true gives a 12-hour time with
     * an AM/PM mark (e.g. 810 -> "01:30 م"). Text that is not a number comes back unchanged.
     */
    public static String formatMinutes(String minutes, boolean twelveHour, Context ctx) {
        int total;
        try {
            total = Integer.parseInt(minutes.trim());
        } catch (NumberFormatException e) {
            return minutes;
        }
        int hour = (total / 60) % 24;
        int minute = total % 60;
        if (!twelveHour) {
            return twoDigits(hour) + ":" + twoDigits(minute);
        }
        int hour12 = hour % 12 == 0 ? 12 : hour % 12;
        return twoDigits(hour12) + ":" + twoDigits(minute) + " " + (hour < 12 ? AM_MARK : PM_MARK);
    }

    /**
     * Turns a class code such as "2.4." into the class names, joined with an Arabic comma.
     */
    public static String classNames(String classCode, Context ctx) {
        ActivationDatabase db = new ActivationDatabase(ctx);
        StringBuilder names = new StringBuilder();
        for (String id : classCode.split("\\.")) {
            if (id.equals("")) continue;
            String name = db.getClassName(id);
            if (name.equals("")) continue;
            if (names.length() > 0) names.append("\u060c ");
            names.append(name);
        }
        return names.toString();
    }

    /**
     * Describes the time code "tab.from.to." of timePickerActivity with the same labels it shows.
     * Tab 0 is a window of minutes of day; tab 1 is a number of hours counted from now (in
     * minutes), and its "to" part is ignored.
     */
    public static String describeTimeCode(String timeCode, Context ctx, boolean twelveHour) {
        String[] parts = timeCode.split("\\.");
        if (parts[0].equals("0")) {
            return ctx.getString(R.string.from_time) + " " + formatMinutes(parts[1], twelveHour, ctx) + " "
                    + ctx.getString(R.string.to_time) + " " + formatMinutes(parts[2], twelveHour, ctx);
        }
        return ctx.getString(R.string.in_comming_time) + " " + twoDigits(Integer.parseInt(parts[1]) / 60) + " "
                + ctx.getString(R.string.from_now);
    }

    /** Whether a network connection is available. */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the permissions of a kind are granted: "location" needs fine and coarse location,
     * "storage" needs external storage writing. Any other kind gives false.
     */
    public static boolean hasPermissions(Context ctx, String kind) {
        String[] permissions;
        if (kind.equals("location")) {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        } else if (kind.equals("storage")) {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else {
            return false;
        }
        for (String permission : permissions) {
            if (ctx.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The string extra stored under key on a location (ShareLocationFragment puts them). */
    public static String locationExtra(Location location, String key) {
        return location.getExtras().getString(key);
    }

    /** Two-digit zero padding: 7 gives "07". */
    public static String twoDigits(int value) {
        return value < 10 && value >= 0 ? "0" + value : Integer.toString(value);
    }

    /** Shows a short toast. */
    public static void showToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Schedules the next safety notification ("short" or "long" delay) as a broadcast to
     * Notification_receiver, replacing any pending one. When "notification_enable" is not "1"
     * the pending alarm is cancelled instead. Also makes the notification channel.
     */
    public static void scheduleNotification(String interval, Context ctx) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(ctx, Notification_receiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(ctx, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        if (!new ActivationDatabase(ctx).getSetting("notification_enable").equals("1")) {
            alarmManager.cancel(pending);
            return;
        }
        long delay = interval.equals("short") ? SHORT_DELAY_MS : LONG_DELAY_MS;
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, pending);
    }

    /** Puts the value into the JSON object; a JSONException is dropped. */
    public static void putJson(JSONObject json, String key, boolean value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            logWarning("JSON put failed for " + key, e);
        }
    }

    /** Logs a warning with its cause; never throws. */
    public static void logWarning(String msg, Throwable t) {
        Log.w("AppUtils", msg, t);
    }

}
