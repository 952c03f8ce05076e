// Stand-in for the AdColony SDK's banner view (AdColonyAdView): a plain FrameLayout, never filled here.
package d.a.a;

import android.content.Context;
import android.widget.FrameLayout;

public class e extends FrameLayout {
    public e(Context context) {
        super(context);
    }
}
