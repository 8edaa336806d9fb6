package vrl.in.digitpt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import tptopn.ApiServer;
import vrl.in.digitpt.imagecrp.SelectImageActivity;
import vrl.in.digitpt.rfid.RFIDActivity;

/** The photo of an LR and the RFID card, each opened from the bridge. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAndCardTest {
    /**
     * Holds the server's data and images and the picked photo; JUnit deletes it after each test.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set only by selectImage, so the card tests leave it null.
     */
    private ApiServer api;

    @After
    public void forgetTheCardAndStopTheApi() {
        // These static fields outlive a test, so they are cleared to keep a card read in one test
        // from reaching a later MainActivity.
        AD.Url.isBackFromRFID = false;
        AD.Url.reload_url = null;
        if (api != null) {
            api.stop();
        }
    }

    /** Starts the API stand-in, then the photo screen from the bridge, as far as its chooser. */
    private SelectImageActivity selectImage() throws Exception {
        api = Bridge.startApi(folder.getRoot());
        MainActivity main = Bridge.startMain();
        // The four arguments become the PdNo, Tsno, LrNo and imgid extras, which later name the
        // uploaded file 555_9001_2001_3.jpg.
        Bridge.call(main, "startCameraActivity", "555", "9001", "2001", "3");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("555/9001/2001/3", intent.getStringExtra("PdNo") + "/" + intent.getStringExtra("Tsno") + "/"
                + intent.getStringExtra("LrNo") + "/" + intent.getStringExtra("imgid"));
        // setup runs create, start and resume, and during them the screen is expected to start its
        // chooser for a result.
        return Robolectric.buildActivity(SelectImageActivity.class, intent).setup().get();
    }

    @Test
    public void thePickedPhotoOfAnLRIsUploaded() throws Exception {
        SelectImageActivity select = selectImage();
        Intent chooser = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The saved file must equal these bytes exactly, so the Base64 and form encoding on the
        // way to the server must round-trip.
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 0, 1, 2, '+', '/', '=', (byte) 0xFF, (byte) 0xD9};
        File picked = folder.newFile("picked.jpg");
        Files.write(picked.toPath(), photo);

        shadowOf(select).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The upload ends with the screen finishing, which does not happen at once, so the test
        // waits before reading the toast.
        Bridge.idleUntil(select::isFinishing);
        assertEquals("Image Uploaded", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(photo, Files.readAllBytes(new File(folder.getRoot(), "555_9001_2001_3.jpg").toPath()));
    }

    @Test
    public void aCancelledPickUploadsNothing() throws Exception {
        SelectImageActivity select = selectImage();
        Intent chooser = shadowOf(select).getNextStartedActivityForResult().intent;
        shadowOf(select).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        // A cancelled pick finishes the screen at once, and no file reaches the server.
        assertTrue(select.isFinishing());
        assertFalse(new File(folder.getRoot(), "555_9001_2001_3.jpg").exists());
    }

    /**
     * A USB device with one configuration, one CDC data interface and one bulk endpoint, whose
     * address 0x81 has the IN direction bit set. This is the interface the serial driver's open()
     * claims. The builder's serial reader is a proxy whose methods return null.
     */
    private static UsbDevice reader() {
        UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface data = new UsbInterface(1, 0, "data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        data.setEndpoints(new Parcelable[]{in});
        UsbConfiguration configuration = new UsbConfiguration(1, "reader", 0, 50);
        configuration.setInterfaces(new Parcelable[]{data});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x2341, 0x0043, 2, 0, 0, "Arduino", "RFID reader", "1.0",
                new UsbConfiguration[]{configuration}, "1", false, false, false, false, false)
                .build(ReflectionHelpers.createNullProxy(IUsbSerialReader.class));
    }

    private Intent readRfid(MainActivity main) throws Exception {
        // The arguments 10, H7, F and DRV 1 reappear as the FromId, UserId, F_OR_S and drv1
        // parameters of the URL that the card test expects.
        Bridge.call(main, "ReadRFID", "10", "H7", "F", "DRV 1");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RFIDActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void aCardLineTakesMainActivityToTheRfidPage() throws Exception {
        // MainActivity is built here rather than through Bridge so the test can pause and resume
        // it. The Bridge.PERMISSIONS are granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Bridge.PERMISSIONS);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // true grants USB permission, so the card screen can open the reader during setup.
        shadowOf(usb).addOrUpdateUsbDevice(reader(), true);
        RFIDActivity rfid = Robolectric.buildActivity(RFIDActivity.class, readRfid(main.get())).setup().get();

        // Reaches the connection inside the screen's serialPort so that lines can be fed to its
        // reading thread.
        UsbDeviceConnection connection = ReflectionHelpers.getField(ReflectionHelpers.getField(rfid, "serialPort"), "connection");
        ShadowUsbDeviceConnection reader = shadowOf(connection);
        // Only the last line, with exactly four '~' fields and no failure text, is expected in the
        // URL. Both failure lines and the three- and five-field lines are passed over. The last
        // line is URL-encoded as rfid, with each '~' as %7E, and DRV 1 becomes DRV+1.
        for (String line : new String[]{"MIFARE_read() failed: A~B~C~D\r\n", "PCD_Authenticate() failed: A~B~C~D\r\n", "A~B~C\r\n", "A~B~C~D~E\r\n", "04A1~1B2C~3D~4E\r\n"}) {
            reader.writeIncomingData(line.getBytes(StandardCharsets.US_ASCII));
        }
        // Lines arrive on the driver's own thread, so the test idles until the screen finishes.
        Bridge.idleUntil(rfid::isFinishing);
        String url = "http://www.transport-portal.example/tptopn/mobile_tpt_rfid.aspx?FromId=10&UserId=H7&F_OR_S=F&drv1=DRV+1&rfid=04A1%7E1B2C%7E3D%7E4E";
        assertEquals(url, AD.Url.reload_url);

        // Pausing and resuming MainActivity is what makes its WebView load the stored URL.
        main.pause().resume();
        assertEquals(url, shadowOf(Bridge.webView(main.get())).getLastLoadedUrl());
    }

    @Test
    public void withoutUsbPermissionItAsksAndOpensTheReaderWhenGranted() throws Exception {
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // false leaves USB permission ungranted, so setup leaves serialPort null and waits for the
        // permission broadcast.
        shadowOf(usb).addOrUpdateUsbDevice(reader(), false);
        ActivityController<RFIDActivity> rfid = Robolectric.buildActivity(RFIDActivity.class, readRfid(Bridge.startMain())).setup();
        assertNull(ReflectionHelpers.getField(rfid.get(), "serialPort"));
        // The broadcast carries the grant. Its receiver runs only once the main looper is idled,
        // and after that the port is open.
        rfid.get().sendBroadcast(new Intent("vrl.in.digitpt.USB_PERMISSION").putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ReflectionHelpers.getField(rfid.get(), "serialPort"));
        // Destroying the screen runs its onDestroy now that it holds an open port.
        rfid.destroy();
    }

    @Test
    public void withNoReaderTheCardScreenSaysSoAndCloses() throws Exception {
        // With no USB device registered, the screen shows a toast, finishes during setup and
        // leaves isBackFromRFID false.
        RFIDActivity rfid = Robolectric.buildActivity(RFIDActivity.class, readRfid(Bridge.startMain())).setup().get();
        assertEquals("RFID reader not connected", ShadowToast.getTextOfLatestToast());
        assertTrue(rfid.isFinishing());
        assertFalse(AD.Url.isBackFromRFID);
    }
}
