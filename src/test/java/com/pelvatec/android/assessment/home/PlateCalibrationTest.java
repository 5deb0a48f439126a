/*
 * Exercises force-plate calibration against a simulated LiTai plate. The prepare screen lists
 * calibration records in tabs, starts the calibration screen for a result and reloads its list on
 * return. The plate object records the commands the app sends, checked through command(), and
 * feeds back tare and load readings. run and back carry out one calibration round trip and share
 * the prepare controller and the started intent kept in fields, so back must follow the run that
 * set started.
 */
package com.pelvatec.android.assessment.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.TestSupport;
import com.pelvatec.android.assessment.home.power.LiTaiCorrectPrepareActivity;
import com.pelvatec.android.assessment.home.power.LitTaiCorrectActivity;
import com.pelvatec.android.bluetooth.ForcePlate;
import com.pelvatec.android.bluetooth.LiTaiPlate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlateCalibrationTest {

    /**
     * A single plate instance per test, connected inside the test before any screen uses it.
     */
    private final LiTaiPlate plate = new LiTaiPlate("Litai-01", "AA:00:00:00:00:21");
    private ActivityController<LiTaiCorrectPrepareActivity> prepare;
    private Intent started;

    /**
     * Returns the recycler of the first visible fragment, or null if no tab is visible yet.
     */
    private RecyclerView list() {
        for (Fragment tab : prepare.get().getSupportFragmentManager().getFragments()) {
            if (tab.isVisible()) return tab.requireView().findViewById(R.id.recycler_view);
        }
        return null;
    }

    /** The row of the visible tab's list, bound as the list shows it. */
    private View row(int position) {
        // A new holder of view type 0 is made and bound on each call, so repeated calls return
        // fresh views, not the ones on screen.
        RecyclerView.ViewHolder holder = list().getAdapter().createViewHolder(list(), 0);
        list().getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Runs the calibration screen the prepare screen started, the plate loaded so, and stops it. */
    private LitTaiCorrectActivity run(BooleanSupplier done, double... loads) {
        // Relies on the prepare screen having just started the calibration screen for a result;
        // the intent is kept for back.
        started = shadowOf(prepare.get()).getNextStartedActivityForResult().intent;
        LitTaiCorrectActivity correct = Robolectric.buildActivity(LitTaiCorrectActivity.class, started).setup().get();
        // The calibration screen sends S to the plate on start.
        assertEquals("S", plate.command());
        // Callers must pass at least four loads, or indexing throws.
        plate.loads(100, loads[0], loads[1], loads[2], loads[3]);
        correct.findViewById(R.id.btn_stop).performClick();
        TestSupport.waitFor(done);
        return correct;
    }

    /** Back on the prepare screen with the calibration screen's result; the screen reloads its list. */
    private void back(LitTaiCorrectActivity correct) {
        assertTrue(correct.isFinishing());
        shadowOf(prepare.get()).receiveResult(started, shadowOf(correct).getResultCode(), shadowOf(correct).getResultIntent());
        // Pausing and resuming the prepare screen makes it reload its list, which the waits that
        // follow depend on.
        prepare.pause().resume();
    }

    @After
    public void tearDown() {
        HomeKit.logout();
    }

    @Test
    public void staticPowerAndPositionAreMeasuredAndTheRecordsKeptPerDevice() {
        HomeKit.login();
        // The Bluetooth state is reset before connecting, and connect is given a plain activity,
        // since no app screen is needed for it.
        ForcePlate.freshBluetooth();
        plate.connect(Robolectric.buildActivity(Activity.class).create().get());
        prepare = Robolectric.buildActivity(LiTaiCorrectPrepareActivity.class).setup();
        // The static power tab lists three weights, the first being 5 kg; that row is tapped
        // before taring.
        TestSupport.waitFor(() -> list().getAdapter().getItemCount() == 3);
        assertEquals("5kg", HomeKit.text(row(0), R.id.tv_weight));
        row(0).findViewById(R.id.tv_op).performClick();
        prepare.get().findViewById(R.id.btn_peeling).performClick();
        // Taring sends B. The tare readings 1.2 + 0.8 + 1.0 + 0.5 give the 3.50 kg total shown.
        assertEquals("B", plate.command());
        plate.tare(0, 1.2, 0.8, 1.0, 0.5);
        TextView tare = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("A: 1.20kg\nB: 0.80kg\nC: 1.00kg\nD: 0.50kg \n合计:3.50kg", tare.getText().toString());
        prepare.get().findViewById(R.id.btn_start).performClick();
        // The submit toast ends this run, and the start button is disabled afterwards.
        back(run(() -> ShadowToast.showedToast("提交成功"), 2.5, 2.05, 2.25, 1.75));
        assertFalse(prepare.get().findViewById(R.id.btn_start).isEnabled());
        // The 1.00% fits the four loads summing to 8.55 kg, less the 3.50 kg tare, which gives
        // 5.05 kg against 5 kg: 0.05 / 5 = 1%.
        TestSupport.waitFor(() -> "1.00%".equals(HomeKit.text(row(0), R.id.tv_error_rate)));
        assertEquals("合格", HomeKit.text(row(0), R.id.tv_result));

        prepare.get().findViewById(R.id.tv_real_position).performClick();
        // Idle lets the tab switch finish before the add button is used.
        HomeKit.idle();
        prepare.get().findViewById(R.id.btn_add).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_x) != null);
        android.app.Dialog position = ShadowDialog.getLatestDialog();
        ((EditText) position.findViewById(R.id.et_x)).setText("80");
        ((EditText) position.findViewById(R.id.et_y)).setText("55");
        position.findViewById(R.id.btn_start).performClick();
        // This run ends when the result dialog with its commit button appears, not on a toast.
        LitTaiCorrectActivity correct = run(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit) != null,
                2.2, 2.8, 1.0, 1.5);
        View result = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("开始位置:(80.0, 55.00)", HomeKit.text(result, R.id.tv_x));
        assertEquals("实际位置:(81.5, 56.50)", HomeKit.text(result, R.id.tv_y));
        result.findViewById(R.id.btn_commit).performClick();
        back(correct);
        // After the commit and the reload, the position tab holds one record. Its text shows y to
        // one decimal, where the dialog showed two.
        TestSupport.waitFor(() -> list().getAdapter().getItemCount() == 1 && HomeKit.text(row(0), R.id.tv_set_position).equals("实际设置(81.5,56.5)"));
        assertEquals("初始设置(80.0,55.0)", HomeKit.text(row(0), R.id.tv_start_position));
        assertEquals("x实际误差:0.47%", HomeKit.text(row(0), R.id.tv_real_error_x));
        assertEquals("误差率:0.67%", HomeKit.text(row(0), R.id.tv_error_rate));
        assertEquals("测试结果:合格", HomeKit.text(row(0), R.id.tv_result));

        // Deleting goes through the confirm dialog; the list then empties and a toast confirms it.
        row(0).findViewById(R.id.image_delete).performClick();
        HomeKit.confirm();
        TestSupport.waitFor(() -> list().getAdapter().getItemCount() == 0);
        assertTrue(ShadowToast.showedToast("删除成功"));
    }
}
