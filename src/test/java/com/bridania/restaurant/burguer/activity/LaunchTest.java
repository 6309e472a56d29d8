/*
 * Checks the launch screen's sequence. Right after create, the app-open ad is no longer available
 * and the accept button is hidden. After the rest of the lifecycle and 1.5 seconds of looper time,
 * the accept, privacy and text views show and the splash image is hidden. Accepting then starts
 * SplashActivity and finishes this screen.
 */
package com.bridania.restaurant.burguer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.bridania.restaurant.burguer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void appOpenAdShowsThenAcceptOpensSplash() {
        // Only create runs at first, so the state between the ad and the reveal can be checked
        // before the lifecycle goes on.
        ActivityController<OpenAppActivity> controller = Robolectric.buildActivity(OpenAppActivity.class).create();
        OpenAppActivity activity = controller.get();
        // The stand-in ad was loaded, shown and closed: the ad is dropped and the delay runs.
        assertFalse(activity.isAdAvailable());
        assertEquals(View.GONE, activity.findViewById(R.id.accept).getVisibility());
        controller.start().resume().visible();
        // The reveal waits on a delayed post, so it happens only once the paused looper clock has
        // moved forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        for (int id : new int[]{R.id.accept, R.id.privacy, R.id.textOpen2}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.splash_image).getVisibility());

        activity.findViewById(R.id.accept).performClick();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
