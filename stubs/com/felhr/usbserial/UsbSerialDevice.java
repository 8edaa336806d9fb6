/*
 * Stand-in for the USB serial driver of the RFID card reader (com.felhr.usbserial), which no registry
 * serves: only the members that the app calls, written for a CDC ACM serial device. It claims the
 * interface that has a bulk IN endpoint, sets the line coding, reads that endpoint through UsbRequest on
 * a thread of its own and hands each chunk to the callback. The reads take one byte each and a chunk ends
 * with a line end ('\r' or '\n'), so a reader's line reaches the callback whole.
 */
package com.felhr.usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class UsbSerialDevice {
    private static final int SET_LINE_CODING = 0x20;
    private static final int CLASS_INTERFACE_OUT = 0x21;

    private final UsbDevice device;
    private final UsbDeviceConnection connection;
    private UsbInterface dataInterface;
    private UsbRequest request;
    private volatile boolean reading;

    private UsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        this.device = device;
        this.connection = connection;
    }

    public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        return connection == null ? null : new UsbSerialDevice(device, connection);
    }

    /** Claims the interface with a bulk IN endpoint and makes the request that reads it. */
    public boolean open() {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(j);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                        && endpoint.getDirection() == UsbConstants.USB_DIR_IN
                        && connection.claimInterface(usbInterface, true)) {
                    request = new UsbRequest();
                    if (request.initialize(connection, endpoint)) {
                        dataInterface = usbInterface;
                        return true;
                    }
                    request.close();
                    connection.releaseInterface(usbInterface);
                }
            }
        }
        return false;
    }

    /** Sets the rate with 8 data bits, no parity and one stop bit. */
    public void setBaudRate(int baudRate) {
        byte[] lineCoding = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24), 0, 0, 8};
        connection.controlTransfer(CLASS_INTERFACE_OUT, SET_LINE_CODING, 0, dataInterface.getId(), lineCoding, lineCoding.length, 0);
    }

    /** Starts the thread that reads the device until close. */
    public void read(final UsbSerialInterface.UsbReadCallback callback) {
        reading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ByteBuffer buffer = ByteBuffer.allocate(1);
                ByteArrayOutputStream chunk = new ByteArrayOutputStream();
                while (reading) {
                    buffer.clear();
                    if (!request.queue(buffer, 1) || connection.requestWait() != request) {
                        break;
                    }
                    byte b = buffer.get(0);
                    chunk.write(b);
                    // Unlike com.felhr.usbserial, which passes each transfer's bytes on as they
                    // come, this stub holds bytes until a line end, so a line never arrives split
                    // and a tail without one is never delivered.
                    if (b == '\r' || b == '\n') {
                        callback.onReceivedData(chunk.toByteArray());
                        chunk.reset();
                    }
                }
            }
        }, "UsbSerialDevice").start();
    }

    public void close() {
        reading = false;
        request.close();
        connection.releaseInterface(dataInterface);
        connection.close();
    }
}
