// Stand-in for AppCompatDelegate (placeholder name; only the return type of c.b.k.j.s()).
package c.b.k;

public abstract class l {

    /** invalidateOptionsMenu(). */
    public abstract void g();
}
