package vrl.in.digitpt;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tptopn.ApiServer;

/** Plays a page's part: starts MainActivity as SplashActivity leaves it, and calls its bridge "ok" as the WebView does. */
public final class Bridge {
    /**
     * MainActivity loads no page without the phone state permission, so startMain grants these
     * before it starts.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION};

    private Bridge() {
    }

    public static MainActivity startMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the API stand-in with the sample data and points server_functions at it. */
    public static ApiServer startApi(File imageFolder) throws Exception {
        ApiServer api = new ApiServer(new File("stubs/tptopn/sample_lrnos.txt"), imageFolder);
        server_functions.server_base_url = api.baseUrl();
        return api;
    }

    /** The first column of the first row that the query finds in the app's database. */
    public static String field(String query) {
        return new db_functions().get_field(query, MainActivity.mydatabase, 0);
    }

    public static WebView webView(MainActivity activity) {
        return activity.findViewById(R.id.webview1);
    }

    /** Calls the bridge method of that name and number of arguments, each a string. */
    public static Object call(MainActivity activity, String method, String... args) throws Exception {
        // The name must match the one the WebView registers, "ok".
        Object ok = shadowOf(webView(activity)).getJavascriptInterface("ok");
        for (Method m : ok.getClass().getMethods()) {
            // Overloads are told apart only by argument count; with two of the same count,
            // whichever getMethods lists first is called.
            if (m.getName().equals(method) && m.getParameterCount() == args.length && m.isAnnotationPresent(JavascriptInterface.class)) {
                // Allows a call even when the bridge's class itself is not public.
                m.setAccessible(true);
                try {
                    return m.invoke(ok, (Object[]) args);
                } catch (InvocationTargetException e) {
                    // The real cause is rethrown, so a test sees the bridge's own assertion or
                    // exception and not the reflection wrapper.
                    if (e.getCause() instanceof Error) {
                        throw (Error) e.getCause();
                    }
                    throw (Exception) e.getCause();
                }
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** Calls a bridge method that downloads, and waits until its progress dialog is dismissed. */
    public static void download(MainActivity activity, String method, String... args) throws Exception {
        call(activity, method, args);
        // Relies on the latest dialog being the download's progress dialog; if none was ever
        // shown, this fails.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Runs the main looper, as the app's background work posts to it, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 seconds. The 10 ms sleep lets background threads post their results
        // before the next idle.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
