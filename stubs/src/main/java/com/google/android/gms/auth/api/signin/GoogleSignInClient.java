// Stand-in for Google Sign-In's GoogleSignInClient: its Intent names the sign-in screen of Google
// Play services, which is not part of this app. The screen answers with the extras zzg reads.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String SIGN_IN_PACKAGE = "com.google.android.gms";

    public final Activity activity;
    public final GoogleSignInOptions options;

    public GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).setPackage(SIGN_IN_PACKAGE);
    }
}
