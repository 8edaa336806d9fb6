/*
 * Robolectric tests that start MainActivity through Bridge, call its page bridge methods and check
 * what each one asks of the device. They cover last location fixes, a settings dialog when GPS is
 * off, a print job, browser intents, the file chooser with its camera photo, a log line and
 * closing the app. Three nested shadows replace PrintManager.print, FileChooserParams.parseResult
 * and MediaStore.scanFile, and only the tests that name them in @Config use them. Work that the
 * app posts to the main looper shows up only after the looper is idled, so several tests idle
 * before their last checks.
 */
package vrl.in.digitpt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.webkit.WebChromeClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** What the bridge asks of the device. */
@RunWith(RobolectricTestRunner.class)
public class PageServicesTest {
    /**
     * The application's LocationManager, whose shadow lets each test switch providers on and off
     * and plant last known fixes.
     */
    private final LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);

    /**
     * Turns the provider on and plants a last fix for it. For example, fix(NETWORK_PROVIDER,
     * 19.25, 72.5) is expected to come back from the bridge as 19.25~72.5, latitude first, joined
     * by '~'.
     */
    private void fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(locations).setProviderEnabled(provider, true);
        shadowOf(locations).setLastKnownLocation(provider, location);
    }

    @Test
    public void getGpsLocationAnswersTheLastFixOfGpsElseOfTheNetwork() throws Exception {
        MainActivity main = Bridge.startMain();
        fix(LocationManager.NETWORK_PROVIDER, 19.25, 72.5);
        // GPS is on but has no fix yet, so the expected answer is the network fix. Once a GPS fix
        // is planted, the same call must answer with it, so GPS wins whenever it has a fix.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals("19.25~72.5", Bridge.call(main, "getGps_Location", "1"));
        fix(LocationManager.GPS_PROVIDER, 18.5, 73.75);
        assertEquals("18.5~73.75", Bridge.call(main, "getGps_Location", "1"));
    }

    @Test
    public void withGpsOffItOffersTheSettingsAndAnswersNothing() throws Exception {
        MainActivity main = Bridge.startMain();
        fix(LocationManager.NETWORK_PROVIDER, 19.25, 72.5);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With GPS off, the call is expected to answer the empty string even though a network fix
        // exists, and to leave an alert dialog behind.
        assertEquals("", Bridge.call(main, "getGps_Location", "1"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("GPS setting is off turn on..?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button's click is handled through a message on the main looper, so the
        // settings activity appears in the started queue only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    /** Records the jobs that the app hands to PrintManager, which has no print service here. */
    @Implements(PrintManager.class)
    public static class ShadowPrintManager {
        /**
         * Static because Robolectric creates the shadow instances itself and the test cannot reach
         * them. It may still hold names from an earlier test, so the test that reads it clears it
         * first.
         */
        static final List<String> jobs = new ArrayList<>();

        /**
         * Records only the job name and returns no PrintJob, so nothing is laid out or printed.
         */
        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobs.add(printJobName);
            return null;
        }
    }

    @Test
    @Config(shadows = ShadowPrintManager.class)
    public void printCRPrintsThePage() throws Exception {
        MainActivity main = Bridge.startMain();
        ShadowPrintManager.jobs.clear();
        Bridge.call(main, "printCR");
        // The toast is expected at once, but the print job only after the main looper has run what
        // the call posted.
        assertEquals("cr print - A", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("Digi Operation Print Test"), ShadowPrintManager.jobs);
    }

    @Test
    public void printFromChromeOpensTheReprintPageInChromeElseInABrowser() throws Exception {
        // With activity checking on, startActivity throws ActivityNotFoundException for an intent
        // that nothing resolves, so each intent started here needs a matching registered activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity main = Bridge.startMain();
        // A browser that accepts VIEW of http links in the default category, so the plain view
        // intent for the reprint page can resolve.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addDataScheme("http");
        view.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, view);

        Bridge.call(main, "printFromChrome", "1");
        // getNextStartedActivity also removes the intent from the queue, so the second call's
        // intent is read fresh below.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://www.freight-booking.example/bookingnew/Reprint_Gc.aspx", opened.getDataString());

        // Registering the chrome component with a launcher filter changes the result: the second
        // call is expected to name that component explicitly while opening the same page.
        ComponentName chrome = new ComponentName("com.android.chrome", "com.android.chrome.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(chrome);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(chrome, launcher);
        Bridge.call(main, "printFromChrome", "1");
        opened = shadowOf(main).getNextStartedActivity();
        assertEquals(chrome, opened.getComponent());
        assertEquals("http://www.freight-booking.example/bookingnew/Reprint_Gc.aspx", opened.getDataString());
    }

    /** Robolectric has no WebView provider: this stands in for its parse of a file chooser's result. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // RESULT_OK with an intent gives a one-element array holding the intent's data, which
            // is null when the intent carries none. Any other result, or a missing intent, gives
            // null.
            return resultCode == Activity.RESULT_OK && data != null ? new Uri[]{data.getData()} : null;
        }
    }

    /** Robolectric has no media provider: this stands in for its scan of the file that the camera is handed. */
    @Implements(MediaStore.class)
    public static class ShadowMediaScan {
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            // Every file gets this same fixed content Uri. The test never expects it back, because
            // the page is expected to receive the photo's file path instead.
            return Uri.parse("content://media/external/images/media/8");
        }
    }

    @Test
    @Config(shadows = {ShadowFileChooserParams.class, ShadowMediaScan.class})
    public void aPagesFileInputGetsThePickedFileOrThePhotoTaken() throws Exception {
        // A camera that answers IMAGE_CAPTURE, registered before MainActivity starts, so a capture
        // intent can resolve when the chooser is built.
        ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Main");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
        MainActivity main = Bridge.startMain();
        // A one-slot holder, because the callback lambdas below cannot assign to a local variable.
        Uri[][] picked = new Uri[1][];
        WebChromeClient chrome = shadowOf(Bridge.webView(main)).getWebChromeClient();
        // onShowFileChooser must claim the request by returning true and start a chooser for a
        // result. The params are null here.
        assertTrue(chrome.onShowFileChooser(Bridge.webView(main), value -> picked[0] = value, null));
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());

        Uri image = Uri.parse("content://media/external/images/media/7");
        // A picked file comes back as the chooser result's data, and the page must receive exactly
        // that Uri.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, picked[0]);

        chrome.onShowFileChooser(Bridge.webView(main), value -> picked[0] = value, null);
        // RESULT_OK with no data makes the shadow parseResult give null. The Uri the page gets
        // must then come from the photo file prepared for the camera: a JPEG_ file that already
        // exists in the public Pictures folder.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        File photo = new File(picked[0][0].getPath());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), photo.getParentFile());
        // The file name doubles as the failure message.
        assertTrue(photo.getName(), photo.getName().startsWith("JPEG_") && photo.exists());
    }

    @Test
    public void closeAppClosesTheAppAndPerformClickLogs() throws Exception {
        MainActivity main = Bridge.startMain();
        // performClick logs its argument at ERROR level under the tag s. close_app finishes the
        // activity, but not at once, so the test idles until isFinishing holds.
        Bridge.call(main, "performClick", "tapped");
        assertEquals("tapped", ShadowLog.getLogsForTag("s").get(0).msg);
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("s").get(0).type);
        Bridge.call(main, "close_app");
        Bridge.idleUntil(main::isFinishing);
    }
}
