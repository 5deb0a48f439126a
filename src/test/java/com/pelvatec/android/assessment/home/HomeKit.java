package com.pelvatec.android.assessment.home;

import android.app.Application;
import android.view.View;

import com.pelvatec.android.assessment.GlobalTest;
import com.pelvatec.android.assessment.TestSupport;
import com.pelvatec.android.assessment.bean.Child;
import com.pelvatec.android.assessment.bean.ChildGroup;
import com.pelvatec.android.assessment.bean.Project;
import com.pelvatec.android.assessment.bean.ProjectCategory;
import com.pelvatec.android.assessment.bean.ProjectRound;
import com.pelvatec.android.assessment.bean.RoundRecordData;
import com.pelvatec.android.assessment.bean.RoundSummary;
import com.pelvatec.android.assessment.bean.TestProcess;
import com.pelvatec.android.assessment.http.RemoteRepo;
import com.smart.android.net.INetStdCallback;
import com.smart.android.net.StdListResponse;
import com.smart.android.net.StdResponse;
import com.talverio.android.user.GlobalInfo;
import com.talverio.android.user.bean.User;
import com.talverio.android.user.login.RemoteLoginSource;

import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

/** The home flow's tests: logged in through the app's login call, and the test process chosen from the server's lists. */
final class HomeKit {

    private HomeKit() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Fresh server, then the seeded user logged out of the last test and logged in again as LoginActivity does. */
    static void login() {
        TestSupport.server();
        GlobalInfo.getInstance().logout();
        User[] user = new User[1];
        RemoteLoginSource.login(app(), null, "13800000000", "123456", "", (rsp, u) -> {
            GlobalInfo.getInstance().setUser(u);
            GlobalInfo.getInstance().setUserId(u.getId());
            user[0] = u;
        });
        TestSupport.waitFor(() -> user[0] != null);
        GlobalTest.getInstance().clear();
        GlobalTest.getInstance().getTestProcess().setProjectRound(null);
    }

    @SuppressWarnings("unchecked")
    static <T extends StdResponse<?>> T call(Consumer<INetStdCallback<T>> request) {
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
    static TestProcess choose(long projectId, long tagId, long childId, int round) {
        TestProcess p = GlobalTest.getInstance().getTestProcess();
        StdListResponse<ProjectCategory> categories = call(cb -> RemoteRepo.queryProjects(app(), cb));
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
        p.setProjectRound(round(projectId, childId, round));
        return p;
    }

    static ChildGroup group(long tagId) {
        StdListResponse<ChildGroup> tags = call(cb -> RemoteRepo.queryTagList(app(), cb));
        for (ChildGroup g : tags.getData().getArray()) {
            if (g.getTagId() == tagId) return g;
        }
        return null;
    }

    static Child child(long tagId, long childId) {
        StdListResponse<Child> children = call(cb -> RemoteRepo.queryChildList(app(), tagId, cb));
        for (Child c : children.getData().getArray()) {
            if (c.getChildId() == childId) return c;
        }
        return null;
    }

    static ProjectRound round(long projectId, long childId, int rank) {
        StdListResponse<ProjectRound> rounds = call(cb -> RemoteRepo.queryProjectRound(app(), projectId, childId, cb));
        return rounds.getData().getArray().get(rank - 1);
    }

    static StdResponse<RoundSummary> record(long roundId, long childId, RoundRecordData data) {
        return call(cb -> RemoteRepo.submitProjectRoundData(app(), roundId, childId, data, null, cb));
    }

    static void click(View root, int id) {
        View v = root.findViewById(id);
        v.performClick();
        TestSupport.waitFor(() -> true);
    }
}
