// Stand-in for the realtime database's value conversion: a node's value to the requested type.
// A whole number becomes an Integer (when it fits) or a Long, any number a Double, text a String;
// null stays null. Anything else that is not already of the type throws IllegalArgumentException.
package d.e.c.m.x.z0.o;

public class a {

    public static <T> T b(Object value, Class<T> type) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number && (type == Integer.class || type == Long.class || type == Double.class)) {
            Number number = (Number) value;
            if (type == Double.class) {
                return type.cast(number.doubleValue());
            }
            double real = number.doubleValue();
            long whole = number.longValue();
            boolean isWhole = number instanceof Long || number instanceof Integer || real == whole;
            if (type == Long.class && isWhole) {
                return type.cast(whole);
            }
            if (type == Integer.class && isWhole && whole >= Integer.MIN_VALUE && whole <= Integer.MAX_VALUE) {
                return type.cast((int) whole);
            }
        } else if (type.isInstance(value)) {
            return type.cast(value);
        }
        throw new IllegalArgumentException("Cannot convert " + value.getClass().getSimpleName() + " "
                + value + " to " + type.getSimpleName());
    }
}
