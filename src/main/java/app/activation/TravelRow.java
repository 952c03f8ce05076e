/*
 * Plain holder for one trip's name, class, departure, arrival, route and remarks, all as strings.
 * The constructor stores its six arguments with no checks, so null values are kept as given.
 */
package app.activation;

public class TravelRow {
    public String travelName;
    public String travelClass;
    public String departure;
    public String arrival;
    public String route;
    public String remarks;

    public TravelRow(String travelName, String travelClass, String departure, String arrival, String route, String remarks) {
        this.travelName = travelName;
        this.travelClass = travelClass;
        this.departure = departure;
        this.arrival = arrival;
        this.route = route;
        this.remarks = remarks;
    }

}
