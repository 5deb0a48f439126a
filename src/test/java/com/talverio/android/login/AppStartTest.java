/*
 * Launches the app from its launcher intent under Robolectric and checks the first-start path. The
 * privacy notice dialog must be showing with the expected positive-button label, no toast may be
 * raised during start, and accepting the notice with storage granted and a version code stored
 * must clear the notice flag and start the login screen. Each test gets its splash screen from
 * launch(), which also asserts that the launcher intent names SplashActivity.
 */
package com.talverio.android.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;

import com.pelvatec.android.assessment.TestSupport;
import com.pelvatec.android.assessment.app.AppContext;
import com.talverio.android.login.ui.SplashActivity;
import com.talverio.android.login.ui.login.LoginActivity;
import com.talverio.android.user.GlobalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Takes the launcher intent from the package manager rather than building one, so a manifest
     * change that points the launcher at another activity fails here; setup() takes the activity
     * through create, start and resume before it is returned.
     */
    private SplashActivity launch() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppContext);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    @Test
    public void firstStartShowsPrivacyNotice() {
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("同意", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void startShowsNoUmengToast() {
        launch();
        // Counts the toasts shown in this test, so any toast raised while the splash is set up
        // makes the count non-zero.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void acceptedNoticeGoesOnToLoginWithoutServerOnceIntroSeen() {
        // Logging out, granting storage and storing version code 100 mirror
        // ScreenTest.returningUser except for the notice flag, so the notice still appears but the
        // intro pages and a server session are not needed.
        GlobalInfo.getInstance().logout();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GlobalInfo.getInstance().getAppData().setVersionCode(100);
        SplashActivity splash = launch();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the stored flag is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(GlobalInfo.getInstance().getAppData().isShowPrivacyTips());
        // The splash moves on only after it has finished, so the test waits for that before taking
        // the started intent.
        TestSupport.waitFor(splash::isFinishing);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        // The started intent may name only an action, so it is resolved through the package
        // manager instead of read from its component.
        assertEquals(LoginActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name);
    }
}
