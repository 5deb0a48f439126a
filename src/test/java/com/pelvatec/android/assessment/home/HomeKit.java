/*
 * Shared helpers for the home tests, built on call, which turns the app's callback-based server
 * requests into blocking calls by waiting until the callback has fired. login, choose and the
 * lookup helpers use it to prepare state in GlobalInfo and the shared GlobalTest process. text,
 * idle, confirm and drag act on views and dialogs. The tests call login before each test and
 * logout after it.
 */
package com.pelvatec.android.assessment.home;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelvatec.android.assessment.GlobalTest;
import com.pelvatec.android.assessment.TestSupport;
import com.pelvatec.android.assessment.bean.*;
import com.pelvatec.android.assessment.http.RemoteRepo;
import com.smart.android.net.INetStdCallback;
import com.smart.android.net.StdListResponse;
import com.smart.android.net.StdResponse;
import com.talverio.android.user.GlobalInfo;
import com.talverio.android.user.bean.User;
import com.talverio.android.user.login.RemoteLoginSource;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/** The home flow's tests: logged in through the app's login call, the test process chosen from the server's lists. */
final class HomeKit {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Fresh server; the user of the last test logged out and the seeded one logged in and stored as LoginActivity does. */
    static void login() {
        TestSupport.server();
        // Clears any user and test process before logging in, so a login never mixes with state
        // left in GlobalInfo or GlobalTest.
        logout();
        // The one-slot array lets the callback lambda hand the user out, since a local captured by
        // a lambda must be effectively final. waitFor then polls until the slot is set.
        User[] user = new User[1];
        RemoteLoginSource.login(app(), null, "13800000000", "123456", "", (rsp, u) -> {
            GlobalInfo.getInstance().setUser(u);
            GlobalInfo.getInstance().setUserId(u.getId());
            user[0] = u;
        });
        TestSupport.waitFor(() -> user[0] != null);
    }

    /** Leaves no user nor test process behind for the tests that follow. */
    static void logout() {
        GlobalInfo.getInstance().logout();
        GlobalTest.getInstance().clear();
        // The round is set to null explicitly, so no round chosen by one test carries into the
        // next.
        GlobalTest.getInstance().getTestProcess().setProjectRound(null);
    }

    @SuppressWarnings("unchecked")
    static <T extends StdResponse<?>> T call(Consumer<INetStdCallback<T>> request) {
        // Follows the same pattern as login: the box holds the response once onFinish runs. The
        // unchecked cast holds because onFinish only ever receives T.
        Object[] box = new Object[1];
        request.accept(new INetStdCallback<T>() {
            @Override
            public void onFinish(T t) {
                box[0] = t;
            }
        });
        TestSupport.waitFor(() -> box[0] != null);
        return (T) box[0];
    }

    /** Puts the project, the child with its group and the round of that rank (from 1) into the test process. */
    static void choose(long projectId, long tagId, long childId, int rank) {
        TestProcess p = GlobalTest.getInstance().getTestProcess();
        StdListResponse<ProjectCategory> categories = call(cb -> RemoteRepo.queryProjects(app(), cb));
        // Every category is scanned. An unknown id leaves the project and category as they were,
        // and an id listed twice would leave the last match set.
        for (ProjectCategory c : categories.getData().getArray()) {
            for (Project project : c.getProjects()) {
                if (project.getProjectId() == projectId) {
                    p.setProjectCategory(c);
                    p.setProject(project);
                }
            }
        }
        p.setChildGroup(group(tagId));
        p.setChild(child(tagId, childId));
        // Rank is 1-based, so rank 1 reads index 0. A rank of 0 or one past the list's size
        // throws.
        p.setProjectRound(round(projectId, childId, rank));
    }

    static ChildGroup group(long tagId) {
        StdListResponse<ChildGroup> tags = call(cb -> RemoteRepo.queryTagList(app(), cb));
        // Returns null when no group has the id; child does the same for an unknown child.
        return tags.getData().getArray().stream().filter(g -> g.getTagId() == tagId).findFirst().orElse(null);
    }

    static Child child(long tagId, long childId) {
        return children(tagId).stream().filter(c -> c.getChildId() == childId).findFirst().orElse(null);
    }

    static java.util.List<Child> children(long tagId) {
        StdListResponse<Child> list = call(cb -> RemoteRepo.queryChildList(app(), tagId, cb));
        return list.getData().getArray();
    }

    static ProjectRound round(long projectId, long childId, int rank) {
        StdListResponse<ProjectRound> rounds = call(cb -> RemoteRepo.queryProjectRound(app(), projectId, childId, cb));
        return rounds.getData().getArray().get(rank - 1);
    }

    static void record(long roundId, long childId, RoundRecordData data) {
        // The response is only waited for, never checked.
        HomeKit.<StdResponse<RoundSummary>>call(cb -> RemoteRepo.submitProjectRoundData(app(), roundId, childId, data, null, cb));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void idle() {
        // Runs the tasks queued on the main looper, so work posted by a click finishes before the
        // test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A slow drag of a wheel or ruler by dx, dy pixels, then let go where it stopped. */
    static void drag(View v, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // The start point is arbitrary; only the offsets move the dragged view.
        float x = 400, y = 300;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        // The second move repeats the same point a second later, so there is no motion just before
        // the release and the view is not flung past where it was dragged.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }
}
