package com.dorridex.trains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.dorridex.trains", MainActivity.class.getName());
    }

    @Test
    public void firstLaunchOpensWelcomeWhoseSearchButtonShowsTheSearchScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        ShadowActivity.IntentForResult welcome = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(87, welcome.requestCode);
        assertEquals(SimpleUserInterface.class.getName(), welcome.intent.getComponent().getClassName());
        assertEquals("welcome", welcome.intent.getStringExtra("type"));

        SimpleUserInterface screen = Robolectric.buildActivity(SimpleUserInterface.class, welcome.intent).setup().get();
        screen.findViewById(R.id.buttonHelper).performClick();
        assertEquals(87, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("search", result.getStringExtra("fragment"));

        shadowOf(main).receiveResult(welcome.intent, 87, result);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup area = main.findViewById(R.id.screen_area);
        assertNotNull(area.findViewById(R.id.buttonsearch));
    }
}
