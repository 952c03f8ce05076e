/*
 * Runs the screen where a signed-in user enters a 26-character activation code. Google Sign-In
 * returns an account through onActivityResult, whose ID token is passed on to FirebaseAuth. The
 * activate button then checks the code locally, reads a duration from four of its characters, and
 * hands a database reference under keys/<code> to ActivationResponseHandler. While that runs, a
 * non-cancelable progress dialog shows and a 7-second ActivationTimeoutTask waits. Status, the
 * remaining attempt count and the elapsed-clock offset live in ActivationDatabase, and refreshUi
 * redraws every label and enables or disables the inputs from those rows; it runs at creation and
 * after each failed local check.
 */
package com.dorridex.trains;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import c.b.k.j;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.internal.zzg;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.internal.ApiExceptionUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

import app.activation.ActivationDatabase;
import app.activation.ActivationResponseHandler;
import app.activation.ActivationTimeoutTask;
import d.e.c.k.g0.c0;
import d.e.c.k.p;
import d.e.c.k.s;
import d.e.c.m.e;
import d.e.c.m.h;
import d.e.c.m.x.l;
import d.e.c.m.x.o;
import d.e.c.m.x.z0.n;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class codeActivation extends j {

    public SignInButton signInButton;
    public Button activateButton;
    public EditText codeInput;
    public TextView accountText, trailsText, statusText, expirationText;
    /**
     * Created anew each time a code is sent for checking, so dismissDialog always acts on the
     * latest dialog.
     */
    public AlertDialog alertDialog;
    public ActivationDatabase store;
    /**
     * Replaced on each send; cancelTimerTask cancels only the most recently scheduled watchdog.
     */
    public TimerTask timerTask;
    public LinearLayout expirationLayout;

    /**
     * One Timer for the activity's lifetime, and every watchdog task is scheduled on it.
     */
    public final Timer timer = new Timer();
    public final Handler handler = new Handler();

    // [START declare_auth]
    public FirebaseAuth auth;
    // [END declare_auth]

    public GoogleSignInClient signInClient;
    /**
     * Request code that links the sign-in intent started from the button to the branch in
     * onActivityResult.
     */
    private static final int RC_SIGN_IN = 70;


    /**
     * Reads the remaining count from index 1 of the trails row and lowers it by one, never below
     * 0. It saves the count with the raw SystemClock.elapsedRealtime() as the attempt time,
     * leaving the stored offset unchanged. Example: a count of 1 becomes 0, which makes the next
     * refreshUi start the 24-hour block, and a count of 0 stays 0. A non-numeric stored count
     * makes Integer.parseInt throw NumberFormatException.
     */
    public static void recordAttempt(codeActivation activity) {
        // Do this only if the license code only partial, not if the input is blank!
        // Record a failed attempt by decreasing the remaining trials by one
        int trails = Integer.parseInt(activity.store.getActivationTrails().get(1));
        trails -= 1;
        if (trails < 0) { trails = 0; }
        activity.store.updateActivationTrails(
                Long.toString(SystemClock.elapsedRealtime()),
                activity.store.getElapsedOffset(),
                Integer.toString(trails)
        );
    }

    /**
     * Does nothing when no task has been scheduled yet. A cancelled TimerTask will not run, but
     * the shared Timer itself keeps running.
     */
    public static void cancelTimerTask(codeActivation activity) {
        if (activity.timerTask != null) {
            activity.timerTask.cancel(); // Cancel timer task
        }
    }

    /**
     * Any RuntimeException is swallowed, including the NullPointerException thrown when no dialog
     * has been created yet.
     */
    public static void dismissDialog(codeActivation activity) {
        try {
            activity.alertDialog.dismiss();
        } catch (RuntimeException e) {
            // Ignore
        }
    }

    /**
     * Ignores its account argument and always resets the label to the not-signed-in text.
     */
    public static void clearAccount(codeActivation activity, p account) {
        activity.showAccount(null);
    }

    /**
     * The limit string is compared against a millisecond difference. Current time is
     * elapsedRealtime plus the stored offset, and the result is the limit minus the time since
     * activation, or "expired" once that time reaches the limit. Example: offset 500,
     * elapsedRealtime 10000 and activated 2000 give a diff of 8500; a limit of "10000" returns
     * "1500", while "8500" returns "expired". Both strings must parse as longs.
     */
    public final String remainingMillis(String seconds)
    {
        long offsetLong = Long.parseLong(store.getElapsedOffset());
        long startLong = store.getActivatedTime();
        long currentTime = SystemClock.elapsedRealtime() + offsetLong;
        long diff = (currentTime - startLong);
        if (diff >= Long.parseLong(seconds)) { return "expired"; }
        else { return Long.toString(Long.parseLong(seconds) - diff); }
    }

    /**
     * Maps each of ten single-character strings to one decimal digit. Any other string yields
     * "invalid", which the activate handler treats as a wrong code.
     */
    public final String digitForKey(String key) {
        switch (key) {
            case "H":
                return "0";
            case "O":
                return "1";
            case "q":
                return "2";
            case "A":
                return "3";
            case "E":
                return "4";
            case "g":
                return "5";
            case "x":
                return "6";
            case "R":
                return "7";
            case "_":
                return "8";
            case "k":
                return "9";
            default:
                return "invalid";
        }
    }

    /**
     * Wraps the token in an s object with a null second argument and passes it to auth.c. The
     * listener is bound to this activity: on success it shows auth.f, otherwise it shows a failure
     * toast and the not-signed-in label.
     */
    public final void signInWithToken(String idToken) {
        // [START signin_with_token]
        s credential = new s(idToken, null);
        auth.c(credential)
                .addOnCompleteListener(this, new OnCompleteListener<Object>() {
                    @Override
                    public void b(Task<Object> task) {
                        if (task.f()) {
                            // Sign in success, update UI with the signed-in user's information
                            codeActivation.this.showAccount(auth.f);
                        } else {
                            // If sign in fails, display a message to the user.
                            Toast.makeText(codeActivation.this, R.string.auth_failure, Toast.LENGTH_LONG).show();
                            codeActivation.clearAccount(codeActivation.this, null);
                        }
                    }
                });
        // [END signin_with_token]
    }

    /**
     * Rebuilds the screen from two stored rows. In the status row, index 1 is shown as the
     * account, index 2 as the code, index 3 holds the state and index 6 the activated duration.
     * The trails row holds the attempt time at index 0 and the remaining count at index 1. A
     * running activation shows the remaining time and locks the inputs, and a count of zero
     * enforces a 24-hour block that also locks them.
     */
    public final void refreshUi() {
        boolean disableActivation = false;
        ArrayList<String> status = store.getActivationStatus();
        if (status.get(3).equals("succeeded")) {
            String remain = remainingMillis(status.get(6));
                // Once expired, only the stored state changes here and no label is touched, so the
                // new state shows on the next call.
                if (!remain.equals("expired")) {
                    accountText.setText(status.get(1));
                    codeInput.setText(status.get(2));
                    trailsText.setText("");
                    expirationLayout.setVisibility(View.VISIBLE);
                    long diff = Long.parseLong(remain);
                    String expString;
                    // Above 30 days, the time is shown as 30-day months plus leftover days.
                    // Example: 40 days of milliseconds gives 1 month with a mod of 10 days, so
                    // "01" and "10" appear around the localized words.
                    if (diff > (1000L * 60 * 60 * 24 * 30L)) {
                        int months = (int) Math.floor(diff / (1000L * 60 * 60 * 24 * 30L));
                        long mod = diff % (1000L * 60 * 60 * 24 * 30L);
                        int days = (int) TimeUnit.MILLISECONDS.toDays(mod);
                        expString = String.format(
                                Locale.ENGLISH, "%02d " + getString(R.string.month_s) + " " + getString(R.string.and) +
                                " %02d " + getString(R.string.day_s), months, days);
                    } else {
                        // Up to 30 days, the time is shown as whole days and then the rest as
                        // hours:minutes:seconds. Example: 90,061,000 ms shows as 01 day and
                        // 01:01:01.
                        expString = String.format(
                                Locale.ENGLISH, "%02d " + getString(R.string.day_s) + " " + getString(R.string.and) +
                                " %02d:%02d:%02d",
                                TimeUnit.MILLISECONDS.toDays(diff),
                                TimeUnit.MILLISECONDS.toHours(diff) % TimeUnit.DAYS.toHours(1),
                                TimeUnit.MILLISECONDS.toMinutes(diff) % TimeUnit.HOURS.toMinutes(1),
                                TimeUnit.MILLISECONDS.toSeconds(diff) % TimeUnit.MINUTES.toSeconds(1));
                    }
                    expirationText.setText(expString);
                    statusText.setText(R.string.the_code_activated);
                    disableActivation = true;
                }
                else {
                    store.executeSql("update activation_status set status='expired' where id=1");
                }
        } else {
            accountText.setText(status.get(1));
            codeInput.setText(status.get(2));
            activateButton.setEnabled(true);
            signInButton.setEnabled(true);
            codeInput.setEnabled(true);
            // Any state other than failed or expired gets the default invitation message.
            if (status.get(3).equals("failed")) { statusText.setText(R.string.the_code_failed); }
            else if (status.get(3).equals("expired")) {  statusText.setText(R.string.code_expired_have_another); }
            else { statusText.setText(R.string.have_code_activate_now); }
        }
        ArrayList<String> trails = store.getActivationTrails();
        // A remaining count of zero means blocked. The block lasts 24 hours from the stored
        // attempt time, measured on the offset-adjusted clock.
        if (Integer.parseInt(trails.get(1)) == 0) {
            long offsetLong = Long.parseLong(store.getElapsedOffset());
            long attempted = Long.parseLong(trails.get(0));
            long currentTime = SystemClock.elapsedRealtime() + offsetLong;
            if (currentTime < attempted) {
                // The current time is before the last attempt; reset the attempt time
                store.updateActivationTrails(
                        Long.toString(currentTime),
                        store.getElapsedOffset(),
                        "0"
                );
                // With attempted moved to now, diff becomes 0, so the block runs a full 24 hours
                // from this moment.
                attempted = currentTime;
            }
            long diff = currentTime - attempted;
            // After more than 24 hours the block ends: the count returns to 3 and the attempt time
            // is stored as "0".
            if (diff > (1000L * 60 * 60 * 24)) {
                store.updateActivationTrails(
                        "0",
                        store.getElapsedOffset(),
                        "3"
                );
                trailsText.setText("(3) " + getString(R.string.trails_before_block_24h));
            } else {
                // Too many attempts, blocked!
                trailsText.setText("(0) " + getString(R.string.trails_before_block_24h));
                disableActivation = true;
                // Example: attempted 1000 and currentTime 3,601,000 give 86,401,000 − 3,601,000 =
                // 82,800,000 ms, shown as 23:00:00.
                long remain = (attempted + (1000L * 60 * 60 * 24)) - currentTime;
                String remainString = String.format(
                        Locale.ENGLISH, "%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(remain),
                        TimeUnit.MILLISECONDS.toMinutes(remain) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(remain) % TimeUnit.MINUTES.toSeconds(1));
                statusText.setText(getString(R.string.activation_blocked_plz_wait) + " " + remainString + " " + getString(R.string.to_unblock));
            }
        } else {
            String trailsCount = trails.get(1);
            trailsText.setText("(" + trailsCount + ") " + getString(R.string.trails_before_block_24h));
        }
        // Applied last, so an active code or a block overrides the enabling done earlier in the
        // else branch.
        if (disableActivation) {
            activateButton.setEnabled(false);
            codeInput.setEnabled(false);
            signInButton.setEnabled(false);
        } else {
            activateButton.setEnabled(true);
            codeInput.setEnabled(true);
            signInButton.setEnabled(true);
        }
    }

    /**
     * The account is cast to c0 and its d_4.e field is shown, so any other p subtype would throw
     * ClassCastException.
     */
    public final void showAccount(p account) {
        if (account == null) {
            accountText.setText(R.string.not_signed_in);
        } else {
            accountText.setText(((c0) account).d_4.e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-in request is handled here; other request codes go only to the superclass.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = zzg.a(data);
            GoogleSignInAccount account = result.d;
            Task<GoogleSignInAccount> task;
            // The task is built from result.c when N() is false or the account is null, and from
            // the account otherwise. task.e then either yields the account or throws the
            // ApiException handled below.
            if (!result.c.N() || account == null) {
                task = Tasks.b(ApiExceptionUtil.a(result.c));
            } else {
                task = Tasks.c(account);
            }
            try {
                GoogleSignInAccount googleAccount = task.e(ApiException.class);
                // The account's e field is passed on as the ID token.
                signInWithToken(googleAccount.e);
            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                Toast.makeText(this, getString(R.string.error_check_internet), Toast.LENGTH_LONG).show();
                showAccount(null);
            }
        }
    }

    /**
     * Sets up sign-in, loads a native ad, looks up the views, draws the stored state and then
     * installs the activate handler. refreshUi must come after store and all findViewById calls,
     * because it reads the one and writes to the others.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_activation);
        // Configure sign-in to request the user's ID token and email address.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        signInClient = GoogleSignIn.getClient(this, gso);
        // [START initialize_auth]
        auth = FirebaseAuth.getInstance();
        // [END initialize_auth]
        // [START initialize_button]
        signInButton = findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signInIntent = signInClient.getSignInIntent();
                // The result comes back in onActivityResult under RC_SIGN_IN.
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });
        // [END initialize_button]
        MobileAds.initialize(this, getString(R.string.app_admob_id));
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.activation_native_ad_unit_ad));
        builder.b(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                TemplateView template = findViewById(R.id.activation_native_ad);
                // The ad is placed into the activation_native_ad template whenever it finishes
                // loading.
                template.setNativeAd(unifiedNativeAd);
            }
        });
        AdLoader adLoader = builder.build();
        adLoader.b(new AdRequest.Builder().build());
        t().m(true);
        t().q(R.drawable.ic_launcher);
        t().n(true);
        setTitle(getString(R.string.google_play_app_name));
        // store must exist before refreshUi and before any click handler runs, since both read
        // from it.
        store = new ActivationDatabase(this);
        codeInput = findViewById(R.id.txt_code);
        accountText = findViewById(R.id.txt_account);
        trailsText = findViewById(R.id.txt_trails);
        statusText = findViewById(R.id.txt_activation_status);
        activateButton = findViewById(R.id.btn_activate);
        expirationText = findViewById(R.id.txt_expiration);
        expirationLayout = findViewById(R.id.expiration_layout);
        refreshUi();
        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With auth.f null, only the sign-in toast shows and no attempt is recorded.
                if (auth.f == null) {
                    Toast.makeText(codeActivation.this, getString(R.string.plz_sign_first), Toast.LENGTH_SHORT).show();
                } else {
                    // A blank code only shows a toast and costs no attempt. A non-blank code of
                    // the wrong length is stored as failed and uses one attempt.
                    if (codeInput.getText().toString().trim().equals("")) {
                        Toast.makeText(codeActivation.this, getString(R.string.plz_paste_code), Toast.LENGTH_LONG).show();
                    } else if (codeInput.getText().toString().trim().length() != 26) {
                        store.updateActivationStatus(
                                "",
                                "",
                                codeInput.getText().toString().trim(),
                                "failed",
                                "0",
                                "0",
                                "0"
                        );
                        recordAttempt(codeActivation.this);
                        refreshUi();
                        Toast.makeText(codeActivation.this, getString(R.string.wrong_code), Toast.LENGTH_LONG).show();
                    } else {
                        String code = codeInput.getText().toString().trim();
                        // Extract the public keys
                        String publicKey1 = digitForKey(code.substring(1, 2));
                        String publicKey2 = digitForKey(code.substring(3, 4));
                        String publicKey3 = digitForKey(code.substring(5, 6));
                        String publicKey4 = digitForKey(code.substring(7, 8));
                        // The first two public keys are the number of months, and last two are the days
                        String publicKey;
                        // If any of the four characters has no digit, the code fails just like a
                        // wrong-length code and uses an attempt.
                        if (publicKey1.equals("invalid") || publicKey2.equals("invalid")
                                || publicKey3.equals("invalid") || publicKey4.equals("invalid")) {
                            publicKey = "invalid";
                        } else {
                            // A month is counted as a fixed 30 days. Each pair is at most 99, and
                            // the long arithmetic keeps 99 months well within range.
                            long monthsToMillisecond = (1000L * 60 * 60 * 24 * 30) * Integer.parseInt(publicKey1 + publicKey2);
                            publicKey = Long.toString(monthsToMillisecond + ((1000L * 60 * 60 * 24) * Integer.parseInt(publicKey3 + publicKey4)));
                        }
                        if (publicKey.equals("invalid")) {
                            store.updateActivationStatus(
                                    "",
                                    "",
                                    codeInput.getText().toString().trim(),
                                    "failed",
                                    "0",
                                    "0",
                                    "0"
                            );
                            recordAttempt(codeActivation.this);
                            refreshUi();
                            Toast.makeText(codeActivation.this, getString(R.string.wrong_code), Toast.LENGTH_LONG).show();
                        } else {
                            // Code sent to Firebase for check
                            // Check if there is an Internet connection
                            if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
                                Toast.makeText(getApplicationContext(), R.string.error_check_internet, Toast.LENGTH_LONG).show();
                            } else {
                                final String activationCode = codeInput.getText().toString().trim();
                                p user = codeActivation.this.auth.f;
                                // Show a progress dialog and start a watchdog timer
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(codeActivation.this);
                                final LayoutInflater inflater = (LayoutInflater) getSystemService(
                                        Context.LAYOUT_INFLATER_SERVICE);
                                View progressContainer = inflater.inflate(R.layout.progress_dialog, null);
                                alertDialogBuilder.setView(progressContainer);
                                // The user cannot cancel the dialog, so it stays open until code
                                // dismisses it, for example through dismissDialog.
                                alertDialogBuilder.setCancelable(false);
                                alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                                timerTask = new ActivationTimeoutTask(codeActivation.this);
                                // ActivationTimeoutTask runs on the timer thread 7000 ms later
                                // unless it is cancelled first, for example by cancelTimerTask.
                                timer.schedule(timerTask, 7000);
                                // Carries the duration in milliseconds, as a string, into the
                                // response handler.
                                final String length = publicKey;
                                // Reference to keys/<code> in the Firebase database
                                h database = h.b();
                                database.a();
                                o repo = database.c;
                                l rootPath = l.f;
                                if (rootPath.isEmpty()) {
                                    n.b("keys");
                                } else {
                                    n.a("keys");
                                }
                                l keysPath = rootPath.j(new l("keys"));
                                if (activationCode == null) {
                                    throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
                                }
                                if (keysPath.isEmpty()) {
                                    n.b(activationCode);
                                } else {
                                    n.a(activationCode);
                                }
                                l codePath = keysPath.j(new l(activationCode));
                                e codeReference = new e(repo, codePath);
                                // The handler gets the reference, the user captured at click time,
                                // the trimmed code and the duration string. What happens after the
                                // lookup is left to it.
                                codeReference.a(new ActivationResponseHandler(codeActivation.this, codeReference, user, activationCode, length));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Refreshes the account label from auth.f on every start, before calling super.onStart.
     */
    @Override
    public void onStart() {
        // Check is there any account is signed in or not
        showAccount(auth.f);
        super.onStart();
    }

}
