/*
 * Handles a code decoded by the scanner base class in one of two modes. When the activity was
 * started for a result, it looks up a record by the code, hands it back and closes. Otherwise it
 * looks up an order by the code, then opens either the verification screen or a failure result
 * page before closing.
 */
package com.pelvatec.android.assessment;

import android.content.Intent;

import com.galterel.android.qrcode.manager.ScannerInnerActivity;
import com.smart.android.net.INetStdCallback;
import com.smart.android.net.StdResponse;
import com.pelvatec.android.assessment.bean.Order;
import com.pelvatec.android.assessment.bean.Record;
import com.pelvatec.android.assessment.cancel.CancelVerificationActivity;
import com.pelvatec.android.assessment.cancel.CancelVerificationStatusActivity;
import com.pelvatec.android.assessment.http.RemoteRepo;

public class ScanQrcodeActivity extends ScannerInnerActivity {

    @Override
    protected void onScannerSuccess(String code) {
        // Started for a result (CollectDataActivity), the code is a printed record's QR and the record is handed back.
        if (getCallingActivity() != null) {
            // If the lookup fails, no result is set, so the caller gets the default canceled
            // result. On success the record goes back under the "obj" extra.
            RemoteRepo.queryProjectQrCode(this, code, new INetStdCallback<StdResponse<Record>>() {
                @Override
                public void onFinish(StdResponse<Record> response) {
                    if (response.isSuccess()) setResult(RESULT_OK, new Intent().putExtra("obj", response.getData()));
                    finish();
                }
            });
            return;
        }

        // 查询订单信息
        loadData(code);
    }

    private void loadData(String code) {
        RemoteRepo.queryOrderDetail(this, code, new INetStdCallback<StdResponse<Order>>() {
            @Override
            public void onFinish(StdResponse<Order> response) {
                if (response.isSuccess()) {
                    // A successful response with no order returns here without calling finish, so
                    // the scanner screen stays open.
                    if (response.getData() == null) {
                        return;
                    }
                    CancelVerificationActivity.Companion.cancel(ScanQrcodeActivity.this, response.getData());
                } else {
                    CancelVerificationStatusActivity.Companion.toResultPage(ScanQrcodeActivity.this, "识别失败，非本机构订单核销码");
                }

                finish();
            }
        });
    }
}
