// Stand-in for the realtime database's DatabaseError: why a read was not answered.
package d.e.c.m;

public class b_2 {

    public final String message;

    public b_2(String message) {
        this.message = message;
    }
}
