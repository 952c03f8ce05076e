// Stand-in for the AdColony SDK's banner listener (AdColonyAdViewListener).
package d.a.a;

public abstract class f {
    public f() {
    }

    public void a(e ad) {
    }

    public void b(e ad) {
    }

    public void c(e ad) {
    }

    public void d(e ad) {
    }

    /** onRequestFilled(ad) */
    public abstract void e(e ad);

    /** onRequestNotFilled(zone) */
    public void f(o zone) {
    }
}
