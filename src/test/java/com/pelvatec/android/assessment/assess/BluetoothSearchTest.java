/*
 * Drives the plate search screen through its whole start-up on a freshly reset simulated Bluetooth
 * stack with three advertisers. The steps are the enable request, the location-permission
 * explanation and request, and a scan that lists only two of the three devices. It then checks
 * that a second search straight away is refused and shows nothing, while a later one lists both
 * again. Choosing a plate connects it, choosing another moves the connection, and confirming
 * closes the screen with the central manager holding the last plate chosen.
 */
package com.pelvatec.android.assessment.assess;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelvatec.android.assessment.R;
import com.pelvatec.android.bluetooth.ForcePlate;
import com.pelvatec.android.bluetooth.v2.FscBleCentralManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothSearchTest {

    @Test
    public void enablesScansConnectsAndSwitchesPlates() throws InterruptedException {
        ForcePlate.freshBluetooth();
        new ForcePlate("FSC-BP01", "AA:00:00:00:00:01").advertise();
        new ForcePlate("MiBand 4", "AA:00:00:00:00:03").advertise();
        new ForcePlate("FSC-BP02", "AA:00:00:00:00:02").advertise();
        BluetoothSearchActivity screen = Robolectric.buildActivity(BluetoothSearchActivity.class).setup().get();

        // The screen first asks for Bluetooth to be enabled; the adapter is switched on before
        // RESULT_OK is returned, so the screen finds it enabled when it continues.
        ShadowActivity.IntentForResult enable = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(screen).receiveResult(enable.intent, Activity.RESULT_OK, null);
        // With Bluetooth on, a dialog explains the need for location permission before any request
        // is made.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(message(ask).contains("定位权限"));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric does not deliver the permission result by itself, so the test grants the
        // permission and then calls the callback with the screen's own request code.
        screen.onRequestPermissionsResult(BluetoothSearchActivity.Companion.getLOCATION_PERMISSION(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.mListView);
        assertEquals(Arrays.asList("FSC-BP01 未连接", "FSC-BP02 未连接"), rows(list));

        // A second screen built at once is refused with a dialog about scanning too often, and its
        // list stays empty.
        BluetoothSearchActivity again = Robolectric.buildActivity(BluetoothSearchActivity.class).setup().get();
        assertTrue(message((AlertDialog) ShadowDialog.getLatestDialog()).contains("扫描不能过于频繁"));
        assertEquals(0, ((ListView) again.findViewById(R.id.mListView)).getCount());
        // Both the looper clock (8 s) and wall time (6.5 s) are moved on; after that a new screen
        // scans again and lists two plates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        Thread.sleep(6500);
        screen = Robolectric.buildActivity(BluetoothSearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list = screen.findViewById(R.id.mListView);
        assertEquals(2, list.getCount());

        list.performItemClick(list, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing the first row connects it and enables confirm; choosing the second disconnects
        // the first, so only one plate is connected at a time.
        assertEquals(Arrays.asList("FSC-BP01 已连接", "FSC-BP02 未连接"), rows(list));
        assertTrue(screen.findViewById(R.id.btn_toolbar_next).isEnabled());
        list.performItemClick(list, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("FSC-BP01 未连接", "FSC-BP02 已连接"), rows(list));

        TextView confirm = screen.findViewById(R.id.btn_toolbar_next);
        assertEquals("确定", confirm.getText().toString());
        // Confirming finishes the screen and leaves the connection open in the shared central
        // manager.
        confirm.performClick();
        assertTrue(screen.isFinishing());
        assertTrue(FscBleCentralManager.getInstance().isConnected());
        assertEquals("FSC-BP02", FscBleCentralManager.getInstance().getBleDevice().getName());
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built fresh from the adapter with no recycled view, so every item is
            // read and not only those on screen; the entry is the name, a space, then the status.
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.status)).getText());
        }
        return rows;
    }
}
