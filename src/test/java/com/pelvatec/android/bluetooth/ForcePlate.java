/* Stand-in for the force plate, a device that can't be had here: a BLE peripheral played through Robolectric's
 * Bluetooth shadows. It advertises under its name, takes a GATT connection with one service (a notifying and a
 * writable characteristic) and sends each reading of its four load cells as the ASCII frame
 * "55AA01" + four 16-bit hex loads in 0.1 kg + "00000000", in 20-byte notifications. */
package com.pelvatec.android.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.feasycom.controler.FscBleCentralApiImp;
import com.pelvatec.android.bluetooth.v1.BluetoothLeManager;
import com.pelvatec.android.bluetooth.v2.FscBleCentralManager;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public final class ForcePlate {
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String name;
    public final String address;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;

    public ForcePlate(String name, String address) {
        this.name = name;
        this.address = address;
    }

    /** The frame the plate sends for these loads (kg, one decimal) on cells 1 to 4. */
    public static String frame(double... kg) {
        StringBuilder frame = new StringBuilder("55AA01");
        for (double load : kg) frame.append(String.format(Locale.ROOT, "%04X", Math.round(load * 10)));
        return frame.append("00000000").toString();
    }

    /** Puts the plate in range of the (enabled) adapter: scans from now on find it. */
    public ForcePlate advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -60, 0));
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

    /** Sends one reading per group of four loads, as the plate's notifications. */
    public void send(double... kg) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i + 4 <= kg.length; i += 4) text.append(frame(Arrays.copyOfRange(kg, i, i + 4)));
        byte[] bytes = text.toString().getBytes(StandardCharsets.US_ASCII);
        for (int at = 0; at < bytes.length; at += 20) {
            byte[] packet = Arrays.copyOfRange(bytes, at, Math.min(bytes.length, at + 20));
            notify.setValue(packet);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, packet);
        }
    }

    /** The link drops, as when the plate is switched off or out of range. */
    public void drop() {
        shadowOf(gatt).notifyDisconnection(address);
    }

    /** Robolectric gives each test a new Bluetooth adapter: forgets what the app's Bluetooth singletons kept from an earlier test. */
    public static void freshBluetooth() {
        FscBleCentralManager manager = FscBleCentralManager.getInstance();
        set(FscBleCentralManager.class, manager, "mFscBleCentralApiImp", null);
        set(FscBleCentralManager.class, manager, "scanStatus", 106);
        set(FscBleCentralManager.class, manager, "mLastScanTime", 0L);
        set(FscBleCentralManager.class, manager, "mOnBleConnectCallbacks", null);
        set(FscBleCentralManager.class, manager, "mOnBleDataReceiveCallbacks", null);
        set(FscBleCentralApiImp.class, null, "sInstance", null);
        set(BluetoothLeManager.class, BluetoothLeManager.getInstance(), "mBluetoothAdapter", null);
        set(BluetoothLeManager.class, BluetoothLeManager.getInstance(), "mBluetoothManager", null);
    }

    private static void set(Class<?> cls, Object target, String field, Object value) {
        try {
            Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
