package com.talverio.android.login;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.pelvatec.android.assessment.Main2Activity;
import com.pelvatec.android.assessment.TestSupport;
import com.talverio.android.login.ui.SplashActivity;
import com.talverio.android.login.ui.login.LoginActivity;
import com.talverio.android.user.GlobalInfo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app's screens against the replacement server: start, type, click, follow the started screens. */
public abstract class ScreenTest {
    protected static final String PHONE = "13800000000";
    protected static final String PASSWORD = "123456";
    protected StubServer server;
    private StubServer versionServer;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() {
        server = TestSupport.server();
        GlobalInfo.getInstance().logout();
    }

    @After
    public void stopAll() {
        closeScreens();
        if (versionServer != null) versionServer.stop();
    }

    /** Destroys every screen opened so far, as when the app's process ends. */
    protected void closeScreens() {
        for (ActivityController<?> c : controllers) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    /** Restarts the replacement server offering this app version on /index/version. */
    protected void serverOffering(String version) {
        server.stop();
        server = versionServer = StubServer.start(TestSupport.PORT, version);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A user who accepted the notice, granted storage and saw this version's intro pages. */
    protected static void returningUser() {
        GlobalInfo.getInstance().getAppData().setShowPrivacyTips(false);
        GlobalInfo.getInstance().getAppData().setVersionCode(100);
        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        idle();
        return c.get();
    }

    protected <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(app(), cls));
    }

    /** Turns the device to landscape, as after a screen asks for it, and returns the screen showing afterwards. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T turnLandscape(T activity) {
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        config.screenWidthDp = config.screenHeightDp;
        config.screenHeightDp = activity.getResources().getConfiguration().screenWidthDp;
        for (ActivityController<?> c : controllers) {
            if (c.get() == activity) return (T) c.configurationChange(config).get();
        }
        throw new AssertionError("not open: " + activity);
    }

    /** Starts the app the way the launcher does. */
    protected SplashActivity launch() {
        return open(SplashActivity.class, checked(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()), SplashActivity.class));
    }

    /** Opens the screen by the action LoginAction builds, e.g. "login2". */
    protected <T extends Activity> T openAction(String action, Class<T> cls) {
        return open(cls, checked(new Intent(app().getPackageName() + "." + action), cls));
    }

    /** Waits for the next screen the app starts, checks which one it is and opens it. */
    protected <T extends Activity> T next(Class<T> cls) {
        TestSupport.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return open(cls, checked(shadowOf(app()).getNextStartedActivity(), cls));
    }

    private static Intent checked(Intent intent, Class<?> cls) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : app().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        assertEquals(cls.getName(), name);
        return intent;
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    protected static void click(View root, int id) {
        ShadowToast.reset();
        root.findViewById(id).performClick();
        idle();
    }

    /** The view showing this text inside root, or null. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return root;
        View found = null;
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found = withText(((ViewGroup) root).getChildAt(i), text);
        }
        return found;
    }

    /** Clicks the view showing this text in the latest dialog. */
    protected static void clickInDialog(String text) {
        withText(dialog().getWindow().getDecorView(), text).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the app shows a toast with this text. */
    protected static void waitToast(String text) {
        TestSupport.waitFor(() -> text.equals(toast()));
    }

    protected static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d;
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the latest alert dialog. */
    protected static void press(int which) {
        Dialog d = dialog();
        (d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(which)).performClick();
        idle();
    }

    /** The seeded user logs in by password on the login screen and reaches the main screen. */
    protected Main2Activity login(LoginActivity login, String password) {
        submitLogin(login, password);
        return next(Main2Activity.class);
    }

    protected static void submitLogin(LoginActivity login, String password) {
        click(login, R.id.btn_tab_2);
        type(login, R.id.et_account, PHONE);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
    }

    /** Posts a form straight to the replacement server with this session token and returns the reply's code. */
    protected static int post(String path, String token, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.partnerhost.example:" + TestSupport.PORT + path).openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("Authorization", "Bearer " + token);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                return new Gson().fromJson(in, JsonObject.class).get("code").getAsInt();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A returning user starts the app and logs in. */
    protected Main2Activity startAndLogin() {
        returningUser();
        launch();
        return login(next(LoginActivity.class), PASSWORD);
    }
}
