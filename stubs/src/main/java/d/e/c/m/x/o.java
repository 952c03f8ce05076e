// Stand-in for the realtime database's Repo: the local JSON tree. It is loaded from a JSON file
// whose top level is the root object; JSON arrays become nodes keyed "0", "1", ...; whole numbers
// are kept as Long, others as Double; null and empty objects are no node. A file that cannot be
// read or parsed makes every read fail (the listener's a(b_2)).
// The "keys" node (the activation keys) is the licence server's: it is never loaded, whatever the
// file holds, so every read under it answers "no such node", and writes under it are refused.
package d.e.c.m.x;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class o {

    public static final String KEYS = "keys";

    /** The file the tree came from, or null. */
    public final String source;
    /** Why the file could not be loaded, or null. */
    public final String error;
    private Object root;

    public o(String source) {
        this.source = source;
        Object tree = null;
        String problem = null;
        if (source != null) {
            try {
                tree = normalize(new JSONObject(readFile(source)));
            } catch (IOException | JSONException | IllegalArgumentException e) {
                problem = "Cannot load the database file " + source + ": " + e;
            }
        }
        this.root = withoutKeys(tree);
        this.error = problem;
    }

    /** A copy of the node at path, or null when there is none. */
    public synchronized Object read(l path) {
        if (isKeys(path)) {
            return null;
        }
        Object node = root;
        for (String key : path.segments) {
            node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
        }
        return normalize(node);
    }

    /** Sets the node at path (null removes it); false when writes there are refused. */
    public synchronized boolean write(l path, Object value) {
        if (isKeys(path)) {
            return false;
        }
        Object node = normalize(value);
        root = path.isEmpty() ? withoutKeys(node) : put(root, path.segments, 0, node);
        return true;
    }

    private static boolean isKeys(l path) {
        return !path.isEmpty() && KEYS.equals(path.segments.get(0));
    }

    private static Object withoutKeys(Object tree) {
        if (tree instanceof JSONObject) {
            ((JSONObject) tree).remove(KEYS);
            if (((JSONObject) tree).length() == 0) {
                return null;
            }
        }
        return tree;
    }

    private static Object put(Object parent, List<String> keys, int index, Object value) {
        JSONObject object = parent instanceof JSONObject ? (JSONObject) parent : new JSONObject();
        String key = keys.get(index);
        Object child = index + 1 == keys.size() ? value : put(object.opt(key), keys, index + 1, value);
        if (child == null) {
            object.remove(key);
        } else {
            set(object, key, child);
        }
        return object.length() == 0 ? null : object;
    }

    /**
     * A fresh copy of a JSON value, a Map, a List or a leaf in the form the tree keeps; null for no
     * node.
     */
    public static Object normalize(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            if (Double.isNaN(number) || Double.isInfinite(number)) {
                throw new IllegalArgumentException("The database cannot hold " + number);
            }
            return number;
        }
        JSONObject object = new JSONObject();
        if (value instanceof JSONObject) {
            JSONObject source = (JSONObject) value;
            for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                String key = keys.next();
                setChild(object, key, source.opt(key));
            }
        } else if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                setChild(object, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof JSONArray) {
            JSONArray source = (JSONArray) value;
            for (int i = 0; i < source.length(); i++) {
                setChild(object, Integer.toString(i), source.opt(i));
            }
        } else if (value instanceof List) {
            List<?> source = (List<?>) value;
            for (int i = 0; i < source.size(); i++) {
                setChild(object, Integer.toString(i), source.get(i));
            }
        } else {
            throw new IllegalArgumentException("The database cannot hold a " + value.getClass().getName());
        }
        return object.length() == 0 ? null : object;
    }

    private static void setChild(JSONObject object, String key, Object value) {
        Object child = normalize(value);
        if (child != null) {
            set(object, key, child);
        }
    }

    private static void set(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String readFile(String name) throws IOException {
        try (InputStream in = new FileInputStream(name)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, count);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
