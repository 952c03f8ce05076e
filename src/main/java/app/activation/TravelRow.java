package app.activation;

/**
 * Plain data holder for one travel entry; every field is stored exactly as given.
 */
public class TravelRow {
    public String travelId;
    public String direction;
    public String travelName;
    public String travelClass;
    public String schedule;
    public String remarks;

    public TravelRow(String travelId, String direction, String travelName, String travelClass, String schedule, String remarks) {
        this.travelId = travelId;
        this.direction = direction;
        this.travelName = travelName;
        this.travelClass = travelClass;
        this.schedule = schedule;
        this.remarks = remarks;
    }

}
