// Stand-in for Firebase Auth: signs in locally, with no network. A Google credential signs in when
// its ID token is one a Google sign-in returned in this process (see GoogleSignInAccount); the
// user then carries a uid made from the account's email and the account's display name.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

import d.e.c.k.d;
import d.e.c.k.g0.c0;
import d.e.c.k.g0.y;
import d.e.c.k.p;
import d.e.c.k.s;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    /** The signed-in user, null when signed out. */
    public p f;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** signInWithCredential(AuthCredential): completes on the main looper with the user. */
    public Task<Object> c(d credential) {
        Task<Object> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            GoogleSignInAccount account = credential instanceof s
                    ? GoogleSignInAccount.forIdToken(((s) credential).idToken) : null;
            if (account == null) {
                task.setException(new Exception("The credential belongs to no signed-in account"));
                return;
            }
            f = new c0(new y(uidFor(account.email), account.displayName));
            task.setResult(f);
        });
        return task;
    }

    /** The same email always gives the same uid: 28 hex digits of its SHA-256. */
    public static String uidFor(String email) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(email.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
            StringBuilder uid = new StringBuilder();
            for (int i = 0; i < 14; i++) {
                uid.append(String.format(Locale.ROOT, "%02x", digest[i]));
            }
            return uid.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
