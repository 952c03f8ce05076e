// Stand-in for the AdColony SDK's interstitial (AdColonyInterstitial); none is delivered here.
package d.a.a;

public class k {
    /** expired / already shown */
    public boolean i;
    public boolean j;

    /** show(): nothing has loaded, so nothing to show. */
    public boolean b() {
        return false;
    }
}
