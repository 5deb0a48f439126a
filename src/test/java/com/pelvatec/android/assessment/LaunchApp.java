/*
 * Boots the app the way the launcher would and saves a picture of what appears. launch resolves
 * the launcher intent to its activity class, builds it through its lifecycle, lets queued
 * main-thread work run, optionally hands off to acceptAndFollow, and then screenshot draws the
 * activity window with any showing dialog on top of a dimmed background. The controller is closed
 * in every case, even when a step fails.
 */
package com.pelvatec.android.assessment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.talverio.android.login.ui.IntroActivity;
import com.talverio.android.login.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the manifest's launcher activity and saves a PNG of its window, with the dialog it shows on top.
 * Not in surefire's default includes: mvn -q test -Dtest=LaunchApp [-Dscreenshot=out.png] [-Daccept [-Dlogin=phone:password]];
 * -Daccept agrees to the first run's privacy notice, goes through the intro and follows the screens that start;
 * -Dlogin logs in on the login screen with that account.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The launcher intent from the merged manifest names the activity class to build.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        try {
            // Runs posted main-thread tasks so the first dialog is showing before anything reads
            // it.
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            // Boolean.getBoolean is true only when the accept property's value equals "true",
            // ignoring case.
            if (Boolean.getBoolean("accept")) {
                c = acceptAndFollow(c);
            }
            File out = new File(System.getProperty("screenshot", "target/screenshots/launch.png"));
            // The latest dialog may belong to an earlier screen, so it is drawn only while still
            // showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            screenshot(c.get().getWindow().getDecorView(),
                    dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null, out);
            System.out.println("launched " + c.get().getClass().getName() + ", screenshot " + out.getAbsolutePath());
        } finally {
            // Closing takes the last controller through pause, stop and destroy.
            c.close();
        }
    }

    /**
     * Accepts the privacy notice and the storage permission as a user would, then follows each started screen (going
     * through the first run's intro to its last page's button) until none starts for 5 s.
     */
    private static ActivityController<? extends Activity> acceptAndFollow(ActivityController<? extends Activity> c) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Granting storage up front keeps a permission prompt from appearing.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clicks the positive button of the privacy dialog shown at start, which must already
        // exist after the earlier idle.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // quiet counts rounds with nothing started; each round moves the looper clock 100 ms, so
        // 50 quiet rounds make 5 s, and any new screen resets the count to 0.
        for (int quiet = 0; quiet < 50; quiet++) {
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            if (next != null) {
                // Resolving through the package manager gives the activity class even when the
                // intent has no explicit component.
                String name = app.getPackageManager().resolveActivity(next, 0).activityInfo.name;
                System.out.println("started " + name);
                // The newest screen replaces c, so the activity returned and captured is the last
                // one started.
                c = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup();
                quiet = 0;
                String login = System.getProperty("login");
                if (c.get() instanceof LoginActivity && login != null) {
                    // Split limit 2 keeps any later colon in the password: "138:a:b" gives "138"
                    // and "a:b".
                    String[] account = login.split(":", 2);
                    ((EditText) c.get().findViewById(com.talverio.android.login.R.id.et_account)).setText(account[0]);
                    ((EditText) c.get().findViewById(com.talverio.android.login.R.id.et_password)).setText(account[1]);
                    c.get().findViewById(com.talverio.android.login.R.id.btn_login).performClick();
                }
                if (c.get() instanceof IntroActivity) {
                    RecyclerView pages = c.get().findViewById(com.talverio.android.login.R.id.recycler_view);
                    // Scrolls to the last page and idles so it is laid out before its button is
                    // looked up.
                    pages.scrollToPosition(pages.getAdapter().getItemCount() - 1);
                    Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                    pages.findViewById(com.talverio.android.login.R.id.btn_main).performClick();
                }
            }
            // Advances the main looper's clock by 100 ms so delayed tasks run; the short real
            // sleep gives background threads time to post their results.
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return c;
    }

    public static void screenshot(View root, View dialog, File out) throws IOException {
        out.getAbsoluteFile().getParentFile().mkdirs();
        // The bitmap takes the window's size, so the view must already be laid out, since a zero
        // width or height makes createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        if (dialog != null) {
            // 0x99000000 is black at alpha 0x99, about 60%, dimming the screen as a dialog does.
            canvas.drawColor(0x99000000);
            // Centres the dialog: a 1080x1920 window and a 900x600 dialog give a shift of (90,
            // 660).
            canvas.translate((root.getWidth() - dialog.getWidth()) / 2f, (root.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
