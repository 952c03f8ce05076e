package com.dorridex.trains;

import android.database.Cursor;

import app.activation.ActivationDatabase;

import java.util.ArrayList;

/**
 * Small outlined helpers used by listviewActivity to build its stop list.
 */
public class CursorUtils {

    /**
     * Runs the query made of the three parts joined in order, e.g. a prefix, a travel id and a
     * suffix that closes the quoted value.
     */
    public static Cursor queryJoined(String prefix, String value, String suffix, ActivationDatabase db) {
        return db.runQuery(prefix + value + suffix);
    }

    /**
     * Adds column firstColumn of the current row to firstList and column secondColumn to secondList.
     */
    public static void addColumns(Cursor cursor, int firstColumn, ArrayList firstList, int secondColumn, ArrayList secondList) {
        firstList.add(cursor.getString(firstColumn));
        secondList.add(cursor.getString(secondColumn));
    }

}
