// Stand-in for the AdColony SDK's banner size (AdColonyAdSize).
package d.a.a;

public class d_2 {
    /** the standard banner, 320x50 */
    public static final d_2 c = new d_2(320, 50);

    public final int width;
    public final int height;

    public d_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
