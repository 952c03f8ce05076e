// Stand-in for Firebase Auth's FirebaseUser.
package d.e.c.k;

public abstract class p {
}
