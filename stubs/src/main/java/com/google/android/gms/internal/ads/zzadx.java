// Stand-in for the Google Mobile Ads SDK's internal native-ad image holder.
package com.google.android.gms.internal.ads;

import android.graphics.drawable.Drawable;

public class zzadx {
    /** the image */
    public Drawable b;
}
