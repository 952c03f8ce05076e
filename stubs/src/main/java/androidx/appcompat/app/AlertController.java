// Stand-in for AppCompat's AlertController: only its nested AlertParams (b_2) is used, the
// parameters c.b.k.i.a (AlertDialog.Builder) builds a framework AlertDialog from.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertController {

    /** AlertParams. */
    public static class b_2 {
        /** mContext. */
        public final Context a;
        /** mMessage. */
        public CharSequence h;
        /** mPositiveButtonText. */
        public CharSequence i;
        /** mPositiveButtonListener. */
        public DialogInterface.OnClickListener j;
        /** Negative button text. */
        public CharSequence k;
        /** Negative button listener. */
        public DialogInterface.OnClickListener l;
        /** mCancelable. */
        public boolean m = true;

        public b_2(Context context) {
            a = context;
        }
    }
}
