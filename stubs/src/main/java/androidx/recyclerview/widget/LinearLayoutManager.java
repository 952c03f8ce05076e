// Stand-in for LinearLayoutManager (androidx.recyclerview): only vertical lists are shown (the
// stand-in RecyclerView is a ListView); it keeps what it is given.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int VERTICAL = 1;

    public final int orientation;
    public final boolean reverseLayout;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }
}
