// Stand-in for the realtime database's Path: the keys from the root, split at '/'.
package d.e.c.m.x;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class l {

    /** The root. */
    public static final l f = new l("");

    public final List<String> segments;

    public l(String pathString) {
        List<String> keys = new ArrayList<>();
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        this.segments = Collections.unmodifiableList(keys);
    }

    public l(List<String> segments) {
        this.segments = Collections.unmodifiableList(new ArrayList<>(segments));
    }

    public boolean isEmpty() {
        return segments.isEmpty();
    }

    /** child(Path) */
    public l j(l child) {
        List<String> keys = new ArrayList<>(segments);
        keys.addAll(child.segments);
        return new l(keys);
    }

    @Override
    public String toString() {
        return "/" + String.join("/", segments);
    }
}
