/*
 * Decodes each USB serial read with the platform charset and passes chunks that clear the checks
 * below, minus newlines and NUL characters, to the subclass's onDataRecieveComplete.
 */
package vrl.in.digitpt.rfid.interphases;

import com.felhr.usbserial.UsbSerialInterface;

public abstract class MCallBack implements UsbSerialInterface.UsbReadCallback {
    @Override
    public void onReceivedData(byte[] bytes) {
        String data = new String(bytes);
        // Pass on only complete lines with four '~'-separated fields, skipping the reader's debug output
        if (data.contains("\r")
                && !data.contains("MIFARE_read")
                && !data.contains("PCD_Authenticate")
                && (!data.contains("%") || !data.contains("\uFFFD"))) {
            // split drops trailing empty fields, so "a~b~c~d\r" gives four parts but "a~b~c~"
            // gives three.
            if (data.split("~").length == 4) {
                onDataRecieveComplete(data.replace("\n", "").replace("\0", ""));
            }
        }
    }
    public abstract void onDataRecieveComplete(String data);
}
