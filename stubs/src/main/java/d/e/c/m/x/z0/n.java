// Stand-in for the realtime database's path validation: a key may not hold '.', '#', '$', '[', ']'
// or an ASCII control character. An invalid path throws IllegalArgumentException (unchecked, like
// the library's own exception).
package d.e.c.m.x.z0;

public class n {

    /** validatePathString(String): a path below a child of the root. */
    public static void a(String pathString) {
        for (int i = 0; i < pathString.length(); i++) {
            char c = pathString.charAt(i);
            if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']' || c < 0x20 || c == 0x7f) {
                throw new IllegalArgumentException("Invalid database path: " + pathString
                        + ". Keys must not contain '.', '#', '$', '[', ']' or control characters");
            }
        }
    }

    /** validateRootPathString(String): a path from the root; the same rules. */
    public static void b(String pathString) {
        a(pathString);
    }
}
