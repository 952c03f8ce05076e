package d.b.a.a;

import android.database.Cursor;

import app.activation.ActivationDatabase;

import java.util.ArrayList;

/**
 * Small outlined helpers used by listviewActivity to build its stop list.
 */
public class a {

    /**
     * Runs the query made of the three parts joined in order, e.g. a prefix, a travel id and a
     * suffix that closes the quoted value.
     */
    public static Cursor m(String a, String b, String c, ActivationDatabase db) {
        return db.runQuery(a + b + c);
    }

    /**
     * Adds column i of the current row to l1 and column j to l2.
     */
    public static void r(Cursor cur, int i, ArrayList l1, int j, ArrayList l2) {
        l1.add(cur.getString(i));
        l2.add(cur.getString(j));
    }

}
