// Stand-in for androidx.activity.OnBackPressedDispatcher (placeholder name; the project only
// reaches it through c.b.k.j.g). No callbacks are registered here, so a() runs the fallback.
package c.a;

public class c {

    /** The activity's default Back (pop the fragment back stack, else finish). */
    public final Runnable mFallback;

    public c(Runnable fallback) {
        mFallback = fallback;
    }

    /** onBackPressed(). */
    public void a() {
        mFallback.run();
    }
}
