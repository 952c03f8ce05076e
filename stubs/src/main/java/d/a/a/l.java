// Stand-in for the AdColony SDK's interstitial listener (AdColonyInterstitialListener).
package d.a.a;

public abstract class l {
    public l() {
    }

    /** onClosed(ad) */
    public void a(k ad) {
    }

    /** onExpiring(ad) */
    public void b(k ad) {
    }

    /** onIAPEvent(ad, productId, engagementType) */
    public void c(k ad, String productId, int engagementType) {
    }

    /** onRequestFilled(ad) */
    public abstract void d(k ad);

    /** onRequestNotFilled(zone) */
    public void e(o zone) {
    }
}
