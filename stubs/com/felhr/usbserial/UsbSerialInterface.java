/*
 * Stand-in for the USB serial driver of the RFID card reader (com.felhr.usbserial), which no registry
 * serves: only the members that the app calls. See UsbSerialDevice.
 */
package com.felhr.usbserial;

public interface UsbSerialInterface {
    /** Receives each chunk that the driver reads from the device. */
    interface UsbReadCallback {
        void onReceivedData(byte[] data);
    }
}
