// Stand-in for Firebase Auth's GoogleAuthCredential: the Google ID token (and access token).
package d.e.c.k;

public class s extends d {

    public final String idToken;
    public final String accessToken;

    public s(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
