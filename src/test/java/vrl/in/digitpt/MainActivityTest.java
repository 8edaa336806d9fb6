/*
 * Checks MainActivity's start and its WebView without the API server. Most tests start the
 * activity through Bridge.startMain, which grants the permissions first. They then read the
 * WebView's shadow for the URL or HTML it loaded, its back navigation, how it handles links and
 * how it opens new windows. Two tests change the device before the start: one sets a device id,
 * the other removes the network, and one grants only INTERNET.
 */
package vrl.in.digitpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The main page and its pop-up windows. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The login URL ends its fixed part with a rand value that changes on each start, so only this
     * prefix is compared.
     */
    private static final String LOGIN = "http://www.transport-portal.example/tptopn/mobile_tpt_login.aspx?is_from_mobile_app=1&rand=";

    @Test
    public void itMakesTheTablesAndLoadsTheLoginPageWithTheDevicesParameters() {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Set on the telephony shadow before the start so that it appears as the imei_number
        // parameter.
        shadowOf(telephony).setDeviceId("356938035643809");
        MainActivity main = Bridge.startMain();
        String url = shadowOf(Bridge.webView(main)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(LOGIN) && url.contains("&imei_number=356938035643809&"));
        // Every log line is scanned, so the device id must not appear in any log message.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse("the IMEI is not logged: " + log.msg, log.msg.contains("356938035643809"));
        }
        // The URL must end with exactly these parameters, with the model name upper-cased.
        assertTrue(url, url.endsWith("&os=1&app_version=v2.0&OS_VERSION=15&MOBILE_MODEL=" + MainActivity.getDeviceName().toUpperCase()));
        assertTrue(Bridge.webView(main).getSettings().getJavaScriptEnabled());
        // After the start, seven tables whose names begin with tpt_ exist in the app's database.
        assertEquals("7", Bridge.field("select count(*) from sqlite_master where type='table' and name like 'tpt_%'"));
    }

    @Test
    public void withNoNetworkItShowsTheNoInternetPage() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the activity loads no URL and shows a page built from HTML data
        // instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = Bridge.startMain();
        assertNull(shadowOf(Bridge.webView(main)).getLastLoadedUrl());
        assertTrue(shadowOf(Bridge.webView(main)).getLastLoadData().data.contains("No Internet Connection"));
    }

    @Test
    public void withoutThePhoneStatePermissionItLoadsNothing() {
        // Only INTERNET is granted, so with the phone state permission missing neither a URL nor
        // HTML data is loaded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(Bridge.webView(main)).getLastLoadedUrl());
        assertNull(shadowOf(Bridge.webView(main)).getLastLoadData());
    }

    @Test
    public void backGoesBackInThePageHistory() {
        MainActivity main = Bridge.startMain();
        // With page history available, the back key calls goBack instead of leaving the activity.
        shadowOf(Bridge.webView(main)).setCanGoBack(true);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(Bridge.webView(main)).getGoBackInvocations());
    }

    @Test
    public void anOutsideLinkOpensInTheBrowserNotInThePageWithTheBridge() {
        MainActivity main = Bridge.startMain();
        WebView webView = Bridge.webView(main);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A link to another site is sent to an outside activity with that URL, and the WebView
        // keeps the login page.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://www.example.org/page.html"));
        assertEquals("http://www.example.org/page.html", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().startsWith(LOGIN));

        // A page on the app's own site is loaded in the WebView itself; both calls return true
        // because the client handles the load.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://www.transport-portal.example/tptopn/menu.aspx"));
        assertEquals("http://www.transport-portal.example/tptopn/menu.aspx", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aPageThatOpensAWindowGetsANewWebView() {
        MainActivity main = Bridge.startMain();
        WebView webView = Bridge.webView(main);
        // The transport carries the new WebView back to the caller through the message.
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);

        assertTrue(shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true, message));
        WebView window = transport.getWebView();
        assertNotSame(webView, window);
        // The new window is added as a child of the main WebView.
        assertSame(webView, window.getParent());
    }
}
