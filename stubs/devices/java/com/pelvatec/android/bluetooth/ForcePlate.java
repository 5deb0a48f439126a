/* Stand-in for the force plate of the assessment rounds, a device that can't be had here: a BleMeter that sends each
 * reading of its four load cells as the ASCII frame "55AA01" + four 16-bit hex loads in 0.1 kg + "00000000". */
package com.pelvatec.android.bluetooth;

import com.feasycom.controler.FscBleCentralApiImp;
import com.pelvatec.android.bluetooth.v1.BluetoothLeManager;
import com.pelvatec.android.bluetooth.v2.FscBleCentralManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;

public final class ForcePlate extends BleMeter {

    public ForcePlate(String name, String address) {
        super(name, address);
    }

    /** The frame the plate sends for these loads (kg, one decimal) on cells 1 to 4. */
    public static String frame(double... kg) {
        StringBuilder frame = new StringBuilder("55AA01");
        for (double load : kg) frame.append(String.format(Locale.ROOT, "%04X", Math.round(load * 10)));
        return frame.append("00000000").toString();
    }

    /** Puts the plate in range of the (enabled) adapter: scans from now on find it. */
    @Override
    public ForcePlate advertise() {
        inRange();
        return this;
    }

    /** Sends one reading per group of four loads, as the plate's notifications. */
    public void send(double... kg) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i + 4 <= kg.length; i += 4) text.append(frame(Arrays.copyOfRange(kg, i, i + 4)));
        transmit(text.toString());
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
