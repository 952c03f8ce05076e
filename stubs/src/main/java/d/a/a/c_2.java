// Stand-in for the AdColony SDK's ad options (AdColonyAdOptions).
package d.a.a;

import org.json.JSONObject;

public class c_2 {
    /** confirmation dialog */
    public boolean a;
    /** results dialog */
    public boolean b;
    public JSONObject c = new JSONObject();
}
