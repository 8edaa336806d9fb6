package vrl.in.digitpt;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tptopn.ApiServer;

/**
 * The start (mvn -q test -Dtest=Launch): starts the API stand-in with its sample data, starts the launcher,
 * grants the permissions it asks for, follows it to MainActivity and prints the URL the WebView loaded.
 * With -Dpage=FILE it then plays the page's part: each line "method|arg|arg..." is called on the bridge "ok",
 * and it prints the answer and any toast, dialog message or started activity that followed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        ApiServer api = Bridge.startApi(new File("target/uploads"));
        try {
            ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
            // Null when the launcher asked for no permissions.
            if (request != null) {
                // Drops an activity start queued before the grant, so the one read afterwards is
                // the start that follows the permission result.
                application.getNextStartedActivity();
                application.grantPermissions(request.requestedPermissions);
                // Every requested permission is answered as granted.
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            // The launcher may start MainActivity later, from the main looper, so this waits for
            // it.
            Bridge.idleUntil(() -> application.peekNextStartedActivity() != null);
            Intent intent = application.getNextStartedActivity();
            // Built from the launcher's own intent, so MainActivity gets the same extras it would
            // on a device.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            System.out.println("MainActivity loaded: " + shadowOf(Bridge.webView(main)).getLastLoadedUrl());

            String page = System.getProperty("page");
            if (page != null && !page.isEmpty()) {
                play(main, Files.readAllLines(new File(page).toPath(), StandardCharsets.UTF_8));
            }
        } finally {
            api.stop();
        }
    }

    private static void play(MainActivity main, List<String> lines) throws Exception {
        for (String line : lines) {
            if (line.trim().isEmpty()) {
                continue;
            }
            // The limit -1 keeps empty trailing arguments: "ShowLrNos|10|20||0" gives five parts,
            // and "m|a|" gives "m", "a" and "".
            String[] parts = line.split("\\|", -1);
            // Counted before the call so that only a toast shown by this line is printed.
            int toasts = ShadowToast.shownToastCount();
            Dialog dialog = ShadowDialog.getLatestDialog();
            Object answer = Bridge.call(main, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
            // A download shows a progress dialog until its answer is stored.
            Bridge.idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
            System.out.println("ok." + line + " -> " + answer);
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            Dialog latest = ShadowDialog.getLatestDialog();
            // Only a new alert is printed; progress dialogs are left out.
            if (latest != dialog && latest instanceof AlertDialog && !(latest instanceof ProgressDialog)) {
                System.out.println("  dialog: " + shadowOf((AlertDialog) latest).getMessage());
            }
            // Prints every activity the line started, not only the first.
            for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
                System.out.println("  started: " + started);
            }
        }
    }
}
