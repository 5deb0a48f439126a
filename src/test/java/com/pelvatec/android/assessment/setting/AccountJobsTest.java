/*
 * Tests of account flows built on ScreenTest's helpers: the Me tab profile, changing the password
 * from the account page, logging out from the account and settings pages, the two-step password
 * change, a session lost mid-use, a server-offered upgrade, and a server confirmation during
 * login. Tests navigate with click and next, then check GlobalInfo's login state and which
 * activities are finishing. Some send requests straight to the server with post to confirm an
 * effect on the server side.
 */
package com.pelvatec.android.assessment.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.galterel.upgrade.UpgradeDialog;
import com.pelvatec.android.assessment.Main2Activity;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.TestSupport;
import com.talverio.android.login.ScreenTest;
import com.talverio.android.login.ui.login.LoginActivity;
import com.talverio.android.login.ui.pwd.ChangePasswordFirstActivity;
import com.talverio.android.login.ui.pwd.ChangePasswordSecondActivity;
import com.talverio.android.user.GlobalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ScreenTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the Me tab and waits for the profile the server returns. */
    private static void meTab(Main2Activity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.nav_about);
        idle();
        // Waits for the masked mobile number as the sign that the profile reply has been shown.
        TestSupport.waitFor(() -> "138****0000".equals(text(main, R.id.mobile)));
    }

    private static void changePwd(Activity change, String again) {
        // The old password is always PASSWORD and the new one fixed. Passing a different again
        // triggers the mismatch toast.
        type(change, R.id.et_old_pwd, PASSWORD);
        type(change, R.id.et_password_new, "abc12345");
        type(change, R.id.et_password_new_again, again);
        click(change, R.id.btn_toolbar_next);
    }

    @Test
    public void meTabProfileAccountAndChangePassword() {
        Main2Activity main = startAndLogin();
        meTab(main);
        assertEquals("阳光幼儿园", text(main, R.id.org));
        click(main, R.id.myAccount);
        AccountActivity account = next(AccountActivity.class);
        assertEquals(PHONE, text(account, R.id.tv_account));
        click(account, R.id.tv_change_pwd);
        ChangePwdActivity change = next(ChangePwdActivity.class);
        changePwd(change, "abc12346");
        assertEquals("两次输入的新密码不一致", toast());
        changePwd(change, "abc12345");
        // A successful change logs the user out and finishes the main and account screens. The
        // final login uses the new password.
        waitToast("修改成功");
        assertFalse(GlobalInfo.getInstance().isLogin());
        assertTrue(main.isFinishing() && account.isFinishing());
        login(next(LoginActivity.class), "abc12345");
    }

    @Test
    public void accountLogoutAndAboutDial() {
        Main2Activity main = startAndLogin();
        meTab(main);
        click(main, R.id.about);
        AboutActivity about = next(AboutActivity.class);
        assertEquals("儿童体适能评估v1.0.0", text(about, R.id.tv_version));
        click(about, R.id.ll_call_center);
        // Confirming the call dialog starts a dial intent with the number as a tel: URI.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000-00000000", dial.getDataString());
        click(main, R.id.myAccount);
        AccountActivity account = next(AccountActivity.class);
        click(account, R.id.logout);
        press(DialogInterface.BUTTON_POSITIVE);
        next(LoginActivity.class);
        assertTrue(account.isFinishing());
        assertFalse(GlobalInfo.getInstance().isLogin());
    }

    @Test
    public void settingsLogoutEndsServerSession() {
        Main2Activity main = startAndLogin();
        // The session id is kept before logout so it can be sent to the server afterwards.
        String token = GlobalInfo.getInstance().getSessionId();
        SettingActivity setting = open(SettingActivity.class);
        click(setting, R.id.tv_logout);
        press(DialogInterface.BUTTON_POSITIVE);
        next(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertFalse(GlobalInfo.getInstance().isLogin());
        // Reusing the old session on the profile request returns 40001 instead of a success code.
        assertEquals(40001, post("/auth/info", token, ""));
    }

    @Test
    public void twoStepChangePasswordChecksOldAndNewPasswords() {
        startAndLogin();
        ChangePasswordFirstActivity first = open(ChangePasswordFirstActivity.class);
        type(first, R.id.et_password, "654321");
        click(first, R.id.btn_next);
        // A wrong old password is answered with an AlertDialog, and the positive button dismisses
        // it so the test can retype.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        press(DialogInterface.BUTTON_POSITIVE);
        type(first, R.id.et_password, PASSWORD);
        click(first, R.id.btn_next);
        ChangePasswordSecondActivity second = next(ChangePasswordSecondActivity.class);
        type(second, R.id.et_password_new, "abc12345");
        type(second, R.id.et_password_new_again, "abc1234");
        click(second, R.id.btn_next);
        assertEquals("两次输入密码不一致", toast());
        type(second, R.id.et_password_new_again, "abc12345");
        click(second, R.id.btn_next);
        waitToast("修改成功");
        assertTrue(first.isFinishing() && second.isFinishing());
        // The test expects 40204 from a direct validatePassword request with the fixed password
        // argument.
        assertEquals(40204, post("/auth/validatePassword", GlobalInfo.getInstance().getSessionId(), "password=e14fcd72fc01736928c70c08a0328de5"));
    }

    @Test
    public void invalidSessionShowsDialogThenLoginWithOtherScreensFinished() {
        Main2Activity main = startAndLogin();
        meTab(main);
        click(main, R.id.myAccount);
        AccountActivity account = next(AccountActivity.class);
        click(account, R.id.tv_change_pwd);
        ChangePwdActivity change = next(ChangePwdActivity.class);
        // The server is replaced just before the password change. That request then brings up the
        // logged-out dialog, and confirming it finishes all three screens and opens login.
        server = TestSupport.server();
        changePwd(change, "abc12345");
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.smart.android.dialog.TraditionDialog);
        assertNotNull(withText(dialog().getWindow().getDecorView(), "你已退出登录，请重新登录"));
        clickInDialog("确定");
        next(LoginActivity.class);
        assertTrue(main.isFinishing() && account.isFinishing() && change.isFinishing());
        assertFalse(GlobalInfo.getInstance().isLogin());
    }

    @Test
    public void upgradeCodeOffersNewVersion() {
        serverOffering("2.0.0");
        Main2Activity main = login(openAction("login", LoginActivity.class), PASSWORD);
        // serverOffering must run before login, and requireUpgrade on the profile path makes
        // opening the Me tab bring up the upgrade dialog. Skipping records 2.0.0 as a skipped
        // version.
        server.requireUpgrade("/auth/info");
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.nav_about);
        idle();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        clickInDialog("跳过");
        assertTrue(GlobalInfo.getInstance().getAppData().isSkipVersion("2.0.0"));
    }

    @Test
    public void serverConfirmationResendsOrClosesPage() {
        // The login reply asks for confirmation. Answering no finishes the login page, and the
        // confirmation is set up again for the second attempt, where answering yes reaches the
        // main screen.
        server.confirm("/auth/login", "提示", "该账号已在其他设备登录，是否继续登录？");
        returningUser();
        launch();
        LoginActivity login = next(LoginActivity.class);
        submitLogin(login, PASSWORD);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.smart.android.dialog.MyDialog);
        click(dialog().getWindow().getDecorView(), R.id.no);
        assertTrue(login.isFinishing());

        server.confirm("/auth/login", "提示", "该账号已在其他设备登录，是否继续登录？");
        launch();
        login = next(LoginActivity.class);
        submitLogin(login, PASSWORD);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.smart.android.dialog.MyDialog);
        assertEquals("该账号已在其他设备登录，是否继续登录？", ((TextView) dialog().findViewById(R.id.message)).getText().toString());
        click(dialog().getWindow().getDecorView(), R.id.yes);
        next(Main2Activity.class);
    }
}
