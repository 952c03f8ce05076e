// Stand-in for the Google Mobile Ads SDK's banner AdView: an empty FrameLayout that never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** loadAd(AdRequest): no ad fills, and the app sets no listener to tell, so it stays empty. */
    public void a(AdRequest request) {
    }
}
