// Stand-in for AppCompat's AlertDialog (c.b.k.i) and its Builder (c.b.k.i.a): the builder keeps
// its parameters in AlertController.b_2 and d() shows a framework AlertDialog made from them.
package c.b.k;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertController;

public class i extends AlertDialog {

    public i(Context context) {
        super(context);
    }

    /** AlertDialog.Builder. */
    public static class a {
        /** P (AlertParams). */
        public final AlertController.b_2 a;

        public a(Context context) {
            this.a = new AlertController.b_2(context);
        }

        /** setNegativeButton(text, listener). */
        public a b(CharSequence text, DialogInterface.OnClickListener listener) {
            this.a.k = text;
            this.a.l = listener;
            return this;
        }

        /** setPositiveButton(text, listener). */
        public a c(CharSequence text, DialogInterface.OnClickListener listener) {
            this.a.i = text;
            this.a.j = listener;
            return this;
        }

        /** show(): builds the dialog from the parameters and shows it. */
        public i d() {
            AlertController.b_2 p = this.a;
            i dialog = new i(p.a);
            dialog.setMessage(p.h);
            if (p.i != null) {
                dialog.setButton(BUTTON_POSITIVE, p.i, p.j);
            }
            if (p.k != null) {
                dialog.setButton(BUTTON_NEGATIVE, p.k, p.l);
            }
            dialog.setCancelable(p.m);
            dialog.show();
            return dialog;
        }
    }
}
