// Stand-in for Play services' ads-identifier Parcel helper: a boolean travels as an int (1 or 0).
package com.google.android.gms.internal.ads_identifier;

import android.os.Parcel;

public class zzc {

    /** Writes the request's boolean argument, true. */
    public static void a(Parcel parcel) {
        parcel.writeInt(1);
    }

    /** Reads a boolean. */
    public static boolean b(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
