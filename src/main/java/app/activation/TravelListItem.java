package app.activation;

/**
 * Plain data holder for one row of the travels-by-station list. An empty travelId marks a
 * direction header whose text is in travelName. A null remarks is stored as "", because the
 * adapter compares it with equals.
 */
public class TravelListItem {
    public String travelId;
    public String travelName;
    public String travelClass;
    public String schedule;
    public String endStation;
    public String remarks;

    public TravelListItem(String travelId, String travelName, String travelClass, String schedule, String endStation, String remarks) {
        this.travelId = travelId;
        this.travelName = travelName;
        this.travelClass = travelClass;
        this.schedule = schedule;
        this.endStation = endStation;
        this.remarks = remarks == null ? "" : remarks;
    }

}
