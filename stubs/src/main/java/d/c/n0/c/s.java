// Stand-in for the Facebook SDK's SharePhoto and its Builder (b_2).
package d.c.n0.c;

import android.graphics.Bitmap;

public class s {

    public final Bitmap bitmap;
    public final String caption;

    public s(Bitmap bitmap, String caption) {
        this.bitmap = bitmap;
        this.caption = caption;
    }

    public static class b_2 {

        /** The bitmap. */
        public Bitmap b;
        /** The caption. */
        public String e;

        /** build() */
        public s a() {
            return new s(b, e);
        }

        /** readFrom(SharePhoto) */
        public b_2 b(s photo) {
            if (photo != null) {
                b = photo.bitmap;
                e = photo.caption;
            }
            return this;
        }
    }
}
