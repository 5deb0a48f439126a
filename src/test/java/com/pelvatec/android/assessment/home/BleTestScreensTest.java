/*
 * Runs the Bluetooth measuring screens against simulated meters whose methods feed readings
 * stamped with a time in ms. A test picks a project round with HomeKit.choose and opens
 * TestActivity with the meter connected through the FscBleCentralManager singleton. It taps start
 * and stop, waits for the save, then reads the stored round back through
 * RemoteRepo.queryProjectRoundInfo. Stored values are scaled integers, so each test checks both
 * the record and the screen text. Connection and tare persist in that singleton across open calls
 * within a test.
 */
package com.pelvatec.android.assessment.home;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.TestSupport;
import com.pelvatec.android.assessment.bean.ProjectRound;
import com.pelvatec.android.assessment.bean.RoundRecordData;
import com.pelvatec.android.assessment.bean.RoundSummary;
import com.pelvatec.android.assessment.home.power.TimerClock;
import com.pelvatec.android.assessment.http.RemoteRepo;
import com.pelvatec.android.assessment.widget.CurvesGraphView1;
import com.pelvatec.android.assessment.widget.FloatPointF;
import com.pelvatec.android.assessment.widget.FootprintLayout;
import com.pelvatec.android.assessment.widget.HexagonView;
import com.pelvatec.android.bluetooth.BleDevice;
import com.pelvatec.android.bluetooth.BleMeter;
import com.pelvatec.android.bluetooth.ForcePlate;
import com.pelvatec.android.bluetooth.GripMeter;
import com.pelvatec.android.bluetooth.LiTaiPlate;
import com.pelvatec.android.bluetooth.ReachMeter;
import com.pelvatec.android.bluetooth.YBalanceMeter;
import com.pelvatec.android.bluetooth.v2.FscBleCentralManager;
import com.smart.android.net.StdResponse;
import com.smart.android.utils.FileUtils;
import com.smart.android.utils.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BleTestScreensTest {

    /**
     * The screen under test. text and click read it, so open or an explicit assignment must come
     * first.
     */
    private Activity mActivity;

    @Before
    public void setUp() {
        HomeKit.login();
        shadowOf(HomeKit.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ForcePlate.freshBluetooth();
    }

    @After
    public void tearDown() {
        HomeKit.logout();
    }

    /** TestActivity for the first round of the project, with the meter connected, once the round's state is shown. */
    private void open(long projectId, BleMeter meter) {
        // A meter is connected only when none is, with a throwaway created Activity as context.
        // Later open calls in the same test reuse that connection.
        if (!FscBleCentralManager.getInstance().isConnected()) meter.connect(Robolectric.buildActivity(Activity.class).create().get());
        HomeKit.choose(projectId, 1, 1, 1);
        mActivity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The round count text ending in 已完成 is taken to mean the round's state has loaded.
        TestSupport.waitFor(() -> text(R.id.tv_round_count).endsWith("已完成"));
    }

    /** The plate's tare as the device choice takes it before a force-plate test. */
    private static void tare(LiTaiPlate plate) {
        FscBleCentralManager.getInstance().liTaiPeeling();
        // Feeds a reading of 1 on each of the four sensors between liTaiPeeling and finishPeeling,
        // so the tare totals 4.
        plate.tare(0, 1, 1, 1, 1);
        FscBleCentralManager.getInstance().finishPeeling();
    }

    private String text(int id) {
        return HomeKit.text(mActivity.getWindow().getDecorView(), id);
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
        HomeKit.idle();
    }

    private static void after(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Saved, and the screen shows the round's state read back. */
    private void saved() {
        // Waits for both the 提交成功 toast and a count starting with 1/. It then clears the toast
        // record so the next saved call cannot match this one.
        TestSupport.waitFor(() -> ShadowToast.showedToast("提交成功") && text(R.id.tv_round_count).startsWith("1/"));
        ShadowToast.reset();
    }

    private static RoundSummary record(long roundId) {
        // HomeKit.call turns the callback request into a returned response, and the round record
        // summary is taken from its data.
        StdResponse<ProjectRound> info = HomeKit.call(cb -> RemoteRepo.queryProjectRoundInfo(HomeKit.app(), roundId, 1, cb));
        return info.getData().getRoundRecord();
    }

    @Test
    public void devicesAreListedByPrefixConnectedAndThePlateTared() {
        HomeKit.choose(12, 1, 1, 1);
        LiTaiPlate plate = new LiTaiPlate("Litai-01", "AA:00:00:00:00:21");
        plate.advertise();
        new GripMeter("Grip-01", "AA:00:00:00:00:11").advertise();
        BluetoothChoiceActivity choice = Robolectric.buildActivity(BluetoothChoiceActivity.class).setup().get();
        mActivity = choice;
        HomeKit.idle();
        ListView list = choice.findViewById(R.id.listView);
        // Two devices advertise, but the list for project 12 keeps only the Litai plate. The
        // confirm button stays disabled until a device connects.
        assertEquals(1, list.getCount());
        assertEquals("Litai-01", ((BleDevice) list.getItemAtPosition(0)).getName());
        assertFalse(choice.findViewById(R.id.btn_toolbar_next).isEnabled());

        // Tapping the row connects the device, turning the message to 设备已连接 and the button to 确定.
        list.performItemClick(list, 0, 0);
        HomeKit.idle();
        assertEquals("设备已连接", text(R.id.tv_message));
        assertEquals("确定", text(R.id.btn_toolbar_next));
        click(R.id.btn_toolbar_next);
        // Confirming sends the tare command B. The plate's reply finishes the screen and is kept
        // as the peeling data, with time 0 and its four readings.
        assertEquals("B", plate.command());
        plate.tare(0, 1.2, 0.8, 1.0, 0.5);
        assertTrue(choice.isFinishing());
        assertEquals("BleData{time=0, data1=1.2, data2=0.8, data3=1.0, data4=0.5}",
                FscBleCentralManager.getInstance().getLiTaiPeelingData().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void maxGripIsFilteredSavedAndItsCurveRebuiltFromTheFile() throws Exception {
        GripMeter meter = new GripMeter("Grip-01", "AA:00:00:00:00:11");
        open(2, meter);
        click(R.id.tv_start);
        assertEquals("0kg", text(R.id.tv_grip));
        // The live text follows the highest reading so far, 23.46 in this burst.
        meter.grip(1000, 5.0, 12.5, 25.0, 21.3, 23.46, 14.0, 14.0);
        assertEquals("23.46kg", text(R.id.tv_grip));
        after(2500);
        // The later burst of 10 kg, after a 2.5 s pause, must not replace that peak in what is
        // saved.
        meter.grip(3500, 10.0, 10.0);
        after(2500);
        saved();
        RoundSummary round = record(201);
        // Grip is stored times a thousand, so 23.46 kg becomes 23460. The curve goes to a file
        // named BLE_AND_ followed by 32 hex characters.
        assertEquals(23460, round.getData().getGrip());
        assertTrue(round.getUrl(), round.getUrl().matches("http://files\\.app-storage\\.example:18080/BLE_AND_[0-9a-f]{32}\\.txt"));
        CurvesGraphView1 saved = mActivity.findViewById(R.id.curves_graph_view);
        TestSupport.waitFor(() -> saved.getMode() == 1);
        assertEquals("23.46kg", text(R.id.tv_grip));

        // The cached copy is named by the MD5 of the URL. The delete must succeed, so the reopened
        // screen cannot reuse that copy.
        assertTrue(new File(FileUtils.getCachePath(mActivity), MD5.toMD5(round.getUrl())).delete());
        open(2, meter);
        TestSupport.waitFor(() -> "23.46kg".equals(text(R.id.tv_grip)));
        Field points = CurvesGraphView1.class.getDeclaredField("mYAlignDatas");
        points.setAccessible(true);
        List<FloatPointF> curve = (List<FloatPointF>) points.get(mActivity.findViewById(R.id.curves_graph_view));
        TestSupport.waitFor(() -> curve.size() == 8);
        // Point 4 is the fifth reading of the first burst, 23.46 kg at x 1400.
        assertEquals(1400, curve.get(4).x);
        assertEquals(23.46f, curve.get(4).y, 0.001f);

        String missing = "http://files.app-storage.example:18080/BLE_AND_missing.txt";
        // The round is resubmitted pointing at a missing file. Reopening must still close the
        // dialog and show the saved 23.46kg.
        HomeKit.<StdResponse<RoundSummary>>call(cb -> RemoteRepo.submitProjectRoundData(HomeKit.app(), 201, 1, round.getData(), missing, cb));
        open(2, meter);
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("23.46kg", text(R.id.tv_grip));
    }

    @Test
    public void gripStaminaDurationAndDifferenceAreMeasuredFromTheBestGrip() {
        RoundRecordData best = new RoundRecordData();
        best.setGrip(20000);
        // A best grip of 20 kg is seeded on round 201, so stamina project 9 shows it as its
        // maximum, with no duration yet.
        HomeKit.record(201, 1, best);
        GripMeter meter = new GripMeter("Grip-01", "AA:00:00:00:00:11");
        open(9, meter);
        assertEquals("最高:20.00kg 时长:-", text(R.id.tv_grip));
        click(R.id.tv_start);
        meter.grip(2000, 5.0, 12.0, 15.0, 11.0, 9.5, 9.0);
        saved();
        assertEquals("最高:20.00kg 时长:0''30", text(R.id.tv_grip));
        // The saved duration 300 is shown as 0''30.
        assertEquals(300, record(901).getData().getWlTime());

        open(10, meter);
        click(R.id.tv_start);
        meter.grip(3000, 8.0, 16.0, 18.5, 17.0, 12.25, 13.0, 13.0);
        click(R.id.tv_stop);
        // The difference 6.25 kg is 18.5 less 12.25, and both are stored times a thousand. While
        // measuring, the text uses a full-width colon; after saving it uses a plain one.
        assertEquals("最高：18.50kg 握力差:6.25kg", text(R.id.tv_grip));
        saved();
        RoundRecordData diff = record(1001).getData();
        assertEquals("6250 18500", diff.getWlDifference() + " " + diff.getGrip());
        TestSupport.waitFor(() -> "最高:18.50kg 握力差:6.25kg".equals(text(R.id.tv_grip)));
    }

    @Test
    public void sitAndReachSavesTheReachPastTheFirstReadingAndTheLegLength() {
        ReachMeter meter = new ReachMeter("TiQianQu-01", "AA:00:00:00:00:31");
        open(3, meter);
        click(R.id.tv_start);
        meter.reach(100, 120, 450);
        meter.send("S150H3");
        meter.reach(200, 345, 450);
        meter.reach(300, 300, 450);
        // The first reading, 120, is the reference. The later peak gives 345 − 120 = 225 mm, shown
        // as 22.50cm, and the lower 300 does not reduce it. Leg length 450 shows as 45.00cm.
        assertEquals("22.50cm", text(R.id.tv_forerake_distance));
        assertEquals("腿长:45.00cm", text(R.id.tv_leg_length));
        click(R.id.tv_stop);
        saved();
        RoundRecordData data = record(301).getData();
        assertEquals("225 450", data.getSitting() + " " + data.getLeg());
    }

    @Test
    public void yBalanceResetsTheMeterAndSavesEachReachAndThePeakPressure() {
        YBalanceMeter meter = new YBalanceMeter("YBT-01", "AA:00:00:00:00:41");
        open(4, meter);
        click(R.id.tv_start);
        assertEquals("R111", meter.command());
        meter.reach(100, 350, 420, 380, 5);
        meter.reach(200, 300, 450, 390, 12.5);
        meter.reach(300, 1200, 100, 100, 3);
        click(R.id.tv_stop);
        // The sides show 350, 450 and 390 mm, the largest of each across the first two bursts. The
        // peak pressure of 12.5 is stored as 12500.
        assertEquals("前侧\n350mm", text(R.id.tv_front));
        assertEquals("后中侧\n450mm", text(R.id.tv_left));
        assertEquals("后外侧\n390mm", text(R.id.tv_right));
        saved();
        RoundRecordData data = record(401).getData();
        assertEquals("350 450 390 12500", data.getFront() + " " + data.getLeft() + " " + data.getRight() + " " + data.getPressure());
    }

    @Test
    public void forcePlateRoundsTrackThePressureCentreAndReplayItFromTheFile() {
        LiTaiPlate plate = new LiTaiPlate("Litai-01", "AA:00:00:00:00:21");
        open(14, plate);
        tare(plate);
        click(R.id.tv_start);
        // The plate is sent S on start and E on stop.
        assertEquals("S", plate.command());
        plate.loads(100, 11, 11, 2, 0);
        // The total is the four sensors summed, 11+11+2+0 = 24, and less the tare of 4 it leaves a
        // net of 20.
        assertEquals("总重:24.00kg 皮重量:4.00kg 净重:20.00kg", text(R.id.tv_weight));
        after(2350);
        click(R.id.tv_stop);
        assertEquals("E", plate.command());
        saved();
        long time = record(1401).getData().getLtTime();
        // 2350 ms of looper time pass between start and stop, so the saved time may exceed it only
        // a little, staying under 2500.
        assertTrue(String.valueOf(time), time >= 2350 && time < 2500);
        assertEquals(TimerClock.getFormatTime(time), text(R.id.tv_timer));

        open(15, plate);
        tare(plate);
        click(R.id.tv_start);
        plate.loads(100, 3, 2, 2, 1);
        HexagonView hexagon = mActivity.findViewById(R.id.hexagon_view);
        assertEquals(1, hexagon.size());
        click(R.id.tv_stop);
        saved();
        assertTrue(record(1501).isSuccess());

        open(16, plate);
        tare(plate);
        click(R.id.tv_start);
        plate.loads(100, 4, 2, 4, 2);
        plate.loads(200, 2, 4, 2, 4);
        click(R.id.tv_stop);
        FootprintLayout footprint = mActivity.findViewById(R.id.foot_print);
        // Moving the weight between alternate sensors shifts the centre from −81.5 to 81.5 on x.
        // Reopening replays the same two points from the saved file.
        assertEquals("[PointF(-81.5, 0.0), PointF(81.5, 0.0)]", footprint.getPoints().toString());
        saved();
        open(16, plate);
        FootprintLayout replay = mActivity.findViewById(R.id.foot_print);
        TestSupport.waitFor(() -> replay.getPoints().size() == 2);
        assertEquals("[PointF(-81.5, 0.0), PointF(81.5, 0.0)]", replay.getPoints().toString());
    }

    @Test
    public void verticalJumpHeightAndTimeComeFromTheFlightOffThePlate() {
        LiTaiPlate plate = new LiTaiPlate("Litai-01", "AA:00:00:00:00:21");
        open(16, plate);
        tare(plate);
        click(R.id.tv_start);
        // All sensors at 6 give a net of 20. At 300 they drop to 1 each, equal to the tare, so net
        // 0 marks take-off, and the 8s at 700 mark landing.
        plate.loads(100, 6, 6, 6, 6);
        plate.loads(300, 1, 1, 1, 1);
        plate.loads(700, 8, 8, 8, 8);
        plate.loads(900, 6, 6, 6, 6);
        click(R.id.tv_stop);
        saved();
        RoundRecordData data = record(1601).getData();
        // The flight is 700 − 300 = 400 ms. 196 mm matches g·t²/8 with g 9.8 and t 0.4 s
        // (9.8×0.16/8 = 0.196 m), shown as 19.60cm and 00:00:40.
        assertEquals("196 400", data.getLtVertical() + " " + data.getLtVerticalTime());
        assertEquals("19.60cm", text(R.id.tv_jump_height));
        assertEquals("时间:00:00:40", text(R.id.tv_jump_time));
    }

    @Test
    public void hexagonJumpKeepsEachSidesTimeAndTheTestsTime() {
        LiTaiPlate plate = new LiTaiPlate("Litai-01", "AA:00:00:00:00:21");
        open(15, plate);
        tare(plate);
        click(R.id.tv_start);
        plate.loads(0, 6, 6, 6, 6);
        // Each side takes 1000 ms of looper time: off the plate at side×1000+500 and back at
        // side×1000+800+10×side. So each flight lasts 300+10×side ms, from 300 to 350.
        for (int side = 0; side < 6; side++) {
            after(500);
            plate.loads(side * 1000 + 500, 1, 1, 1, 1);
            after(500);
            plate.loads(side * 1000 + 800 + side * 10, 6, 6, 6, 6);
        }
        click(R.id.tv_stop);
        saved();
        RoundRecordData data = record(1501).getData();
        assertEquals("300,310,320,330,340,350", data.getLtHexagonData());
        // The six sides advance the looper 6000 ms in all, and the saved test time is allowed from
        // 5990 to just under 6200.
        assertTrue(String.valueOf(data.getLtHexagon()), data.getLtHexagon() >= 5990 && data.getLtHexagon() < 6200);
        assertEquals(TimerClock.getFormatTime(data.getLtHexagon()), text(R.id.tv_jump_time));
    }
}
