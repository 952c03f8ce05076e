// Stand-in for the AdColony SDK's zone (AdColonyZone).
package d.a.a;

public class o {
    public final String zoneId;

    public o(String zoneId) {
        this.zoneId = zoneId;
    }
}
