// Stand-in for Google Sign-In's GoogleSignInAccount: the account the sign-in screen returned.
// Every account made here is remembered by its ID token, so the local FirebaseAuth stand-in can
// sign in with that token alone.
package com.google.android.gms.auth.api.signin;

import java.util.HashMap;
import java.util.Map;

public class GoogleSignInAccount {

    private static final Map<String, GoogleSignInAccount> BY_ID_TOKEN = new HashMap<>();

    /** The ID token. */
    public final String e;
    public final String email;
    public final String displayName;

    public GoogleSignInAccount(String idToken, String email, String displayName) {
        this.e = idToken;
        this.email = email;
        this.displayName = displayName;
        synchronized (BY_ID_TOKEN) {
            BY_ID_TOKEN.put(idToken, this);
        }
    }

    /** The account a sign-in returned with this ID token, or null when none did. */
    public static GoogleSignInAccount forIdToken(String idToken) {
        synchronized (BY_ID_TOKEN) {
            return BY_ID_TOKEN.get(idToken);
        }
    }
}
