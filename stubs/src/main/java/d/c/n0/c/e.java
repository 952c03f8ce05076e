// Stand-in for the Facebook SDK's ShareHashtag and its Builder (b_2).
package d.c.n0.c;

public class e {

    public final String hashtag;

    /** unused: the code passes null. */
    public e(b_2 builder, Object unused) {
        this.hashtag = builder.a;
    }

    public static class b_2 {

        /** The hashtag. */
        public String a;
    }
}
