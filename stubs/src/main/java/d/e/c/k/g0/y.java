// Stand-in for Firebase Auth's internal user-info class (placeholder name: the code never spells it).
package d.e.c.k.g0;

public class y {

    /** The uid. */
    public final String c;
    /** The display name. */
    public final String e;

    public y(String uid, String displayName) {
        this.c = uid;
        this.e = displayName;
    }
}
