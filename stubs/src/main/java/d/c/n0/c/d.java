// Stand-in for the Facebook SDK's ShareContent (placeholder name: the code never spells it): what
// every share content holds.
package d.c.n0.c;

public abstract class d {

    public final String pageId;
    public final String ref;
    public final e hashtag;

    public d(String pageId, String ref, e hashtag) {
        this.pageId = pageId;
        this.ref = ref;
        this.hashtag = hashtag;
    }
}
