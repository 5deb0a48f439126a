/*
 * Robolectric tests that drive the main and settings screens by clicking real views, then build
 * each screen that the clicked one started. The next helper pops the next intent a given Activity
 * started, checks its class and sets that screen up, so each chain of assertions follows one
 * navigation step. The first test walks the filter popup, search, create, settings and
 * user-management routes without a login step of its own. The second logs in on the login screen
 * against the stub server, then checks that logout ends the session, finishes the main screen and
 * leads back to login.
 */
package com.pelvatec.android.assessment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatec.android.assessment.assess.CreateAssessActivity;
import com.pelvatec.android.assessment.assess.SearchAssessActivity;
import com.pelvatec.android.assessment.assess.user.AddUserActivity;
import com.pelvatec.android.assessment.assess.user.UserManagerActivity;
import com.pelvatec.android.assessment.setting.SettingActivity;
import com.talverio.android.login.ui.login.LoginActivity;
import com.talverio.android.user.GlobalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OldMainScreenTest {

    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so two calls in a row see two
        // different starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The screen is built from the very intent that started it, so its extras reach onCreate,
        // and setup() takes it through create, start and resume.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString();
    }

    /** Logs the seeded account in on the app's login screen, against the replacement server. */
    public static void login() {
        // Starting the server first cancels calls left over from earlier tests and reseeds the
        // data, so the seeded account exists.
        TestSupport.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_tab_2).performClick();
        // Idling runs whatever the tab click posted before the fields are filled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // The login reply arrives on network threads, so this polls the shared session flag while
        // pumping the main looper, and fails once the wait limit passes.
        TestSupport.waitFor(() -> GlobalInfo.getInstance().isLogin());
    }

    @Test
    public void mainScreenFiltersAndOpensItsScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        assertEquals("发育体能评估", title(main));
        RecyclerView bar = main.findViewById(R.id.recycler_view_filter);
        // The filter bar gets no layout pass here on its own; measuring and laying it out at 1080
        // by 120 px makes the RecyclerView create its item views, without which getChildAt(0) is
        // null.
        bar.measure(0, 0);
        bar.layout(0, 0, 1080, 120);
        TextView status = (TextView) bar.getChildAt(0);
        assertEquals("状态", status.getText().toString());
        status.performClick();
        // The application shadow records the most recent PopupWindow shown anywhere in the app.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = popup.getContentView().findViewById(R.id.listView);
        assertEquals(4, options.getAdapter().getCount());
        // Picking the third of the four options, with a null view, must close the popup.
        options.performItemClick(null, 2, 2);
        assertFalse(popup.isShowing());

        main.findViewById(R.id.image_search).performClick();
        SearchAssessActivity search = next(main, SearchAssessActivity.class);
        search.findViewById(R.id.btn_add).performClick();
        assertEquals("添加新用户", title(next(search, AddUserActivity.class)));
        assertTrue(search.isFinishing());

        main.findViewById(R.id.image_toolbar_next).performClick();
        assertEquals("新增评估", title(next(main, CreateAssessActivity.class)));

        // The toolbar's navigation button has no id, so it is found as an ImageButton without one
        // among the touchable views; clicking it opens settings.
        for (View v : main.getToolbar().getTouchables()) {
            if (v instanceof ImageButton && v.getId() == View.NO_ID) v.performClick();
        }
        SettingActivity setting = next(main, SettingActivity.class);
        setting.findViewById(R.id.tv_user_manager).performClick();
        UserManagerActivity users = next(setting, UserManagerActivity.class);
        assertEquals("用户管理", title(users));
        users.findViewById(R.id.btn_toolbar_next).performClick();
        next(users, AddUserActivity.class);

        Activity test = Robolectric.setupActivity(com.pelvatec.android.assessment.interfere.TestActivity.class);
        test.findViewById(R.id.btn6).performClick();
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION,
                test.findViewById(R.id.content).getSystemUiVisibility());
    }

    @Test
    public void logoutFromSettingsEndsSessionAndClosesMainScreen() {
        login();
        // The main screen is created first so the test can check that logout finishes it too,
        // though it is not the screen that was clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("系统设置", title(setting));
        setting.findViewById(R.id.tv_logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout completes asynchronously, so the test waits for settings to finish before it
        // checks the session and the main screen.
        TestSupport.waitFor(setting::isFinishing);
        assertFalse(GlobalInfo.getInstance().isLogin());
        assertTrue(main.isFinishing());
        // The started intent is resolved through the package manager, not read from its component,
        // so an implicit intent also passes.
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name);
    }
}
