// Stand-in for Firebase Auth's AuthCredential (placeholder name: the code never spells it).
package d.e.c.k;

public abstract class d {
}
