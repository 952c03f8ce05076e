// Stand-in for Firebase Auth's internal FirebaseUser implementation: holds the user's info.
package d.e.c.k.g0;

import d.e.c.k.p;

public class c0 extends p {

    public final y d_4;

    public c0(y info) {
        this.d_4 = info;
    }
}
