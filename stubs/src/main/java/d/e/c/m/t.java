// Stand-in for the realtime database's ValueEventListener.
package d.e.c.m;

public interface t {

    /** onCancelled(DatabaseError) */
    void a(b_2 error);

    /** onDataChange(DataSnapshot) */
    void b(a snapshot);
}
