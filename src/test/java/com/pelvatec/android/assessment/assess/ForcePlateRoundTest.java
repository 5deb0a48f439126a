/*
 * Force-plate round tests that open a round straight from a plan list built with record and data
 * ids, connect a simulated plate through the search screen and feed it readings. Before each test,
 * logIn restarts the stub server, logs the seeded user in, grants storage and location permission,
 * resets Bluetooth with the adapter on and lets the plate advertise, so connect can pick it as the
 * first device. measure checks one run end to end: the raw frames in the cache file, the uploaded
 * file and its link stored with the run length, and the footprint redrawn afterwards. The other
 * tests cover replaying a saved round and the plate dropping mid-round.
 */
package com.pelvatec.android.assessment.assess;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.TestSupport;
import com.pelvatec.android.assessment.bean.EvaluationRecord;
import com.pelvatec.android.assessment.bean.Round;
import com.pelvatec.android.assessment.http.RemoteRepo;
import com.pelvatec.android.assessment.setting.AudioPlayer;
import com.pelvatec.android.assessment.widget.FootprintLayout;
import com.pelvatec.android.bluetooth.ForcePlate;
import com.smart.android.net.INetStdCallback;
import com.smart.android.net.StdResponse;
import com.smart.android.utils.FileUtils;
import com.talverio.android.user.GlobalInfo;
import com.talverio.android.user.bean.User;
import com.talverio.android.user.login.RemoteLoginSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForcePlateRoundTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One plate instance is kept so the tests can advertise it, send readings to it and drop it.
     */
    private final ForcePlate plate = new ForcePlate("FSC-BP01", "AA:00:00:00:00:01");

    @Before
    public void logIn() {
        TestSupport.server();
        GlobalInfo.getInstance().logout();
        User[] user = new User[1];
        // Same login as AssessFlow.startMain, except that only the user is stored here, not the
        // user id.
        RemoteLoginSource.login(app, null, "13800000000", "123456", "", (response, data) -> user[0] = data);
        TestSupport.waitFor(() -> user[0] != null);
        GlobalInfo.getInstance().setUser(user[0]);
        // Granted up front so connect need not answer the enable and permission prompts that
        // BluetoothSearchTest walks through.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        ForcePlate.freshBluetooth();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        plate.advertise();
    }

    @Test
    public void jumpAndStandRoundsAreMeasuredSavedAndReplayed() throws Exception {
        AssessDispatchActivity jump = openRound(1003, 5003, "纵跳");
        click(jump, R.id.tv_start);
        // Starting before any plate is connected is refused with a toast.
        assertEquals("请先连接设备", ShadowToast.getTextOfLatestToast());
        connect(jump);
        // Twelve loads are three frames of four, hence three points; the stored value becomes the
        // link, 2350 and 0.
        assertEquals("[PointF(0.0, 59.25), PointF(-72.0, 0.0), PointF(108.0, 0.0)]",
                measure(jump, "106", 2350, 30, 30, 10, 10, 40, 20, 40, 20, 10, 30, 10, 30).toString());
        assertEquals("00:02:35", text(jump, R.id.timerView));

        // The plate connection made for the jump round carries over, so this round shows no
        // connect tip.
        AssessDispatchActivity stand = openRound(1003, 5003, "单脚站立（左脚）");
        assertEquals("请双脚站立力台上，点击【开始】，抬起右脚，并保持稳定", text(stand, R.id.operaTips));
        assertEquals(View.GONE, stand.findViewById(R.id.bleTipView).getVisibility());
        // Eight loads give two frames and two points.
        assertEquals("[PointF(0.0, 0.0), PointF(-54.0, 0.0)]", measure(stand, "110", 4000, 20, 20, 20, 20, 25, 15, 25, 15).toString());
    }

    @Test
    public void savedRoundIsReplayedFromItsFile() {
        AssessDispatchActivity stand = openRound(1001, 5001, "单脚站立（左脚）");
        // Data id 5001 already holds a stored run, and opening the round replays it; the wait
        // holds until all 16 points are drawn.
        TestSupport.waitFor(() -> points(stand).size() == 16);
        assertEquals("00:12:50", text(stand, R.id.timerView));
        assertEquals("测试完成，如有异常请点击【重测】", text(stand, R.id.operaTips));
        // At least one replayed point must lie within 0.001 of the given coordinates on each axis.
        assertTrue(points(stand).stream().anyMatch(p -> Math.abs(p.x + 8.64) < 1e-3 && Math.abs(p.y - 4.74) < 1e-3));
        assertEllipseDrawn(stand, 16);
    }

    @Test
    public void plateDroppingMidRoundResetsWarnsAndOffersToReconnect() throws Exception {
        AssessDispatchActivity hop = openRound(1003, 5003, "单脚跳（左脚）");
        connect(hop);
        click(hop, R.id.tv_start);
        plate.send(30, 30, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // One frame of four loads gives one point after 800 ms of looper time.
        assertEquals(1, points(hop).size());
        // Counting before the drop lets the two sounds it triggers be checked as a difference.
        int sounds = soundsPlayed();
        plate.drop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sounds + 2, soundsPlayed());
        assertEquals(0, points(hop).size());
        assertEquals("00:00:00", text(hop, R.id.timerView));
        assertEquals(View.VISIBLE, hop.findViewById(R.id.bleTipView).getVisibility());
        assertEquals(View.VISIBLE, hop.findViewById(R.id.tv_start).getVisibility());
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("FSC-BP01已断开连接，请重新连接", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next(BluetoothSearchActivity.class);
        // The interrupted round saves nothing, so its stored value for code 107 is empty.
        assertEquals("", stored(5003, "107"));
    }

    /** One round on the plate: start, the plate's readings, stop; checks the file, the upload, the stored value and the replay. */
    private List<PointF> measure(Activity round, String code, long ms, double... loads) throws Exception {
        click(round, R.id.tv_start);
        plate.send(loads);
        // Looper time is moved on by exactly ms, so the run lasts that long; the points are then
        // copied so later changes to the layout's list do not alter them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        List<PointF> live = new ArrayList<>(points(round));
        File saved = new File(FileUtils.getCachePath(round), "ble-data/ble-data.txt");
        StringBuilder frames = new StringBuilder();
        // Each group of four loads is one frame, so the expected file is the frames in order; the
        // number of loads must be a multiple of four.
        for (int i = 0; i < loads.length; i += 4) frames.append(ForcePlate.frame(loads[i], loads[i + 1], loads[i + 2], loads[i + 3]));
        assertEquals(frames.toString(), new String(Files.readAllBytes(saved.toPath()), StandardCharsets.US_ASCII));

        click(round, R.id.tv_stop);
        TestSupport.waitFor(() -> text(round, R.id.operaTips).equals("测试完成，如有异常请点击【重测】"));
        // The stored value is the uploaded file's link, the run length in ms and a trailing 0,
        // separated by commas: for the jump run, link,2350,0.
        String[] value = stored(5003, code).split(",");
        assertTrue(value[0].matches("http://files\\.storage\\.example:18080/ble_data_[0-9a-f]{32}\\.txt"));
        // The uploaded file must match the local one byte for byte.
        assertArrayEquals(Files.readAllBytes(saved.toPath()), download(value[0]));
        assertEquals(ms + ",0", value[1] + "," + value[2]);
        // After stop the footprint is redrawn from the saved run, so the wait holds until it again
        // has as many points as the live run.
        TestSupport.waitFor(() -> points(round).size() == live.size());
        assertEllipseDrawn(round, live.size());
        return live;
    }

    static void assertEllipseDrawn(Activity round, int points) {
        // Drawn onto an offscreen canvas whose shadow records each oval and circle painted: two
        // ovals, and one circle per point.
        Canvas canvas = new Canvas(Bitmap.createBitmap(459, 264, Bitmap.Config.ARGB_8888));
        round.findViewById(R.id.footprintLayout).draw(canvas);
        assertEquals(2, shadowOf(canvas).getOvalPaintHistoryCount());
        assertEquals(points, shadowOf(canvas).getCirclePaintHistoryCount());
    }

    private AssessDispatchActivity openRound(long recordId, long dataId, String name) {
        // The plan list is opened directly with the extras it reads, skipping the home screen.
        Intent intent = new Intent(app, AssessProjectListActivity.class).putExtra("id", recordId).putExtra("longData", dataId);
        AssessProjectListActivity list = Robolectric.buildActivity(AssessProjectListActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> {
            RecyclerView shown = list.findViewById(R.id.recyclerView);
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getItemCount() > 0;
        });
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Each position is bound into a fresh view holder instead of read from laid-out children,
        // so a round is found whether or not it is on screen; the click relies on the listener set
        // while binding.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
            rows.getAdapter().bindViewHolder(row, i);
            if (name.equals(((TextView) row.itemView.findViewById(R.id.name)).getText().toString())) {
                row.itemView.performClick();
                return next(AssessDispatchActivity.class);
            }
        }
        throw new AssertionError("no round " + name);
    }

    /**
     * Unlike AssessFlow.next this does not wait, so the start must already have happened, and the
     * intent is used exactly as started.
     */
    private <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private void connect(Activity round) {
        // The connect tip opens the search screen; the first listed device is chosen and
        // confirmed, after which the round hides the tip.
        click(round, R.id.bleTipView);
        BluetoothSearchActivity search = next(BluetoothSearchActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView devices = search.findViewById(R.id.mListView);
        devices.performItemClick(devices, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        click(search, R.id.btn_toolbar_next);
        assertTrue(search.isFinishing());
        assertEquals(View.GONE, round.findViewById(R.id.bleTipView).getVisibility());
    }

    private String stored(long dataId, String code) {
        List<Round> rounds = new ArrayList<>();
        RemoteRepo.queryLCBEvaluationDetail(app, dataId, new INetStdCallback<StdResponse<EvaluationRecord>>() {
            @Override
            public void onFinish(StdResponse<EvaluationRecord> response) {
                // The rounds of every group are flattened into one list, and the wait below ends
                // once the reply has filled it.
                for (Round group : response.getData().getForm().getArray()) rounds.addAll(group.getArray());
            }
        });
        TestSupport.waitFor(() -> !rounds.isEmpty());
        // findFirst().get() throws when no round has that code.
        return rounds.stream().filter(r -> r.getCode().equals(code)).findFirst().get().getValue();
    }

    /** Sounds the app's SoundPool played (Robolectric gives sounds loaded from assets no ids to tell them apart). */
    private static int soundsPlayed() throws ReflectiveOperationException {
        Field pool = AudioPlayer.class.getDeclaredField("mSoundPool");
        pool.setAccessible(true);
        // The pool is a private field of the player singleton, read by reflection, and the private
        // list of played sounds on its shadow gives the count.
        Object shadow = Shadow.extract(pool.get(AudioPlayer.getInstance()));
        Field played = shadow.getClass().getDeclaredField("playedSounds");
        played.setAccessible(true);
        return ((List<?>) played.get(shadow)).size();
    }

    private static byte[] download(String url) throws java.io.IOException {
        // Reads the whole body at the stored link into memory; the stream is closed on return or
        // failure.
        try (okio.BufferedSource in = okio.Okio.buffer(okio.Okio.source(new java.net.URL(url).openStream()))) {
            return in.readByteArray();
        }
    }

    private static List<PointF> points(Activity round) {
        return ((FootprintLayout) round.findViewById(R.id.footprintLayout)).getPoints();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling runs what the click posted before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
