/*
 * Tests of the app's network layer against the test server, logged in before each test. call()
 * turns each callback request into a blocking one. Each test writes and then reads back: a
 * submitted round shows up in the evaluation form, an order check succeeds once and is refused the
 * second time, and signing a lesson moves its status from 101 to 102. In the other tests an added
 * child shows in its tag's list, and uploaded files download with the same text.
 */
package com.pelvatec.android.assessment.http;

import android.content.Context;

import com.pelvatec.android.assessment.TestSupport;
import com.pelvatec.android.assessment.bean.AuthorizeToken;
import com.pelvatec.android.assessment.bean.Child;
import com.pelvatec.android.assessment.bean.ChildGroup;
import com.pelvatec.android.assessment.bean.EvaluationRecord;
import com.pelvatec.android.assessment.bean.InterfereItemBean;
import com.pelvatec.android.assessment.bean.Order;
import com.pelvatec.android.assessment.bean.QiniuToken;
import com.pelvatec.android.assessment.bean.Round;
import com.smart.android.host.HostSdk;
import com.smart.android.net.INetStdCallback;
import com.smart.android.net.StdListResponse;
import com.smart.android.net.StdResponse;
import com.smart.android.ui.bean.PageInfo;
import com.smart.android.utils.qiniu.QiniuUploader;
import com.talverio.android.user.GlobalInfo;
import com.talverio.android.user.bean.User;
import com.talverio.android.user.login.RemoteLoginSource;
import com.talverio.android.user.net.XZNetClient;
import com.xz.android.net.internal.DownLoadTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app's data calls (RemoteRepo, XZNetClient, QiniuUploader) against the replacement server, logged in as the seeded user. */
@RunWith(RobolectricTestRunner.class)
public class RemoteRepoTest {
    /**
     * The application context that every request in these tests receives.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @SuppressWarnings("unchecked")
    static <T extends StdResponse<?>> T call(Consumer<INetStdCallback<T>> request) {
        Object[] reply = {null};
        request.accept(new INetStdCallback<T>() {
            @Override
            public void onFinish(T t) {
                reply[0] = t;
            }
        });
        TestSupport.waitFor(() -> reply[0] != null);
        return (T) reply[0];
    }

    @Before
    public void logIn() {
        TestSupport.server();
        // Any earlier user is cleared first. The user from the login reply is then set in
        // GlobalInfo, which the later requests run as.
        GlobalInfo.getInstance().logout();
        User[] user = {null};
        // The null arguments are passed as they stand. The callback's data is the User, and the
        // wait ends only once it is non-null.
        RemoteLoginSource.login(app, null, "13800000000", "123456", null, (response, data) -> user[0] = data);
        TestSupport.waitFor(() -> user[0] != null);
        GlobalInfo.getInstance().setUser(user[0]);
    }

    private Round firstRound(long dataId) {
        // Reads the first round of the first group of the form. Tests call it again after a submit
        // so they see the server's copy, not the Round object they edited.
        EvaluationRecord form = call((INetStdCallback<StdResponse<EvaluationRecord>> cb) -> RemoteRepo.queryLCBEvaluationDetail(app, dataId, cb)).getData();
        return form.getForm().getArray().get(0).getArray().get(0);
    }

    @Test
    public void roundSubmittedIsReadBackInTheForm() {
        StdListResponse<EvaluationRecord> waiting = call(cb -> RemoteRepo.queryEvaluationRecordList(app, new PageInfo(), 1, new int[]{100}, cb));
        EvaluationRecord listed = waiting.getData().getArray().get(0);
        assertEquals("张乐乐", listed.getBabyName());
        long dataId = call((INetStdCallback<StdResponse<EvaluationRecord>> cb) -> RemoteRepo.queryEvaluationDetail(app, listed.getId(), cb)).getData().getDataId();
        // The authorization token goes into HttpDomain before firstRound runs its detail query.
        HttpDomain.putLCBToken(call((INetStdCallback<StdResponse<AuthorizeToken>> cb) -> RemoteRepo.authorizeToken(app, cb)).getData().getValue());

        Round height = firstRound(dataId);
        // The value string is sent exactly as written and must come back unchanged.
        height.setValue(",1052,18500");
        height.setPass(1);
        assertTrue(call((INetStdCallback<StdResponse<Object>> cb) -> RemoteRepo.submitEvaluationData(app, dataId, height, cb)).isSuccess());

        assertEquals(",1052,18500", firstRound(dataId).getValue());
        assertEquals(Integer.valueOf(1), firstRound(dataId).getPass());
        // After the submit the evaluation record's status reads 102.
        assertEquals(102, call((INetStdCallback<StdResponse<EvaluationRecord>> cb) -> RemoteRepo.queryEvaluationDetail(app, listed.getId(), cb)).getData().getStatus());
    }

    @Test
    public void orderLookedUpAndChecked() {
        Order order = call((INetStdCallback<StdResponse<Order>> cb) -> RemoteRepo.queryOrderDetail(app, "DD202406150001", cb)).getData();
        assertEquals("陈朵朵", order.getStudentName());
        assertTrue(call((INetStdCallback<StdResponse<Object>> cb) -> RemoteRepo.doOrderCheck(app, order.getOrderId(), cb)).isSuccess());
        // The same order checked a second time is refused, so a check is accepted once only.
        assertFalse(call((INetStdCallback<StdResponse<Object>> cb) -> RemoteRepo.doOrderCheck(app, order.getOrderId(), cb)).isSuccess());
        // The name-filtered list carries the order number, which links the checked order to its
        // pending evaluation.
        StdListResponse<EvaluationRecord> waiting = call(cb -> RemoteRepo.queryEvaluationRecordList(app, new PageInfo(), "陈朵朵", 1, new int[]{100}, cb));
        assertEquals("DD202406150001", waiting.getData().getArray().get(0).getOrderNo());
    }

    private InterfereItemBean scheduled(String lesson, String student) {
        // Loads the whole schedule and returns the student entry listed under the named lesson. It
        // throws an AssertionError naming both if no lesson holds that student, and the first
        // match wins.
        StdListResponse<InterfereItemBean> week = call(cb -> RemoteRepo.queryInterfereList(app, true, null, new PageInfo(), null, null, cb));
        for (InterfereItemBean item : week.getData().getArray()) {
            for (InterfereItemBean s : item.getDetailList()) {
                if (lesson.equals(item.getLessonName()) && student.equals(s.getStudentName())) return s;
            }
        }
        throw new AssertionError(student + " not scheduled for " + lesson);
    }

    @Test
    public void scheduleListedAndStudentSignedIn() {
        InterfereItemBean before = scheduled("平衡小勇士", "李思思");
        assertEquals(101, before.getStatus());
        assertTrue(call((INetStdCallback<StdResponse<Void>> cb) -> RemoteRepo.signLesson(app, before.getClassScheduleDetailId(), cb)).isSuccess());
        assertEquals(102, scheduled("平衡小勇士", "李思思").getStatus());
    }

    @Test
    public void olderFlowChildAddedAndListed() {
        List<ChildGroup> groups = call((INetStdCallback<StdListResponse<ChildGroup>> cb) -> RemoteRepo.queryTagList(app, cb)).getData().getArray();
        // Takes the second tag, so the seeded data must have at least two tags.
        ChildGroup group = groups.get(1);
        Child child = new Child();
        child.setName("郑小北");
        child.setSex(101);
        // Birthday is given in epoch milliseconds.
        child.setBirthday(1_500_000_000_000L);
        child.setRemark("");
        child.setTags(Collections.singletonList(group));
        Child added = call((INetStdCallback<StdResponse<Child>> cb) -> RemoteRepo.addOrModifyChild(app, child, cb)).getData();
        assertTrue(added.getChildId() > 0);

        List<Child> listed = call((INetStdCallback<StdListResponse<Child>> cb) -> RemoteRepo.queryChildList(app, group.getTagId(), cb)).getData().getArray();
        // The child must match by both the returned id and the name.
        assertTrue(listed.stream().anyMatch(c -> c.getChildId() == added.getChildId() && "郑小北".equals(c.getName())));
    }

    private File download(String url) {
        File[] got = {null};
        // done is separate from the file, so a download whose callback hands back null still ends
        // the wait and returns null.
        boolean[] done = {false};
        // Saves under a replay folder of the cache directory as back.txt, so each download
        // overwrites the last one.
        new DownLoadTask().startDownload(new DownLoadTask.FileInfo(app.getCacheDir() + "/replay", "back.txt", url), f -> {
            got[0] = f;
            done[0] = true;
        });
        TestSupport.waitFor(() -> done[0]);
        return got[0];
    }

    private File dataFile(String name, String text) throws IOException {
        File file = new File(app.getFilesDir(), name);
        // Writes the text as UTF-8 into the files directory, replacing any earlier file of that
        // name.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void uploadComesBackFromItsPublicUrl() throws IOException {
        // The payload only has to survive the round trip; it is compared byte for byte after
        // download.
        String frames = "55AA0100A200960096008A00000000\n55AA0100A1009A0092008B00000000\n";
        String token = call((INetStdCallback<StdResponse<QiniuToken>> cb) -> RemoteRepo.getQiniuToken(app, cb)).getData().getValue();
        String[] key = {null};
        // The callback gets the key the file was stored under, which should equal the name that
        // was asked for.
        QiniuUploader.DEFAULT.put(dataFile("ble-data.txt", frames), "ble_data_test.txt", token, k -> key[0] = k);
        TestSupport.waitFor(() -> key[0] != null);
        assertEquals("ble_data_test.txt", key[0]);

        // The public URL is the files host, a slash, and the key.
        File back = download(String.format("%s/%s", HostSdk.INSTANCE.getHost("files"), key[0]));
        assertNotNull(back);
        assertEquals(frames, new String(Files.readAllBytes(back.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void legacyUploadTakesItsTokenAndKeepsTheFileName() throws IOException {
        String[] key = {null};
        // The legacy upload takes no key or token from the caller, and the key it returns is the
        // file's own name.
        XZNetClient.getInstance().uploadFiles(app, Collections.singletonList(dataFile("BLE_AND_grip.txt", "S0W1250E\n")), k -> key[0] = k);
        TestSupport.waitFor(() -> key[0] != null);
        assertEquals("BLE_AND_grip.txt", key[0]);
        File back = download(String.format("%s/%s", HostSdk.INSTANCE.getHost("legacyFiles"), key[0]));
        assertEquals("S0W1250E\n", new String(Files.readAllBytes(back.toPath()), StandardCharsets.UTF_8));
    }
}
