/*
 * Tests the activation, about and highlight screens, reaching each one as a user does:
 * MainActivity is launched from the launcher intent, a drawer item is tapped, and the recorded
 * start intent is replayed into a new activity. Sign-in is answered by feeding a result intent
 * back to the screen that asked for it. Codes are typed and the activate button clicked, and every
 * check reads back visible TextViews, the latest toast or the activation database. The main looper
 * is drained after each action because results, answers and dialog changes arrive through it, and
 * idleFor moves its clock to test the 24-hour block.
 */
package com.dorridex.trains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.activation.ActivationDatabase;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    /**
     * Runs before every test, so a sign-in from one test cannot leak into the next and break the
     * tests that expect the not-signed-in account text.
     */
    @Before
    public void signedOut() {
        // The auth stand-in keeps its user in a static, as the library keeps it across starts.
        FirebaseAuth.getInstance().f = null;
    }

    /**
     * Runs every message already due on the main looper without moving its clock, so posted
     * results, toasts and text updates are in place before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app from the launcher, taps a drawer item and starts the screen it asks for. */
    private static <T extends Activity> T openFromDrawer(int item, Class<T> screen) {
        // setup() takes the activity through create, start and resume, so it is visible before the
        // drawer is used.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivityTest.launcherIntent()).setup().get();
        MainActivityTest.tapDrawerItem(main, item);
        // Other intents may be queued ahead of the wanted one, so starts are skipped until one
        // names the requested class; running out of intents, or meeting one without a component,
        // fails with a NullPointerException.
        Intent started;
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (!started.getComponent().getClassName().equals(screen.getName()));
        // Robolectric only records the start and does not create the target, so the intent is
        // replayed into a freshly built activity.
        T activity = Robolectric.buildActivity(screen, started).setup().get();
        idle();
        return activity;
    }

    private static codeActivation openActivation() {
        return openFromDrawer(R.id.nav_activation, codeActivation.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds the trials label as the screen should show it: the count in parentheses, a space,
     * then the string resource. For example, n = 2 gives "(2) " followed by that text.
     */
    private static String trails(Activity a, int n) {
        return "(" + n + ") " + a.getString(R.string.trails_before_block_24h);
    }

    private static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Clicking sign-in must start an activity for result. It is answered with RESULT_OK and an
     * intent holding an id token, email and display name, and the account view is then expected to
     * show the display name.
     */
    private static void signIn(codeActivation screen) {
        screen.findViewById(R.id.sign_in_button).performClick();
        // This is null if the click started nothing for result, and the test then fails here.
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent data = new Intent().putExtra("id_token", "token-1").putExtra("email", "rider@example.com")
                .putExtra("display_name", "Rider One");
        // Routes the reply to the screen's result handler with the request code of that recorded
        // start.
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, data);
        idle();
    }

    /**
     * Writes straight into the screen's public input field and clicks activate. idle() then
     * delivers everything the click posted, including the lookup's answer.
     */
    private static void activate(codeActivation screen, String code) {
        screen.codeInput.setText(code);
        screen.activateButton.performClick();
        idle();
    }

    /** A code of 26 characters whose key characters (1, 3, 5, 7) are taken from the code's own table. */
    private static String wellFormedCode(codeActivation screen) {
        // Scans printable ASCII from '!' to '~' and keeps the first character that digitForKey
        // does not map to "invalid".
        String key = null;
        for (char c = '!'; key == null && c <= '~'; c++) {
            if (!screen.digitForKey(String.valueOf(c)).equals("invalid")) {
                key = String.valueOf(c);
            }
        }
        // Alternating 'z' and the key puts the key at every odd index, so indexes 1, 3, 5 and 7
        // all hold it; 13 pairs give exactly 26 characters.
        StringBuilder code = new StringBuilder();
        while (code.length() < 26) {
            code.append('z').append(key);
        }
        return code.toString();
    }

    @Test
    public void activationScreenShowsAccountCodeStatusAndTrials() {
        codeActivation screen = openActivation();
        assertEquals(screen.getString(R.string.not_signed_in), text(screen, R.id.txt_account));
        assertEquals("", text(screen, R.id.txt_code));
        assertEquals(screen.getString(R.string.have_code_activate_now), text(screen, R.id.txt_activation_status));
        // Three trials is the starting budget that the later tests count down from.
        assertEquals(trails(screen, 3), text(screen, R.id.txt_trails));
    }

    @Test
    public void signInShowsTheAccountNameAndAFailedSignInShowsTheError() {
        codeActivation screen = openActivation();
        signIn(screen);
        assertEquals("Rider One", text(screen, R.id.txt_account));

        // A second sign-in that is cancelled must show the connection toast and reset the account
        // text, even though an earlier sign-in succeeded.
        screen.findViewById(R.id.sign_in_button).performClick();
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
        idle();
        assertEquals(screen.getString(R.string.error_check_internet), latestToast());
        assertEquals(screen.getString(R.string.not_signed_in), text(screen, R.id.txt_account));
    }

    @Test
    public void activateWithoutSignInOrWithBlankCodeSpendsNoTrial() {
        codeActivation screen = openActivation();
        // Without a sign-in the code is refused before any check, and the trial count shown at the
        // end proves that neither refusal spent a trial.
        activate(screen, "anything");
        assertEquals(screen.getString(R.string.plz_sign_first), latestToast());
        signIn(screen);
        // A field of spaces counts as blank, just like an empty one.
        activate(screen, "   ");
        assertEquals(screen.getString(R.string.plz_paste_code), latestToast());
        assertEquals(trails(screen, 3), text(screen, R.id.txt_trails));
    }

    @Test
    public void malformedCodesFailAndSpendOneTrialEach() {
        codeActivation screen = openActivation();
        signIn(screen);
        // A five-character code fails without any lookup: wrong-code toast, failed status and one
        // trial spent, and the typed code is echoed in the code view.
        activate(screen, "short");
        assertEquals(screen.getString(R.string.wrong_code), latestToast());
        assertEquals(screen.getString(R.string.the_code_failed), text(screen, R.id.txt_activation_status));
        assertEquals(trails(screen, 2), text(screen, R.id.txt_trails));
        assertEquals("short", text(screen, R.id.txt_code));

        // The right length alone is not enough: 26 '#' characters also fail, and the trials drop
        // from 2 to 1.
        activate(screen, "#".repeat(26));
        assertEquals(screen.getString(R.string.wrong_code), latestToast());
        assertEquals(trails(screen, 1), text(screen, R.id.txt_trails));
    }

    @Test
    public void wellFormedCodeWithoutNetworkShowsTheConnectionToast() {
        codeActivation screen = openActivation();
        signIn(screen);
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the lookup is refused before it starts, so the connection toast
        // appears and all three trials remain.
        shadowOf(cm).setActiveNetworkInfo(null);
        activate(screen, wellFormedCode(screen));
        assertEquals(screen.getString(R.string.error_check_internet), latestToast());
        assertEquals(trails(screen, 3), text(screen, R.id.txt_trails));
    }

    @Test
    public void wellFormedCodeIsLookedUpAndRefused() {
        codeActivation screen = openActivation();
        signIn(screen);
        // activate() is not used here so the looper stays undrained, which lets the waiting dialog
        // be checked while the lookup is pending; idle() then delivers the answer and closes it.
        screen.codeInput.setText(wellFormedCode(screen));
        screen.activateButton.performClick();
        assertTrue(screen.alertDialog.isShowing());
        idle();
        assertFalse(screen.alertDialog.isShowing());
        assertEquals(screen.getString(R.string.wrong_code), latestToast());
        assertEquals(screen.getString(R.string.the_code_failed), text(screen, R.id.txt_activation_status));
        assertEquals(trails(screen, 2), text(screen, R.id.txt_trails));
        // The refusal is stored. Index 3 holds the status, which is the fourth value passed to
        // updateActivationStatus in the expired test below.
        assertEquals("failed", new ActivationDatabase(screen).getActivationStatus().get(3));
    }

    @Test
    public void noAnswerWithinSevenSecondsClosesTheDialogWithTheConnectionToast() {
        codeActivation screen = openActivation();
        signIn(screen);
        screen.codeInput.setText(wellFormedCode(screen));
        screen.activateButton.performClick();
        // No answer comes: drop what the main looper still holds, the database's answer with it.
        shadowOf(Looper.getMainLooper().getQueue()).reset();
        // The timeout task is run by hand in place of waiting seven seconds, without advancing the
        // clock.
        screen.timerTask.run();
        idle();
        assertFalse(screen.alertDialog.isShowing());
        assertEquals(screen.getString(R.string.error_check_internet), latestToast());
        // A timeout counts as a connection problem, so no trial is spent.
        assertEquals(trails(screen, 3), text(screen, R.id.txt_trails));
    }

    @Test
    public void thirdFailureBlocksForTwentyFourHours() {
        codeActivation screen = openActivation();
        signIn(screen);
        // Three local failures use up all three trials, and the third one disables the input and
        // starts the block.
        for (int i = 0; i < 3; i++) {
            activate(screen, "bad");
        }
        assertFalse(screen.activateButton.isEnabled());
        assertFalse(screen.codeInput.isEnabled());
        assertEquals(trails(screen, 0), text(screen, R.id.txt_trails));
        // The countdown reads 24:00:00 because the clock has not moved since the block began.
        assertEquals(screen.getString(R.string.activation_blocked_plz_wait) + " 24:00:00 " + screen.getString(R.string.to_unblock),
                text(screen, R.id.txt_activation_status));

        // idleFor advances the clock that SystemClock reads. After 23 hours a newly opened screen
        // is still blocked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(23));
        screen = openActivation();
        assertFalse(screen.activateButton.isEnabled());
        // One more hour and a second passes the 24-hour mark, so a new screen shows three trials
        // again and the button is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1).plusSeconds(1));
        screen = openActivation();
        assertEquals(trails(screen, 3), text(screen, R.id.txt_trails));
        assertTrue(screen.activateButton.isEnabled());
    }

    @Test
    public void expiredStatusShowsItsOwnMessage() {
        codeActivation screen = openActivation();
        // Writes an expired status through the screen's store, then reopens the screen so that it
        // reads the stored state afresh.
        screen.store.updateActivationStatus("", "", "", "expired", "0", "0", "0");
        screen = openActivation();
        assertEquals(screen.getString(R.string.code_expired_have_another), text(screen, R.id.txt_activation_status));
    }

    @Test
    public void aboutShowsNameVersionAndTextAndBackCloses() {
        aboutActivity about = openFromDrawer(R.id.nav_about, aboutActivity.class);
        // The expected text joins the app name, a blank line, the version label with 1.0, and then
        // the about message, exactly in this layout.
        assertEquals(about.getString(R.string.google_play_app_name) + "\n\n" + about.getString(R.string.ver) + " 1.0\n"
                + about.getString(R.string.about_msg), text(about, R.id.about_msg));
        // clickMenuItem calls the options-item handler for the back item, which must finish the
        // activity.
        shadowOf(about).clickMenuItem(R.id.back_menu);
        assertTrue(about.isFinishing());
    }

    @Test
    public void highlightShowsTheThanksWithATappableLinkAndBackCloses() {
        // The same aboutActivity class serves the highlight item; the drawer passes a different
        // type extra, as MainActivityTest checks.
        aboutActivity highlight = openFromDrawer(R.id.nav_highlight, aboutActivity.class);
        TextView msg = highlight.findViewById(R.id.about_msg);
        // Exactly one URLSpan must be present, and LinkMovementMethod must be set so that taps on
        // it are handled as a link.
        URLSpan[] links = ((Spanned) msg.getText()).getSpans(0, msg.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertTrue(msg.getText().toString().contains("الشكر والعرفان"));
        assertTrue(msg.getMovementMethod() instanceof LinkMovementMethod);
        shadowOf(highlight).clickMenuItem(R.id.back_menu);
        assertTrue(highlight.isFinishing());
    }
}
