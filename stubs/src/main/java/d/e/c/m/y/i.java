// Stand-in for the realtime database's IndexedNode (placeholder name: the code never spells it).
package d.e.c.m.y;

public class i {

    public final n c;

    public i(n node) {
        this.c = node;
    }
}
