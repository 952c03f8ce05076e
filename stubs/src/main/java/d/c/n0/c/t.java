// Stand-in for the Facebook SDK's SharePhotoContent and its Builder (b_2).
package d.c.n0.c;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class t extends d {

    public final List<s> photos;

    /** unused: the code passes null. */
    public t(b_2 builder, Object unused) {
        super(builder.d, builder.e, builder.f);
        this.photos = Collections.unmodifiableList(new ArrayList<>(builder.g));
    }

    public static class b_2 {

        /** The page id. */
        public String d;
        /** The ref. */
        public String e;
        /** The hashtag. */
        public e f;
        /** The photos. */
        public final List<s> g = new ArrayList<>();
    }
}
