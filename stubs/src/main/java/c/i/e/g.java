// Stand-in for the AndroidX core notification builder (NotificationCompat.Builder), as the app names it.
package c.i.e;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

/**
 * Keeps the fields the app sets directly and builds a framework Notification from them on the
 * channel given to the constructor. The small icon and the sound are written on {@link #t}.
 */
public class g {
    public static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public Context a_4;
    public String channelId;
    public CharSequence d;
    public CharSequence e;
    public PendingIntent f;
    public Bitmap g;
    public int h;
    public Notification t = new Notification();

    public g(Context context, String channelId) {
        this.a_4 = context;
        this.channelId = channelId;
    }

    /** Cuts a text to the longest length a notification keeps. */
    public static CharSequence b(CharSequence cs) {
        if (cs != null && cs.length() > MAX_CHARSEQUENCE_LENGTH) {
            return cs.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return cs;
    }

    /** Auto-cancel: the notification goes away when tapped. */
    public g c(boolean autoCancel) {
        if (autoCancel) {
            t.flags |= Notification.FLAG_AUTO_CANCEL;
        } else {
            t.flags &= ~Notification.FLAG_AUTO_CANCEL;
        }
        return this;
    }

    /** Builds the notification. */
    public Notification a() {
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(a_4, channelId)
                : new Notification.Builder(a_4);
        builder.setWhen(t.when)
                .setSmallIcon(t.icon)
                .setContentTitle(d)
                .setContentText(e)
                .setContentIntent(f)
                .setLargeIcon(g)
                .setPriority(h)
                .setAutoCancel((t.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        if (t.audioAttributes != null) {
            builder.setSound(t.sound, t.audioAttributes);
        } else {
            builder.setSound(t.sound);
        }
        return builder.build();
    }
}
