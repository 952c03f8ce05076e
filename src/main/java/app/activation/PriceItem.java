package app.activation;

/**
 * Plain data holder for one price row; every field is stored exactly as given. roundation must be
 * numeric, because PriceAdapter parses it as a float.
 */
public class PriceItem {
    public String travelType;
    public String travelName;
    public String fromTicketWindow;
    public String fromInternet;
    public String withPenalty;
    public String roundation;
    public String note;

    public PriceItem(String travelType, String travelName, String fromTicketWindow, String fromInternet, String withPenalty, String roundation, String note) {
        this.travelType = travelType;
        this.travelName = travelName;
        this.fromTicketWindow = fromTicketWindow;
        this.fromInternet = fromInternet;
        this.withPenalty = withPenalty;
        this.roundation = roundation;
        this.note = note;
    }

}
