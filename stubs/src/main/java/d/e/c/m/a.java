// Stand-in for the realtime database's DataSnapshot: a copy of one node of the local tree.
package d.e.c.m;

import org.json.JSONObject;

import d.e.c.m.x.l;
import d.e.c.m.y.i;
import d.e.c.m.y.n;

public class a {

    public final i a_4;
    private final Object value;

    /** value: a node as d.e.c.m.x.o keeps it (null when there is no such node). */
    public a(Object value) {
        this.value = value;
        this.a_4 = new i(new n.Json(value));
    }

    /** child(String path) */
    public a a(String path) {
        Object node = value;
        for (String key : new l(path).segments) {
            node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
        }
        return new a(node);
    }
}
