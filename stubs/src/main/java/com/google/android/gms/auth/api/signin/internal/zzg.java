// Stand-in for Google Sign-In's internal helper that reads the sign-in screen's result Intent.
// The screen answers with three String extras: "id_token", "email" and "display_name".
// No Intent: the sign-in was cancelled. No ID token or no email: the sign-in failed.
// A missing display name falls back to the email.
package com.google.android.gms.auth.api.signin.internal;

import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

public class zzg {

    public static final String EXTRA_ID_TOKEN = "id_token";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "display_name";

    public static GoogleSignInResult a(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(new Status(Status.SIGN_IN_CANCELLED, "Sign-in cancelled"), null);
        }
        String idToken = data.getStringExtra(EXTRA_ID_TOKEN);
        String email = data.getStringExtra(EXTRA_EMAIL);
        String displayName = data.getStringExtra(EXTRA_DISPLAY_NAME);
        if (TextUtils.isEmpty(idToken) || TextUtils.isEmpty(email)) {
            return new GoogleSignInResult(new Status(Status.SIGN_IN_FAILED, "No account in the sign-in result"), null);
        }
        if (TextUtils.isEmpty(displayName)) {
            displayName = email;
        }
        return new GoogleSignInResult(new Status(Status.SUCCESS, null), new GoogleSignInAccount(idToken, email, displayName));
    }
}
