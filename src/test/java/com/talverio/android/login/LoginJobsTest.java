/*
 * Drives the login module's screens end to end through ScreenTest against the stub server: the
 * first-start notice and storage request, version upgrade, skip and forced update, session resume,
 * intro pages, password and code login, registration, password reset and the agreement pages.
 * Tests chain screens with next(), which waits for the app's next started intent, checks its
 * target class and opens it. Codes sent by the app are read back from the server with
 * server.lastCode, and wrong() derives a code that is sure to be refused.
 */
package com.talverio.android.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galterel.upgrade.UpgradeDialog;
import com.pelvatec.android.assessment.Main2Activity;
import com.pelvatec.android.assessment.TestSupport;
import com.smart.android.ui.web.WebActivity;
import com.talverio.android.login.ui.IntroActivity;
import com.talverio.android.login.ui.SplashActivity;
import com.talverio.android.login.ui.WebProtocolActivity;
import com.talverio.android.login.ui.login.LoginActivity;
import com.talverio.android.login.ui.login.LoginCaptchaActivity;
import com.talverio.android.login.ui.login.LoginCaptchaPWDActivity;
import com.talverio.android.login.ui.login.LoginPWDActivity;
import com.talverio.android.login.ui.pwd.PasswordForgetStepOneActivity;
import com.talverio.android.login.ui.pwd.PasswordForgetStepThreeActivity;
import com.talverio.android.login.ui.pwd.PasswordForgetStepTwoActivity;
import com.talverio.android.login.ui.pwd.RestPassword2Activity;
import com.talverio.android.login.ui.register.Register2Activity;
import com.talverio.android.user.GlobalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends ScreenTest {

    /**
     * Makes a code that differs only in its first digit, which is raised by one modulo 10.
     */
    private static String wrong(String code) {
        // Worked example: "4821" gives '4' - '0' + 1 = 5, so "5821"; "9000" wraps to "0000". The
        // code must be non-empty and start with a digit.
        return (char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1);
    }

    /** Asks for a code on a BaseVCodeActivity screen and returns the one the server sent. */
    private String requestCode(Activity a, String phone) {
        type(a, R.id.et_mobile, phone);
        click(a, R.id.btn_retry);
        // Waiting for the sent toast means the server has answered, so its last code for this
        // phone is already recorded when it is read.
        waitToast("验证码已发送，请注意查收");
        return server.lastCode(phone);
    }

    /**
     * Covers both answers to the notice: declining finishes the splash, and accepting leads to the
     * storage request and then the intro screen.
     */
    @Test
    public void firstStartShowsNoticeAsksStorageAndStoresDevice() {
        SplashActivity splash = launch();
        // The dialog's content view is a TextView whose text carries clickable spans; the first
        // span opens a WebActivity whose "str" extra is checked against the expected agreement
        // title.
        TextView notice = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ClickableSpan[] links = ((Spanned) notice.getText()).getSpans(0, notice.length(), ClickableSpan.class);
        links[0].onClick(notice);
        assertEquals("服务协议", next(WebActivity.class).getIntent().getStringExtra("str"));
        // The negative button declines the notice and finishes the splash, so the app goes no
        // further.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());

        // A second splash is launched and the notice is accepted this time.
        splash = launch();
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(GlobalInfo.getInstance().getAppData().isShowPrivacyTips());
        // Accepting leads to a runtime request for storage, whose request code and permissions are
        // reused below.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(app()).grantPermissions(asked.requestedPermissions);
        // Clears the web screen started earlier, so next() sees the screen started after the
        // grant.
        shadowOf(app()).clearNextStartedActivities();
        // The shadow records the request but does not answer it, so the result is delivered by
        // hand after the grant.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The granted result makes the app store a non-empty device id and the version name 1.0.0.
        assertFalse(GlobalInfo.getInstance().getAppData().getDeviceId().isEmpty());
        assertEquals("1.0.0", GlobalInfo.getInstance().getAppData().getVersionName());
        // No version code has been stored in this test, so the intro screen follows.
        next(IntroActivity.class);
    }

    /**
     * serverOffering restarts the stub server offering version 2.0.0 and returningUser skips the
     * notice and intro, so the splash shows the upgrade dialog.
     */
    @Test
    public void newVersionDownloadsApkAndHandsItToInstaller() throws Exception {
        serverOffering("2.0.0");
        returningUser();
        launch();
        // The version reply arrives asynchronously, so the test polls for the dialog instead of
        // idling once.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        clickInDialog("立即升级");
        // Answers with its positive button the alert shown after the upgrade button.
        press(DialogInterface.BUTTON_POSITIVE);
        // The APK is downloaded before the installer intent starts, so the test waits for that
        // intent.
        TestSupport.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK URI uses the app's FileProvider authority, package name plus ".apkProvider", so
        // the installer gets a content URI rather than a file path.
        assertEquals(app().getPackageName() + ".apkProvider", install.getData().getAuthority());
        // The URI's last segment is the file's name in the external cache dir; the test reads that
        // file and expects the server's body.
        File apk = new File(app().getExternalCacheDir(), install.getData().getLastPathSegment());
        assertEquals("APK 2.0.0", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Skipping stores 2.0.0 as skipped, and a relaunch against the same server then goes straight
     * to login.
     */
    @Test
    public void skippedVersionIsStoredAndNotOfferedAgain() {
        serverOffering("2.0.0");
        returningUser();
        launch();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        clickInDialog("跳过");
        assertTrue(GlobalInfo.getInstance().getAppData().isSkipVersion("2.0.0"));
        next(LoginActivity.class);
        // Clears the first launch's dialog, so the null check below sees only dialogs from the
        // second launch.
        ShadowDialog.reset();
        launch();
        next(LoginActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * server.forceUpdate marks the offered version as required; withText matches only shown views,
     * so no visible skip entry may exist.
     */
    @Test
    public void forcedVersionOffersNoSkip() {
        serverOffering("2.0.0");
        server.forceUpdate();
        returningUser();
        launch();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        assertNull(withText(dialog().getWindow().getDecorView(), "跳过"));
    }

    /**
     * A stored session resumes into the main screen; after the server is replaced by a new one
     * from TestSupport.server(), the next launch shows login and the app is no longer logged in.
     */
    @Test
    public void storedSessionResumesAndFailedOneShowsLogin() {
        startAndLogin();
        // Destroys the screens opened so far, as when the app's process ends, before the relaunch.
        closeScreens();
        launch();
        next(Main2Activity.class);
        closeScreens();
        server = TestSupport.server();
        launch();
        next(LoginActivity.class);
        assertFalse(GlobalInfo.getInstance().isLogin());
    }

    /**
     * With the notice accepted and storage granted but no version code stored, the splash shows
     * the intro screen of three pages.
     */
    @Test
    public void introPagesShowOnceForAVersion() {
        GlobalInfo.getInstance().getAppData().setShowPrivacyTips(false);
        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch();
        IntroActivity intro = next(IntroActivity.class);
        RecyclerView pages = intro.findViewById(R.id.recycler_view);
        assertEquals(3, pages.getAdapter().getItemCount());
        pages.scrollToPosition(2);
        // The RecyclerView has no size in a unit test, so it is measured and laid out at 480x800
        // before the view holder at position 2 can be found.
        pages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 480, 800);
        pages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_main).performClick();
        next(LoginActivity.class);
        // Pressing the last page's button marks the intro as seen for version 100.
        assertFalse(GlobalInfo.getInstance().getAppData().isShowIntro(100));
    }

    @Test
    public void passwordLoginChecksInputAndOpensMain() {
        returningUser();
        launch();
        LoginActivity login = next(LoginActivity.class);
        // Typed values only fill the fields; the button state follows from the text set.
        type(login, R.id.et_account, "138");
        type(login, R.id.et_password, "   ");
        // A password of three spaces leaves the login button disabled.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        type(login, R.id.et_password, PASSWORD);
        // With the account "138" the click shows the username tip as a toast, and the test reads
        // it after the click.
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.login_input_username_tip), toast());
        // login() switches to the password tab, types PHONE and the password, clicks login and
        // waits for the main screen.
        login(login, PASSWORD);
        assertTrue(login.isFinishing());
        assertEquals(PHONE, GlobalInfo.getInstance().getAppData().getMobile());
    }

    /**
     * btn_tab_1 switches the screen to code login.
     */
    @Test
    public void codeLoginCountsDownAndRejectsWrongCode() {
        returningUser();
        launch();
        LoginActivity login = next(LoginActivity.class);
        click(login, R.id.btn_tab_1);
        String code = requestCode(login, PHONE);
        Button retry = login.findViewById(R.id.btn_retry);
        // Sending a code starts a 60-second countdown on the retry button, which stays disabled
        // during it.
        assertEquals("60s后重新获取", retry.getText().toString());
        assertFalse(retry.isEnabled());
        type(login, R.id.et_smscode, wrong(code));
        click(login, R.id.btn_login);
        waitToast("验证码错误");
        // idleFor moves the main looper's clock 61 seconds ahead, past the 60-second countdown, so
        // the button text goes back to its retry label.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", retry.getText().toString());
        // The code sent earlier is still accepted after the countdown has ended.
        type(login, R.id.et_smscode, code);
        click(login, R.id.btn_login);
        next(Main2Activity.class);
    }

    @Test
    public void captchaPasswordScreenLogsInByCode() {
        // openAction opens the screen for the intent action package name plus ".login_captcha_pwd"
        // and checks that it resolves to this class.
        LoginCaptchaPWDActivity login = openAction("login_captcha_pwd", LoginCaptchaPWDActivity.class);
        // After the switch, the link's label names the other login mode.
        click(login, R.id.tv_switch_login_mode);
        assertEquals("密码登陆", ((TextView) login.findViewById(R.id.tv_switch_login_mode)).getText().toString());
        type(login, R.id.et_smscode, requestCode(login, PHONE));
        click(login, R.id.btn_login);
        next(Main2Activity.class);
    }

    @Test
    public void codeOnlyLoginByVoiceCodeCreatesUser() {
        LoginCaptchaActivity login = openAction("login_captcha", LoginCaptchaActivity.class);
        type(login, R.id.et_mobile, "13900000001");
        // The no-code link brings up an alert; its positive button asks for a voice code, which
        // the server records later, so the test waits for it.
        click(login, R.id.tv_no_captcha);
        press(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> server.lastCode("13900000001") != null);
        type(login, R.id.et_smscode, server.lastCode("13900000001"));
        click(login, R.id.btn_login);
        next(Main2Activity.class);
        // 13900000001 is not PHONE, and logging in with its code leaves a user with this phone in
        // GlobalInfo.
        assertEquals("13900000001", GlobalInfo.getInstance().getUser().getPhone());
    }

    @Test
    public void secondLoginScreenLogsInByPassword() {
        LoginPWDActivity login = openAction("login2", LoginPWDActivity.class);
        type(login, R.id.et_mobile, PHONE);
        // "654321" is not PASSWORD ("123456"), so the server refuses it and the screen shows a
        // toast.
        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_login);
        waitToast("密码错误");
        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.btn_login);
        next(Main2Activity.class);
    }

    @Test
    public void registerAndResetFromSecondLoginScreen() {
        LoginPWDActivity login = openAction("login2", LoginPWDActivity.class);
        click(login, R.id.register);
        Register2Activity register = next(Register2Activity.class);
        String code = requestCode(register, "13900000002");
        // A five-character password keeps the register button disabled although phone and code are
        // filled in; "abc123" with six characters enables it.
        type(register, R.id.et_password, "abc12");
        type(register, R.id.et_smscode, wrong(code));
        assertFalse(register.findViewById(R.id.register).isEnabled());
        type(register, R.id.et_password, "abc123");
        click(register, R.id.register);
        waitToast("验证码错误");
        type(register, R.id.et_smscode, code);
        click(register, R.id.register);
        waitToast("注册成功");
        // A successful registration finishes the register screen, while the login screen held in
        // login stays open.
        assertTrue(register.isFinishing());

        // The reset screen is opened from the same login screen, for the account just registered.
        click(login, R.id.tv_forget_password);
        RestPassword2Activity reset = next(RestPassword2Activity.class);
        type(reset, R.id.et_smscode, requestCode(reset, "13900000002"));
        type(reset, R.id.et_password, "xyz789");
        click(reset, R.id.register);
        waitToast("重置成功，请重新登录");
        // Logging in on another screen with the new password proves the reset changed it.
        LoginCaptchaPWDActivity check = openAction("login_captcha_pwd", LoginCaptchaPWDActivity.class);
        type(check, R.id.et_account, "13900000002");
        type(check, R.id.et_password, "xyz789");
        click(check, R.id.btn_login);
        next(Main2Activity.class);
    }

    @Test
    public void forgotPasswordWizardReachesStepThreeAndLogsIn() {
        returningUser();
        launch();
        LoginActivity login = next(LoginActivity.class);
        click(login, R.id.tv_forget_password);
        PasswordForgetStepOneActivity one = next(PasswordForgetStepOneActivity.class);
        type(one, R.id.et_mobile, PHONE);
        click(one, R.id.btn_next);
        PasswordForgetStepTwoActivity two = next(PasswordForgetStepTwoActivity.class);
        String code = server.lastCode(PHONE);
        int[] boxes = {R.id.et_1, R.id.et_2, R.id.et_3, R.id.et_4};
        // Each of the four boxes gets one digit of the code; for "4821" they get 4, 8, 2 and 1.
        for (int i = 0; i < 4; i++) type(two, boxes[i], code.substring(i, i + 1));
        // For a four-digit code, substring(3) is its last digit, so et_4 is set to the same text
        // again.
        type(two, R.id.et_4, code.substring(3));
        click(two, R.id.btn_next);
        PasswordForgetStepThreeActivity three = next(PasswordForgetStepThreeActivity.class);
        type(three, R.id.et_password, "new123");
        click(three, R.id.btn_next);
        next(Main2Activity.class);
        // Reaching the main screen finishes the login screen and the first two steps of the
        // wizard.
        assertTrue(login.isFinishing() && one.isFinishing() && two.isFinishing());
        // A newly opened login screen shows PHONE in its account field.
        assertEquals(PHONE, ((TextView) openAction("login", LoginActivity.class).findViewById(R.id.et_account)).getText().toString());
    }

    @Test
    public void agreementPagesOpenBundledHtml() throws Exception {
        returningUser();
        launch();
        LoginActivity login = next(LoginActivity.class);
        click(login, R.id.tv_protocol);
        WebProtocolActivity protocol = next(WebProtocolActivity.class);
        // Both pages load HTML bundled in the app's assets, not a remote address.
        assertEquals("file:///android_asset/protocol.html", shadowOf((android.webkit.WebView) protocol.findViewById(R.id.webview)).getLastLoadedUrl());
        click(login, R.id.tv_privacy);
        WebProtocolActivity privacy = next(WebProtocolActivity.class);
        assertEquals("file:///android_asset/privacy.html", shadowOf((android.webkit.WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
        try (InputStream in = app().getAssets().open("privacy.html")) {
            // The delimiter \A matches only at the start of input, so next() returns the whole
            // asset as one token.
            assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("隐私"));
        }
    }
}
