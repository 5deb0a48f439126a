/*
 * Checks order check-off by QR code. After startAndLogin, scan taps the home toolbar button and
 * answers the camera request if one is made. It then hands CameraPreview a generated QR bitmap,
 * and the test reads the order and status screens that follow. shown builds the order screen
 * straight from JSON to check how codes and cents become text.
 */
package com.pelvatec.android.assessment.cancel;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.galterel.android.qrcode.camera.CameraPreview;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelvatec.android.assessment.Main2Activity;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.ScanQrcodeActivity;
import com.pelvatec.android.assessment.bean.Order;
import com.talverio.android.login.ScreenTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderCheckTest extends ScreenTest {
    /**
     * Set by each test before scan, which taps and checks permission on it.
     */
    private Main2Activity main;

    @Before
    public void nothingBeforeTheCamera() {
        // CameraPreview.show is static, so the image is reset to null before each test.
        CameraPreview.show(null);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Bitmap qr(String text) throws Exception {
        // The 240 by 240 matrix is copied row by row at index y times width plus x, with set
        // modules opaque black and the rest opaque white.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) pixels[y * m.getWidth() + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        }
        return Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /** Taps 扫码核销 on the home tab, grants the camera when asked, and shows the camera the QR code of the text. */
    private ScanQrcodeActivity scan(String code) throws Exception {
        // The request is expected only while camera access is not yet granted, so a second scan in
        // one test skips the branch.
        boolean ask = main.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
        click(main, R.id.btn_toolbar_next);
        if (ask) {
            ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
            assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
            // The started-activity queue is popped once before the grant, and the grant result is
            // then delivered to the activity by hand.
            shadowOf(app()).getNextStartedActivity();
            shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        ScanQrcodeActivity scanner = next(ScanQrcodeActivity.class);
        CameraPreview.show(qr(code));
        return scanner;
    }

    @Test
    public void scannedOrderIsCheckedOffOnce() throws Exception {
        main = startAndLogin();
        ScanQrcodeActivity scanner = scan("DD202406150001");
        CancelVerificationActivity order = next(CancelVerificationActivity.class);
        // A readable code closes the scanner and opens the order details.
        assertTrue(scanner.isFinishing());
        assertEquals("学员姓名: 陈朵朵", text(order, R.id.nameView));
        assertEquals("性　　别: 女", text(order, R.id.genderView));
        assertEquals("订单编号: DD202406150001", text(order, R.id.orderNoView));
        assertEquals("商品名称: 发育体能评估（单次）", text(order, R.id.goodNameView));
        assertEquals("商品类型: 评估服务", text(order, R.id.goodTypeView));
        assertEquals("评估方式: 他评", text(order, R.id.methodView));
        assertEquals("价　　格: 199.00元", text(order, R.id.priceView));
        assertEquals("购买数量: 1", text(order, R.id.countView));
        assertEquals("订单金额: 199.00元", text(order, R.id.amoutView));
        click(order, R.id.btnCancelVerificationView);
        assertEquals("核销成功", text(next(CancelVerificationStatusActivity.class), R.id.cancelFailView));

        // Scanning and confirming the same order again must end at the 该订单已核销 status.
        scan("DD202406150001");
        click(next(CancelVerificationActivity.class), R.id.btnCancelVerificationView);
        assertEquals("该订单已核销", text(next(CancelVerificationStatusActivity.class), R.id.cancelFailView));
    }

    @Test
    public void codeOfAnotherOrganisationIsRefused() throws Exception {
        main = startAndLogin();
        scan("DD202406150002");
        // A code of another organisation skips the details screen and goes straight to the failure
        // status.
        assertEquals("识别失败，非本机构订单核销码", text(next(CancelVerificationStatusActivity.class), R.id.cancelFailView));
    }

    /**
     * Opens the details screen with an Order parsed by Gson from JSON with unquoted keys. Returns
     * the gender, method, price and amount lines as one list string.
     */
    private String shown(String json) {
        Activity a = open(CancelVerificationActivity.class, new Intent(app(), CancelVerificationActivity.class)
                .putExtra("obj", new Gson().fromJson(json, Order.class)));
        return Arrays.asList(text(a, R.id.genderView), text(a, R.id.methodView), text(a, R.id.priceView), text(a, R.id.amoutView)).toString();
    }

    @Test
    public void sexMethodAndCentsAreShownAsText() {
        // Amounts are in cents, so 1999 shows as 19.99元 and 3998 as 39.98元. Sex 100 is 男 and 101
        // is 女, method 101 is 自评, and a missing method shows /.
        assertEquals("[性　　别: 男, 评估方式: 自评, 价　　格: 19.99元, 订单金额: 39.98元]",
                shown("{studentSex:100,method:101,price:1999,number:2,total:3998}"));
        assertEquals("[性　　别: 女, 评估方式: /, 价　　格: 0.05元, 订单金额: 0.05元]", shown("{studentSex:101,price:5,number:1,total:5}"));
    }
}
