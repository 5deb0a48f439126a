/*
 * Robolectric test that walks the data-collection screen end to end. It logs in through
 * RemoteLoginSource against the test server, scans a generated QR code, checks the project and
 * round that come up, switches both through the popup lists, and opens the Bluetooth search screen
 * to see a discovered device listed. Login state in GlobalInfo outlives a single test, so it is
 * cleared before the run and again in tearDown.
 */
package com.pelvatec.android.assessment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galterel.android.qrcode.camera.CameraPreview;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talverio.android.user.GlobalInfo;
import com.talverio.android.user.bean.User;
import com.talverio.android.user.login.RemoteLoginSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectDataTest {

    /**
     * Draws text as a 240x240 black-on-white QR bitmap; index i maps to x = i % width and y = i /
     * width, so pixels fill row by row.
     */
    private static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[m.getWidth() * m.getHeight()];
        for (int i = 0; i < pixels.length; i++) pixels[i] = m.get(i % m.getWidth(), i / m.getWidth()) ? 0xFF000000 : 0xFFFFFFFF;
        return Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @After
    public void tearDown() {
        GlobalInfo.getInstance().logout();
    }

    @Test
    public void scannedRecordPicksItsProjectAndRoundAndTheClassicSearchListsWhatItFinds() throws Exception {
        // The test server is started before any request is made.
        TestSupport.server();
        GlobalInfo.getInstance().logout();
        User[] user = new User[1];
        // Login is asynchronous: the callback writes into a one-element array the lambda may
        // change, and waitFor polls until the user arrives.
        RemoteLoginSource.login(RuntimeEnvironment.getApplication(), null, "13800000000", "123456", "", (rsp, u) -> user[0] = u);
        TestSupport.waitFor(() -> user[0] != null);
        // The user and its id go into GlobalInfo before the screen is built.
        GlobalInfo.getInstance().setUser(user[0]);
        GlobalInfo.getInstance().setUserId(user[0].getId());
        // Granting the camera permission up front lets the scanner open without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CollectDataActivity collect = Robolectric.buildActivity(CollectDataActivity.class).setup().get();
        assertEquals("GPA常模采集", text(collect, R.id.tv_toolbar_title));
        assertEquals("请通过扫码识别用户", text(collect, R.id.tv_user_info_1));

        collect.findViewById(R.id.image_toolbar_next).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(collect).getNextStartedActivityForResult();
        ScanQrcodeActivity scanner = Robolectric.buildActivity(ScanQrcodeActivity.class, scan.intent).setup().get();
        // The scanner needs a calling activity to return its result to.
        shadowOf(scanner).setCallingActivity(collect.getComponentName());
        // Feeds the QR bitmap to the preview; the scanner finishes once it has decoded it.
        CameraPreview.show(qr("PR-0001"));
        TestSupport.waitFor(scanner::isFinishing);
        // Clears the static preview frame so no image is left for later tests.
        CameraPreview.show(null);
        // Robolectric does not pass results between activities itself, so the scanner's code and
        // intent are handed back by hand.
        shadowOf(collect).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The title changes once the record lookup has finished, so the test waits for it.
        TestSupport.waitFor(() -> "单脚站立".equals(text(collect, R.id.tv_toolbar_title)));
        assertTrue(text(collect, R.id.tv_user_info_2).startsWith("刘一一 (男 5岁"));
        assertEquals("左脚", text(collect, R.id.tv_round));

        collect.findViewById(R.id.tv_toolbar_title).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView projects = pop.findViewById(R.id.listView_project);
        // Five projects are listed; position 2 (the third) is picked, then round position 1 (the
        // second), which shows as "第2次".
        assertEquals(5, projects.getCount());
        projects.performItemClick(projects, 2, 2);
        ListView rounds = pop.findViewById(R.id.listView_round);
        rounds.performItemClick(rounds, 1, 1);
        assertEquals("移动用时", text(collect, R.id.tv_toolbar_title));
        assertEquals("第2次", text(collect, R.id.tv_round));

        Toolbar toolbar = collect.getToolbar();
        // The toolbar's navigation button is an ImageButton child with no id, so it is found by
        // type and clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        Intent search = shadowOf(collect).getNextStartedActivity();
        BluetoothSearchActivity searching = Robolectric.buildActivity(BluetoothSearchActivity.class, search).setup().get();
        assertEquals("选择蓝牙设备", text(searching, R.id.tv_toolbar_title));
        // The search screen first asks for Bluetooth to be turned on.
        ShadowActivity.IntentForResult enable = shadowOf(searching).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // With the shadow adapter enabled, answering RESULT_OK lets the screen start discovery.
        shadowOf(searching).receiveResult(enable.intent, Activity.RESULT_OK, null);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // Simulates the discovery broadcast for one found device with a name.
        searching.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, found).putExtra(BluetoothDevice.EXTRA_NAME, "BTFitSPP-01"));
        // Runs the pending main-thread work so the receiver adds the device to the list.
        shadowOf(Looper.getMainLooper()).idle();
        ListView devices = searching.findViewById(R.id.listView);
        assertEquals(1, devices.getCount());
        // Each row shows the name and the address on two lines.
        assertEquals("BTFitSPP-01\n00:11:22:33:44:55", devices.getItemAtPosition(0));
    }
}
