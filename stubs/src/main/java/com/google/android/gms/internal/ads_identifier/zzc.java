// Stand-in for Play services' ads-identifier Parcel helper: a boolean travels as an int (1 or 0).
package com.google.android.gms.internal.ads_identifier;

import android.os.Parcel;

public class zzc {

    /** Writes a boolean. */
    public static void a(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    /** Reads a boolean. */
    public static boolean b(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
