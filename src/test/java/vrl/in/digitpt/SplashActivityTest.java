/*
 * Robolectric tests of SplashActivity's start. With the five Bridge.PERMISSIONS already granted,
 * it starts MainActivity no sooner than two seconds and finishes. Without them, it requests all
 * five and starts MainActivity only once every result is granted, at least a second later. Delays
 * are measured on the wall clock around Bridge.idleUntil.
 */
package vrl.in.digitpt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

/** The launcher opens MainActivity once the five permissions are held. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());

    /**
     * Result codes in the order the five permissions were requested: four granted plus the given
     * fifth, so a single denial can be tested.
     */
    private static int[] results(int fifth) {
        int granted = PackageManager.PERMISSION_GRANTED;
        return new int[]{granted, granted, granted, granted, fifth};
    }

    @Test
    public void withThePermissionsHeldItOpensMainActivityAfterTwoSeconds() throws Exception {
        application.grantPermissions(Bridge.PERMISSIONS);
        long start = System.currentTimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Bridge.idleUntil(() -> application.peekNextStartedActivity() != null);
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertEquals(MainActivity.class.getName(), application.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutThemItAsksForAllFiveAndOpensMainActivityOnlyWhenAllAreGranted() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(Bridge.PERMISSIONS, request.requestedPermissions);
        // Drops any start recorded during setup, so the checks below see only starts caused by the
        // results.
        application.getNextStartedActivity();

        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results(PackageManager.PERMISSION_DENIED));
        // With one denial, nothing has started even after waiting 1.5 seconds, and the screen
        // stays open.
        Thread.sleep(1500);
        assertNull(application.peekNextStartedActivity());
        assertFalse(splash.isFinishing());

        long start = System.currentTimeMillis();
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results(PackageManager.PERMISSION_GRANTED));
        Bridge.idleUntil(() -> application.peekNextStartedActivity() != null);
        // Once all five are granted, MainActivity follows at least a second later.
        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertEquals(MainActivity.class.getName(), application.getNextStartedActivity().getComponent().getClassName());
    }
}
