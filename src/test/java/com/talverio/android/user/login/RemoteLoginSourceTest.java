/*
 * Calls RemoteLoginSource's account requests directly against the stub server and checks their
 * replies and side effects. These cover a code login followed by a user-info fetch, the toasts for
 * a wrong password or code, and the logout event posted when the server rejects the session token.
 * call() makes each callback request blocking: its callback fills a Reply, and the test waits
 * until a response has arrived.
 */
package com.talverio.android.user.login;

import android.content.Context;

import com.pelvatec.android.assessment.TestSupport;
import com.talverio.android.user.GlobalInfo;
import com.talverio.android.user.bean.User;
import com.talverio.android.user.bean.VCode;
import com.talverio.android.user.event.LoginStateChangeEvent;
import com.xz.android.net.ResponseData;
import com.xz.android.net.internal.INetCallBack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The account calls of the app's client against the replacement server, with the error paths the app acts on. */
@RunWith(RobolectricTestRunner.class)
public class RemoteLoginSourceTest {
    private static final String PHONE = "13800000000";
    private final Context app = RuntimeEnvironment.getApplication();
    private StubServer server;

    /**
     * Holds one callback's arguments; call() sets data before response and waits on response only.
     */
    static final class Reply<T> {
        ResponseData response;
        T data;
    }

    /**
     * Registered on the default EventBus to record each login state posted while a request runs.
     */
    public static class Logouts {
        final List<LoginStateChangeEvent.State> seen = new ArrayList<>();

        @Subscribe
        public void on(LoginStateChangeEvent.State state) {
            seen.add(state);
        }
    }

    static <T> Reply<T> call(Consumer<INetCallBack<T>> request) {
        Reply<T> reply = new Reply<>();
        request.accept((response, data) -> {
            reply.data = data;
            reply.response = response;
        });
        // Waits until the callback has supplied a response, which may come from another thread.
        TestSupport.waitFor(() -> reply.response != null);
        return reply;
    }

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Each test starts logged out, so no session from an earlier test is sent.
        GlobalInfo.getInstance().logout();
    }

    private void sendLoginCode() {
        assertTrue(call(cb -> RemoteLoginSource.getVCode(app, PHONE, VCode.VCodeType.LOGIN, cb)).response.isSuccess());
    }

    @Test
    public void captchaThenCodeLoginThenUserInfo() {
        sendLoginCode();
        // A code login passes an empty password together with the code the server last sent to
        // this phone.
        Reply<User> login = call(cb -> RemoteLoginSource.login(app, null, PHONE, "", server.lastCode(PHONE), cb));
        assertTrue(login.response.isSuccess());
        // Storing the returned user gives the next request its session.
        GlobalInfo.getInstance().setUser(login.data);

        Reply<User> info = call(cb -> RemoteLoginSource.getUserInfo(app, cb));
        assertTrue(info.response.isSuccess());
        assertEquals("李老师", info.data.getName());
        assertEquals(PHONE, info.data.getPhone());
        // Fetching the user info also sets the organize id to 1.
        assertEquals(1L, GlobalInfo.getInstance().getOrganizeId());
    }

    @Test
    public void wrongPasswordIsRefusedAndShown() {
        Reply<User> login = call(cb -> RemoteLoginSource.login(app, null, PHONE, "654321", null, cb));
        assertFalse(login.response.isSuccess());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongCaptchaIsRefusedAndShown() {
        sendLoginCode();
        // Picks a code that surely differs from the one sent: "0000", or "1111" when "0000" was
        // the one sent.
        String wrong = "0000".equals(server.lastCode(PHONE)) ? "1111" : "0000";
        Reply<User> login = call(cb -> RemoteLoginSource.login(app, null, PHONE, "", wrong, cb));
        assertFalse(login.response.isSuccess());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callWithoutValidTokenLogsTheAppOut() {
        // The stored session id is one the server does not know.
        GlobalInfo.getInstance().getUserData().setSessionId("expired");
        Logouts logouts = new Logouts();
        EventBus.getDefault().register(logouts);
        try {
            Reply<User> info = call(cb -> RemoteLoginSource.getUserInfo(app, cb));
            // The server answers code 40001, and the client posts exactly one LOGOUT state in
            // response.
            assertEquals(40001, info.response.getCode());
            assertEquals(Collections.singletonList(LoginStateChangeEvent.LOGOUT), logouts.seen);
        } finally {
            // Unregistering in finally keeps the subscriber from receiving events in later tests,
            // even when an assertion fails.
            EventBus.getDefault().unregister(logouts);
        }
    }
}
