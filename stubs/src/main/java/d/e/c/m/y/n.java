// Stand-in for the realtime database's Node (placeholder name: the code never spells it), with its
// one implementation over a node of the local JSON tree.
package d.e.c.m.y;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public interface n {

    boolean isEmpty();

    /** getChildCount() */
    int E();

    /** A leaf's String, Long, Double or Boolean; a Map of the children's values; null when empty. */
    Object getValue();

    final class Json implements n {

        /** A node as d.e.c.m.x.o keeps it: a non-empty JSONObject, a leaf value, or null. */
        private final Object value;

        public Json(Object value) {
            this.value = value;
        }

        @Override
        public boolean isEmpty() {
            return value == null;
        }

        @Override
        public int E() {
            return value instanceof JSONObject ? ((JSONObject) value).length() : 0;
        }

        @Override
        public Object getValue() {
            return plain(value);
        }

        private static Object plain(Object node) {
            if (!(node instanceof JSONObject)) {
                return node;
            }
            JSONObject object = (JSONObject) node;
            Map<String, Object> children = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                children.put(key, plain(object.opt(key)));
            }
            return children;
        }
    }
}
