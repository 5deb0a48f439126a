/*
 * Shared steps for the assessment tests: start the app through its splash screen with the seeded
 * user already logged in, then reach lists, rounds and dialogs by the text they show. startMain
 * must run first in each test, because it starts a fresh stub server and keeps it in the static
 * server field that stored and saved read. next, row and openPlan poll through TestSupport.waitFor
 * while pumping the main looper, so network replies and started screens can arrive, and each fails
 * with an AssertionError once the wait runs out.
 */
package com.pelvatec.android.assessment.assess;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvatec.android.assessment.Main2Activity;
import com.pelvatec.android.assessment.TestSupport;
import com.talverio.android.login.ui.SplashActivity;
import com.talverio.android.user.GlobalInfo;
import com.talverio.android.user.bean.User;
import com.talverio.android.user.login.RemoteLoginSource;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The app from its start, logged in with the seeded user the way LoginActivity stores it, on a fresh server. */
final class AssessFlow {
    /**
     * Set by each startMain; stored and saved throw a NullPointerException if it has not run.
     */
    static StubServer server;

    private AssessFlow() {
    }

    static Main2Activity startMain() {
        server = TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        GlobalInfo.getInstance().logout();
        User[] user = new User[1];
        // The user arrives through an asynchronous callback, so it is held in a one-element array
        // the lambda can write, and the next line waits until it is filled.
        RemoteLoginSource.login(app, null, "13800000000", "123456", "", (response, data) -> user[0] = data);
        TestSupport.waitFor(() -> user[0] != null);
        GlobalInfo.getInstance().setUser(user[0]);
        GlobalInfo.getInstance().setUserId(user[0].getId());
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GlobalInfo.getInstance().getAppData().setVersionCode(100);
        // The splash screen is built from the package's launcher intent, as a real app start would
        // be.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // The splash may or may not show a notice; only when one is showing is its positive button
        // pressed so the app can go on.
        if (notice != null && notice.isShowing()) notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return next(Main2Activity.class);
    }

    /** Builds the Activity the app started last; it must be of that class. */
    static <T extends Activity> T next(Class<T> cls) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] intent = new Intent[1];
        // Polling the application shadow sees starts made by any Activity; the assignment inside
        // the condition keeps the intent that ended the wait, and each poll consumes one start.
        TestSupport.waitFor(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Resolving through the package manager handles implicit intents; the class name is then
        // written into the intent so the built screen's own intent names its component.
        String name = app.getPackageManager().resolveActivity(intent[0], 0).activityInfo.name;
        if (!name.equals(cls.getName())) throw new AssertionError("started " + name);
        return Robolectric.buildActivity(cls, intent[0].setClassName(app, name)).setup().get();
    }

    /** The URL that the started web screen loads. */
    static String startedUrl(Class<? extends Activity> cls) {
        View web = next(cls).getWindow().getDecorView();
        // Uses the first WebView found depth-first under the decor view.
        return shadowOf(findWebView(web)).getLastLoadedUrl();
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = findWebView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    /** From the home list (finished tab when asked), the plan of that child. */
    static AssessProjectListActivity openPlan(Main2Activity main, String child, boolean finished) {
        if (finished) click(main, "已完成");
        HomeFragment[] home = new HomeFragment[1];
        // The fragment is looked up with its class name as tag, and the wait also needs its list
        // view, which exists only once the fragment's view is created.
        TestSupport.waitFor(() -> (home[0] = (HomeFragment) main.getSupportFragmentManager()
                .findFragmentByTag(HomeFragment.class.getName())) != null && home[0].getListView() != null);
        click(row(home[0].getListView(), child));
        AssessProjectListActivity plan = next(AssessProjectListActivity.class);
        TestSupport.waitFor(() -> plan.findViewById(com.pelvatec.android.assessment.R.id.recyclerView) != null);
        return plan;
    }

    /** The round of the plan, opened: its dispatch screen. */
    static AssessDispatchActivity openRound(AssessProjectListActivity plan, String round) {
        click(row(plan.findViewById(com.pelvatec.android.assessment.R.id.recyclerView), round));
        return next(AssessDispatchActivity.class);
    }

    /** The item of a list that shows that text, once the list has it. */
    static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        TestSupport.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Each laid-out child is checked and a later match overwrites an earlier one, so
                // with duplicate texts the lowest match on screen wins.
                if (find(list.getChildAt(i), text) != null) found[0] = list.getChildAt(i);
            }
            // When nothing matches, each poll scrolls down half the list's height and jumps back
            // to the top at the end, so late or off-screen rows are reached; a 1000 px list moves
            // 500 px per poll.
            if (found[0] == null && list.getChildCount() > 0) {
                if (list.canScrollVertically(1)) list.scrollBy(0, list.getHeight() / 2);
                else list.scrollToPosition(0);
            }
            return found[0] != null;
        });
        return found[0];
    }

    static View find(View view, String text) {
        // An invisible or gone view hides its whole subtree, and the text must match exactly.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        click(v);
    }

    static void click(View v) {
        v.performClick();
        // Idling runs what the click posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String dialogMessage() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void confirm(String button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // A label equal to the positive button's text presses positive; any other label presses
        // negative without checking its text.
        click(dialog.getButton(button.equals(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString())
                ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE));
    }

    /** Drags a view by dx, dy pixels the way a finger does, slowly enough not to fling. */
    static void drag(View v, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 200 ms apart, each a tenth further along: dragging by 100, 0 moves to 10,
            // 20 and so on up to 100 px right of centre, and the up event comes at 3000 ms at the
            // full offset.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The round with that code of an evaluation-center record, as the server stores it. */
    static JsonObject stored(long dataId, String code) {
        return JsonParser.parseString(server.round(dataId, code)).getAsJsonObject();
    }

    /** Waits until the server holds a result for that round. */
    static JsonObject saved(long dataId, String code) {
        TestSupport.waitFor(() -> stored(dataId, code).has("pass"));
        // Parsed again after the wait, so the returned object is one in which pass is set.
        return stored(dataId, code);
    }
}
