/*
 * Opens the share sheet from OpenHelper for a web report, then for a picture, and clicks a
 * platform row on each. It checks that a click on an app missing from the test device shows a
 * toast and closes the sheet, and that the quick-option listener gets the row's index. OpenHelper
 * must be initialised and given the WeChat credentials before open is called.
 */
package com.smart.android.open;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {

    @Test
    public void shareSheetOffersPlatformsAndReportsThemNotInstalled() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        OpenHelper.initOpen(activity, "umeng-key", "official", false);
        OpenHelper.setWeixn("wx-id", "wx-secret");
        OpenHelper.open(activity, "", "体能报告", null, "https://report.example/h5/dpa/report?id=1");
        // The sheet is fetched as the latest dialog shown, so it must be read right after open.
        ActionSharePopupDialog dialog = (ActionSharePopupDialog) ShadowDialog.getLatestDialog();
        List<Integer> clicks = new ArrayList<>();
        dialog.setOnQuickOptionClickListener((v, index) -> clicks.add(index));
        // The first child of the WeChat row is its label.
        assertEquals("微信", ((TextView) ((android.view.ViewGroup) dialog.findViewById(R.id.llweixin)).getChildAt(0)).getText().toString());

        dialog.findViewById(R.id.llweixin).performClick();
        // Robolectric has no such app installed, so the click produces the not-installed toast and
        // dismisses the sheet.
        assertEquals("未安装应用", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        OpenHelper.openPic(activity, "http://files.storage.example:18080/班级合影.png");
        ActionSharePopupDialog pic = (ActionSharePopupDialog) ShadowDialog.getLatestDialog();
        pic.setOnQuickOptionClickListener((v, index) -> clicks.add(index));
        pic.findViewById(R.id.llcopyurl).performClick();
        // Both sheets report to the same list: the WeChat row gave index 4 and the copy-link row
        // gave index 0.
        assertEquals(java.util.Arrays.asList(4, 0), clicks);
        // The crop URL adds an imageView2 query for a 200x200 centre crop in webp at quality 75,
        // followed by imageslim.
        assertEquals("http://x/p.jpg?imageView2/1/w/200/h/200/format/webp/q/75|imageslim", pic.getCenterUrl("http://x/p.jpg", 200, 200));
        assertFalse(pic.isShowing());
    }
}
