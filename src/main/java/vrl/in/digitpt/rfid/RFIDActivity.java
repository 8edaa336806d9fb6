/*
 * Reads one card from a USB RFID reader and passes it to the RFID page. onCreate reads the UserId,
 * FromId, F_OR_S and drv1 extras and takes the first attached USB device. It opens that device
 * straight away when permission is already held; otherwise it asks for permission and waits for
 * the broadcast. openReader opens the device as a serial port and waits for the first reading. It
 * then builds the page URL from the four extras and the card data, stores it in AD.Url.reload_url
 * with isBackFromRFID set, closes the port and finishes.
 */
package vrl.in.digitpt.rfid;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.felhr.usbserial.UsbSerialDevice;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import vrl.in.digitpt.AD;
import vrl.in.digitpt.R;
import vrl.in.digitpt.rfid.interphases.MCallBack;

/**
 * Reads an RFID card through the USB card reader and hands the card to the RFID page, which
 * MainActivity loads when it resumes.
 */
public class RFIDActivity extends AppCompatActivity {
    /**
     * The same action string is used in the PendingIntent and in the IntentFilter, so the
     * permission answer reaches usbPermissionReceiver.
     */
    private static final String ACTION_USB_PERMISSION = "vrl.in.digitpt.USB_PERMISSION";
    private static final String RFID_PAGE_URL = "http://www.transport-portal.example/tptopn/mobile_tpt_rfid.aspx";
    private static final int BAUD_RATE = 9600;

    private UsbManager usbManager;
    private UsbDevice device;
    /**
     * volatile because the read callback sets it to null while onDestroy reads it on the main
     * thread.
     */
    private volatile UsbSerialDevice serialPort;
    private String userId, fromId, fOrS, drv1;
    /**
     * onDestroy unregisters only when this is set, since unregistering a receiver that was never
     * registered throws IllegalArgumentException.
     */
    private boolean receiverRegistered;

    /**
     * Runs only after requestPermission; when permission is denied the activity ends without
     * reading.
     */
    private final BroadcastReceiver usbPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                openReader();
            } else {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rfid);
        Bundle b = getIntent().getExtras();
        userId = b.getString("UserId");
        fromId = b.getString("FromId");
        fOrS = b.getString("F_OR_S");
        drv1 = b.getString("drv1");

        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        // Only the first device the map yields is used; with several USB devices attached, which
        // one that is depends on the map's order.
        Iterator<UsbDevice> devices = usbManager.getDeviceList().values().iterator();
        if (!devices.hasNext()) {
            Toast.makeText(this, "RFID reader not connected", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        device = devices.next();
        if (usbManager.hasPermission(device)) {
            openReader();
        } else {
            registerReceiver(usbPermissionReceiver, new IntentFilter(ACTION_USB_PERMISSION));
            receiverRegistered = true;
            // The answer comes back as an ACTION_USB_PERMISSION broadcast, which the receiver
            // registered just above handles.
            usbManager.requestPermission(device, PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION), 0));
        }
    }

    private void openReader() {
        // createUsbSerialDevice gives null when the library has no driver for the device, and the
        // check below ends the activity in that case.
        serialPort = UsbSerialDevice.createUsbSerialDevice(device, usbManager.openDevice(device));
        if (serialPort == null || !serialPort.open()) {
            Toast.makeText(this, "RFID reader not connected", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Set after open succeeds; the reader is expected to send at 9600 baud.
        serialPort.setBaudRate(BAUD_RATE);
        serialPort.read(new MCallBack() {
            @Override
            public void onDataRecieveComplete(String data) {
                Log.e("RFID", data);
                // Each value is URL-encoded and the card data is trimmed first, so a reading of
                // "12345\r\n" is sent as rfid=12345 and a FromId of "A B" as FromId=A+B.
                AD.Url.reload_url = RFID_PAGE_URL + "?FromId=" + encode(fromId) + "&UserId=" + encode(userId)
                        + "&F_OR_S=" + encode(fOrS) + "&drv1=" + encode(drv1) + "&rfid=" + encode(data.trim());
                AD.Url.isBackFromRFID = true;
                serialPort.close();
                // Cleared so that onDestroy does not close the port a second time.
                serialPort = null;
                // finish is posted to the main thread because this callback may run on the
                // library's reading thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Java guarantees UTF-8, so the checked exception cannot occur in practice and is rethrown
     * unchecked.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onDestroy() {
        if (receiverRegistered) {
            unregisterReceiver(usbPermissionReceiver);
        }
        if (serialPort != null) {
            serialPort.close();
        }
        super.onDestroy();
    }
}
