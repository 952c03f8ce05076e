// Stand-in for the realtime database's FirebaseDatabase: one local JSON tree, no network.
// The tree is read from the JSON file that the system property "stubs.database" names (unset: an
// empty tree); it is read again when the property names another file.
package d.e.c.m;

import d.e.c.m.x.o;

import java.util.Objects;

public class h {

    public static final String SOURCE_PROPERTY = "stubs.database";

    private static h instance;

    /** The repo, made by a(). */
    public o c;

    /** getInstance() */
    public static synchronized h b() {
        if (instance == null) {
            instance = new h();
        }
        return instance;
    }

    /** ensureRepo() */
    public synchronized void a() {
        String source = System.getProperty(SOURCE_PROPERTY);
        if (c == null || !Objects.equals(c.source, source)) {
            c = new o(source);
        }
    }
}
