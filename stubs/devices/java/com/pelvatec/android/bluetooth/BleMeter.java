/* Stand-in for the Bluetooth meters (grip, sit-and-reach, Y-balance, the force plates), devices that can't be had
 * here: a BLE peripheral played through Robolectric's Bluetooth shadows. It advertises
 * under its name, takes a GATT connection with one service (a notifying and a writable characteristic), keeps the last
 * command written to it and sends ASCII frames in 20-byte notifications; each meter's class builds the frames its
 * parser reads (the standalone meters' "S<time in ms>...E\r\n"). */
package com.pelvatec.android.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.pelvatec.android.bluetooth.v2.FscBleCentralManager;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public abstract class BleMeter {
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String name;
    public final String address;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;

    protected BleMeter(String name, String address) {
        this.name = name;
        this.address = address;
    }

    /** Switches the adapter on and puts the meter in range: scans from now on find it. */
    public BleMeter advertise() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return inRange();
    }

    /** Puts the meter in range of the adapter, on or off: scans from now on find it. */
    protected BleMeter inRange() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -60, 0));
        return this;
    }

    /** Connected as the app's device choice leaves it, without going through that screen. */
    public BleMeter connect(Activity activity) {
        advertise();
        BleDevice device = new BleDevice();
        device.setName(name);
        device.setAddress(address);
        FscBleCentralManager.getInstance().initialize(activity);
        FscBleCentralManager.getInstance().connect(device);
        shadowOf(Looper.getMainLooper()).idle();
        device.setConnected(100);
        return this;
    }

    private void accept(BluetoothGatt connection) {
        gatt = connection;
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(connection).addDiscoverableService(service);
        shadowOf(connection).allowCharacteristicNotification(notify);
        new Handler(Looper.getMainLooper()).post(() -> shadowOf(connection).notifyConnection(address));
    }

    /** The last command the app wrote to the meter. */
    public String command() {
        byte[] written = shadowOf(gatt).getLatestWrittenBytes();
        return written == null ? null : new String(written, StandardCharsets.US_ASCII);
    }

    /** Sends the text as the meter's notifications, 20 bytes each, then lets the app's main thread handle them. */
    public void send(String text) {
        transmit(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends the text as the meter's notifications, 20 bytes each. */
    protected void transmit(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        for (int at = 0; at < bytes.length; at += 20) {
            byte[] packet = Arrays.copyOfRange(bytes, at, Math.min(bytes.length, at + 20));
            notify.setValue(packet);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, packet);
        }
    }

    /** The link drops, as when the meter is switched off or out of range. */
    public void drop() {
        shadowOf(gatt).notifyDisconnection(address);
    }

    /** "S<ms>" then each tag with its value, then "E" and a line break. */
    protected static String frame(long ms, String tags, double... values) {
        StringBuilder frame = new StringBuilder("S").append(ms);
        for (int i = 0; i < values.length; i++) {
            frame.append(tags.charAt(i)).append(String.format(Locale.ROOT, "%.2f", values[i]));
        }
        return frame.append("E\r\n").toString();
    }
}
