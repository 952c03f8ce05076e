// Stand-in for the AndroidX core library's dimension resources (R.dimen), as the app names them.
package c.i;

/** The large-icon limits point at the framework's own notification large-icon sizes. */
public final class b_2 {
    public static final int compat_notification_large_icon_max_height = android.R.dimen.notification_large_icon_height;
    public static final int compat_notification_large_icon_max_width = android.R.dimen.notification_large_icon_width;
}
