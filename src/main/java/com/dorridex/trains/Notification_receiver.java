/*
 * Posts a reminder notification each time this receiver gets a broadcast, then passes an interval
 * to AppUtils.scheduleNotification. A countdown kept in the notification_ttl setting decides
 * whether that interval is "short" or "long". The notification opens MainActivity and takes its
 * body from a random row of the safty table.
 */
package com.dorridex.trains;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import c.i.b_2;
import c.i.e.g;

import app.activation.ActivationDatabase;

public class Notification_receiver extends BroadcastReceiver {

    public ActivationDatabase database;
    @Override
    public void onReceive(Context context, Intent intent) {
        String interval = "short";
        database = new ActivationDatabase(context);
        // Decrement example: "3" stores "2" and keeps "short". "1" reaches 0, stores "-1" and
        // switches to "long". From "-1" the value stays "-1", so once the countdown runs out every
        // later call uses "long".
        int ttl = Integer.parseInt(database.getSetting("notification_ttl")) - 1;
        if(ttl <= 0){
            database.updateSetting("notification_ttl","-1");
            interval="long";
        }else{
            database.updateSetting("notification_ttl",Integer.toString(ttl));
            interval="short";
        }
        final NotificationManager notificationManager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 100 with FLAG_UPDATE_CURRENT reuses one pending intent across calls.
        // CLEAR_TOP clears any activities above an existing MainActivity in the task instead of
        // stacking a new one on top.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 100, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        g mBuilder = new g(context, "tut-tut");
        mBuilder.f = resultPendingIntent;
        mBuilder.d = g.b("\u062a\u0648\u062a \u062a\u0648\u062a- \u0633\u0644\u0627\u0645\u062a\u0643 \u0623\u0647\u0645");
        SQLiteDatabase db = database.getWritableDatabase();
        String message = "";
        // One random row is picked, and an empty table leaves the body empty. The cursor and
        // database are closed right after, since nothing below reads them.
        Cursor cursor = db.rawQuery("select safty.data from safty  order by random()  LIMIT 1", null);
        while(cursor.moveToNext()){
            message = cursor.getString(0);
        }
        cursor.close();
        database.close();
        mBuilder.e = g.b(message);
        mBuilder.t.icon = R.drawable.ic_stat_train;
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        // Below API 27, an icon larger than the compat maximum is scaled down, keeping its
        // proportions. Example: a 256x128 icon with a 64x64 limit gives scale min(0.25, 0.5) =
        // 0.25 and a 64x32 bitmap. Math.max(1, ...) avoids dividing by a zero dimension.
        if (largeIcon != null && Build.VERSION.SDK_INT < 27) {
            Resources resources = mBuilder.a_4.getResources();
            int width = resources.getDimensionPixelSize(b_2.compat_notification_large_icon_max_width);
            int height = resources.getDimensionPixelSize(b_2.compat_notification_large_icon_max_height);
            if (largeIcon.getWidth() > width || largeIcon.getHeight() > height) {
                // shrink to fit the maximum size, keeping the aspect ratio
                double scale = Math.min((double) width / Math.max(1, largeIcon.getWidth()),
                        (double) height / Math.max(1, largeIcon.getHeight()));
                largeIcon = Bitmap.createScaledBitmap(largeIcon,
                        (int) Math.ceil(largeIcon.getWidth() * scale),
                        (int) Math.ceil(largeIcon.getHeight() * scale), true);
            }
        }
        mBuilder.g=largeIcon;
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification notification = mBuilder.t;
        notification.sound = soundUri;
        // On API 21+ the sound's routing comes from the audio attributes instead of the stream.
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        if (Build.VERSION.SDK_INT >= 21) {
            notification.audioAttributes = (new AudioAttributes.Builder())
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();}
        mBuilder.h=Notification.PRIORITY_MAX;
        mBuilder.c(true);
        final Notification n = mBuilder.a();

        // Posting under the fixed id 100 replaces the previous reminder instead of adding another.
        notificationManager.notify(100, n);
        // Passes the interval chosen above; MainActivity makes the same call with "long" on a
        // first-time start.
        AppUtils.scheduleNotification(interval,context);
    }


}
