/*
 * Covers the shared widgets and services. It checks amount, password and back-aware edit texts,
 * the control pad, scroll and pull-refresh views, progress drawing and the action sheet. It also
 * runs the infusion parser, a full scan-connect-read cycle through FscBleManager on shadowed
 * Bluetooth, and the common headers that ZHRetrofit adds to requests. The Bluetooth test resets a
 * static singleton and shadows the adapter, devices and GATT. The network test logs in first, so
 * the session values in GlobalInfo are set before requests go out.
 */
package com.smart.android.widget;

import android.bluetooth.*;
import android.bluetooth.le.ScanResult;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvatec.android.assessment.TestSupport;
import com.pelvatec.android.assessment.widget.CircleImageProgressBar;
import com.pelvatec.android.assessment.widget.HorizontalProgressDrawable;
import com.pelvatec.android.bluetooth.*;
import com.pelvatec.android.bluetooth.parser.InfusionDataParser;
import com.pelvatec.android.bluetooth.v2.FscBleManager;
import com.smart.android.dialog.ActionSheetDialog;
import com.smart.android.net.StdResponse;
import com.smart.android.widget.numedittext.AmountEditText;
import com.smart.android.widget.refresh.PullLinearLayoutView;
import com.smart.android.widget.refresh.PullRefreshView;
import com.pelvatec.android.assessment.OldMainScreenTest;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.talverio.android.user.GlobalInfo;
import com.talverio.android.user.net.retrofit.BizObserver;
import com.talverio.android.user.net.retrofit.ZHRetrofit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.reactivex.Observable;
import retrofit2.http.POST;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryControlsTest {

    @Test
    public void editTextsFollowTheirRules() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        AmountEditText amount = new AmountEditText(activity);
        // A value with three decimals is rejected as a whole, so the field stays empty.
        amount.setText("12.345");
        assertEquals("", amount.getText().toString());
        amount.append("12.3");
        amount.append("4");
        // Appends go one character at a time, and the third decimal is refused, so "12.345" stops
        // at "12.34".
        amount.append("5");
        assertEquals("12.34", amount.getText().toString());
        amount.setMultiple(100);
        // getContent scales by the multiple and keeps two decimals: 12.34 × 100 gives "1234.00".
        assertEquals("1234.00", amount.getContent());
        // Only "0.5" meets the rules. A leading zero before a digit, a trailing point and a bare
        // leading point all fail. The text serves as the assertion message to show which input
        // broke.
        for (String text : new String[]{"0.5", "05", "0.", ".5"}) {
            amount.setText(text);
            assertEquals(text, text.equals("0.5"), amount.isConformRules());
        }

        PasswordEditText password = new PasswordEditText(activity, Robolectric.buildAttributeSet().build());
        assertTrue(password.getPasswordEditText().getTransformationMethod() instanceof PasswordTransformationMethod);
        // The eye click shows the plain text and selects the eye, and a second click masks the
        // text again.
        password.getCheckerEye().performClick();
        assertFalse(password.getPasswordEditText().getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(password.getCheckerEye().isSelected());
        password.getCheckerEye().performClick();
        assertTrue(password.getPasswordEditText().getTransformationMethod() instanceof PasswordTransformationMethod);

        BackEditText back = new BackEditText(activity);
        List<TextView> backs = new ArrayList<>();
        back.setBackListener(backs::add);
        // Back returns false, so the key event is not consumed here.
        assertFalse(back.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        back.onKeyPreIme(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Of the back and enter events, exactly one reaches the listener.
        assertEquals(1, backs.size());
    }

    @Test
    public void controlsAndActionSheetDoTheirWork() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        MonitorControlView pad = new MonitorControlView(activity);
        List<MonitorControlView.Key> keys = new ArrayList<>();
        pad.setOnKeyClickListener((v, key) -> keys.add(key));
        for (int id : new int[]{R.id.tv_control_top, R.id.tv_control_reset, R.id.tv_scale_decrease, R.id.btn_scale_increase}) {
            pad.findViewById(id).performClick();
        }
        // Each click reports one key to the listener, in click order.
        assertEquals("[Up, Rest, ZoomIn, ZoomOut]", keys.toString());

        NoScrollView scroll = new NoScrollView(activity);
        List<Integer> tops = new ArrayList<>();
        scroll.setOnScrollChanged((l, t, oldl, oldt) -> tops.add(t));
        View tall = new View(activity);
        tall.setMinimumHeight(2000);
        scroll.addView(tall);
        // The 100x500 viewport over a 2000-tall child leaves room to scroll to 300.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 100, 500);
        scroll.scrollTo(0, 300);
        // The scroll callback receives the new top once.
        assertEquals("[300]", tops.toString());
        PullLinearLayoutView pull = new PullLinearLayoutView(activity, Robolectric.buildAttributeSet().build());
        pull.setIXListViewListener(new PullRefreshView.IXListViewListener() {
            @Override public void onRefresh(PullRefreshView v) { tops.add(-1); }
            @Override public void onLoadMore(PullRefreshView v) { }
        });
        pull.autoRefresh();
        // autoRefresh reaches onRefresh only after the main looper runs, which appends -1.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[300, -1]", tops.toString());

        CircleImageProgressBar progress = new CircleImageProgressBar(activity);
        progress.setProgress(100);
        progress.setProgress(150);
        // A progress above 100 is clamped to 100.
        assertEquals(100f, progress.getProgress(), 0);
        progress.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // The measured height comes out at 300 rather than the 400 offered, equal to the width.
        assertEquals(300, progress.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(500, 20, Bitmap.Config.ARGB_8888);
        // These draws only need to finish without throwing on a 500x20 canvas.
        progress.draw(new Canvas(bitmap));
        HorizontalProgressDrawable bar = new HorizontalProgressDrawable(10);
        bar.setBounds(0, 0, 500, 20);
        bar.draw(new Canvas(bitmap));
        new com.pelvatec.android.assessment.widget.CubicLineChartView(activity, null).draw(new Canvas(bitmap));

        List<Integer> picked = new ArrayList<>();
        ActionSheetDialog sheet = new ActionSheetDialog.Builder(activity).setTitle("选择性别").setItems(new String[]{"男", "女"})
                .setOnActionClickListener((d, which) -> picked.add(which)).create();
        sheet.show();
        ListView items = sheet.findViewById(com.smart.android.dialog.R.id.listView);
        assertEquals("女", items.getAdapter().getItem(1));
        // Clicking row 1 reports which = 1.
        items.performItemClick(null, 1, 1);
        assertEquals("[1]", picked.toString());
        TextView cancel = sheet.findViewById(com.smart.android.dialog.R.id.btn_bottom);
        assertEquals("取消", cancel.getText().toString());
        // The bottom button reads 取消 and dismisses the sheet.
        cancel.performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void infusionFramesAreJoinedAcrossPackets() {
        InfusionDataParser parser = new InfusionDataParser();
        // The leading junk and an unfinished frame give nothing on the first read.
        assertTrue(parser.parser("xxS1200W1.5H").isEmpty());
        // The second read completes the first frame and carries a whole second one, so both come
        // out together, oldest first.
        ArrayList<BleData> data = parser.parser("2F3A4E\r\nS1300W1H2F3A4E");
        assertEquals(2, data.size());
        assertEquals(1200, data.get(0).getTime());
        assertEquals(1.5, data.get(0).getData1(), 0);
    }

    @Test
    public void fscBleManagerFindsConnectsAndReadsTheMeter() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // Clearing the library's static instance by reflection means no instance from an earlier
        // test is reused.
        java.lang.reflect.Field old = com.feasycom.controler.FscBleCentralApiImp.class.getDeclaredField("sInstance");
        old.setAccessible(true);
        old.set(null, null);
        List<BluetoothGatt> link = new ArrayList<>();
        UUID uuid = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY
                | BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        // 0x2902 is the Client Characteristic Configuration descriptor that a central writes to
        // turn notifications on.
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(notify);
        for (String name : new String[]{"SCALE-02", "GRIP-01"}) {
            // Each address ends in the last two characters of the name, so GRIP-01 gets
            // 00:11:22:33:44:01.
            BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:" + name.substring(name.length() - 2));
            shadowOf(device).setName(name);
            // On connect, the interceptor records the GATT, adds the service, allows notifications
            // and posts the connected state to the main looper, so the callback arrives after
            // connectGatt returns.
            shadowOf(device).setGattConnectionInterceptor(gatt -> {
                link.add(gatt);
                shadowOf(gatt).addDiscoverableService(service);
                shadowOf(gatt).allowCharacteristicNotification(notify);
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(device.getAddress()));
            });
            shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -60, 0));
        }
        FscBleManager manager = FscBleManager.getInstance();
        manager.initialize(Robolectric.setupActivity(AppCompatActivity.class));
        List<String> events = new ArrayList<>();
        manager.setOnBleScanCallback(new FscBleManager.OnBleScanCallback() {
            @Override public void onBleScan(BleDevice d) { events.add("found " + d.getName()); }
            @Override public void onBleScanStop() { events.add("stop"); }
        });
        manager.addOnBleConnectCallback(new FscBleManager.OnBleConnectCallback() {
            @Override public void onStartConnect() { events.add("connecting"); }
            @Override public void onBleConnected(BleDevice d) { events.add("connected " + d.getName()); }
            @Override public void onBleDisconnected(BleDevice d) { events.add("gone"); }
        });
        // Scanning with the GRIP filter reports only GRIP-01, not SCALE-02.
        manager.startScan("GRIP");
        TestSupport.waitFor(() -> events.contains("found GRIP-01"));
        BleDevice grip = new BleDevice();
        grip.setName("GRIP-01");
        grip.setAddress("00:11:22:33:44:01");
        manager.connect(grip, FscBleManager.BLE.GRIP);
        TestSupport.waitFor(manager::isConnected);
        List<Double> kg = new ArrayList<>();
        FscBleManager.OnBleDataReceiveCallback reader = new FscBleManager.OnBleDataReceiveCallback() {
            @Override public void onBleDataReceived(BleDevice d, ArrayList<BleData> data) { for (BleData b : data) kg.add(b.getData1()); }
            @Override public void onBleDataReceiveAbnormal(BleDevice d) { events.add("abnormal"); }
        };
        File raw = File.createTempFile("grip", ".txt");
        manager.startReceiveData(new BleDataWriter(raw), reader);
        // The first frame is split across two packets: "S10000W1" + "2.50E" gives 12.50, and the
        // second packet also carries a whole 13.00 frame.
        for (String packet : new String[]{"S10000W1", "2.50ES20000W13.00E"}) {
            notify.setValue(packet.getBytes());
            // The GATT callback is invoked directly to simulate notifications from the meter.
            shadowOf(link.get(0)).getGattCallback().onCharacteristicChanged(link.get(0), notify, packet.getBytes());
        }
        TestSupport.waitFor(() -> kg.size() == 2);
        manager.stopReceiveData(reader);
        assertEquals("[12.5, 13.0]", kg.toString());
        assertTrue(manager.send("R"));
        // The scan stops before the connection completes, so "stop" comes between "connecting" and
        // "connected".
        assertEquals("[found GRIP-01, connecting, stop, connected GRIP-01]", events.toString());
    }

    interface InfoApi {
        @POST("auth/info")
        Observable<StdResponse<Object>> info();
    }

    @Test
    public void zhRetrofitSendsTheCommonHeaders() throws Exception {
        // Logging in fills the GlobalInfo session that the headers are built from.
        OldMainScreenTest.login();
        List<String> answers = new ArrayList<>();
        BizObserver<StdResponse<Object>> observer = new BizObserver<StdResponse<Object>>() {
            @Override public void onSuccess(StdResponse<Object> r) { answers.add(r.getData().toString()); }
        };
        ZHRetrofit.getInstance().create(InfoApi.class).info().subscribe(observer);
        // The check runs right after subscribe, so the response must already have reached
        // onSuccess.
        assertTrue(answers.get(0).contains("13800000000"));

        List<Headers> seen = new ArrayList<>();
        // Port 0 lets the system pick a free port, and the real one is read back for the base URL.
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", ex -> {
            seen.add(ex.getRequestHeaders());
            byte[] body = "{\"code\":40101,\"message\":\"no\"}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        plain.start();
        // newBuilder keeps the interceptors and changes only the base URL, so the headers sent to
        // this server are the common ones.
        ZHRetrofit.getInstance().newBuilder().baseUrl("http://127.0.0.1:" + plain.getAddress().getPort() + "/").build()
                .create(InfoApi.class).info().subscribe(observer);
        plain.stop(0);
        Headers h = seen.get(0);
        assertEquals("102", h.getFirst("apptype"));
        assertEquals("102", h.getFirst("clienttype"));
        // randomseed is 16 lowercase hex digits.
        assertTrue(h.getFirst("randomseed").matches("[0-9a-f]{16}"));
        assertEquals(GlobalInfo.getInstance().getOrganizeId() + "", h.getFirst("community"));
        assertEquals("Bearer " + GlobalInfo.getInstance().getSessionId(), h.getFirst("Authorization"));
        assertTrue(h.getFirst("user-agent").startsWith("{\"appName\":\"102\""));
        // Code 40101 does not reach onSuccess, so the list still holds only the first answer.
        assertEquals(1, answers.size());
    }
}
