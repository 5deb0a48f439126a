/*
 * Shows an order's details and lets the user submit a verification request for it. The screen is
 * opened through cancel, which puts the Order under the "obj" extra. initData reads it back, keeps
 * its orderId, fills the labels and wires the button. A tap shows a loading dialog and sends the
 * check request through RemoteRepo. When that finishes, the dialog is dismissed and the screen
 * opens the status page, on failure passing the server message, and then closes itself.
 */
package com.pelvatec.android.assessment.cancel

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.smart.android.dialog.LoadingDialog
import com.smart.android.net.INetStdCallback
import com.smart.android.net.StdResponse
import com.smart.android.ui.BaseActivity
import com.pelvatec.android.assessment.R
import com.pelvatec.android.assessment.bean.Order
import com.pelvatec.android.assessment.http.RemoteRepo

class CancelVerificationActivity : BaseActivity() {

    companion object {
        fun cancel(context: Context, order: Order) {
            context.startActivity(
                Intent(context, CancelVerificationActivity::class.java)
                    .apply {
                        // The key "obj" must match the one read with getSerializableExtra in
                        // initData, and the value must be an Order, or that cast fails.
                        putExtra("obj", order)
                    }
            )
        }
    }

    /**
     * Set from the intent in initData before the button can be tapped; a null value is sent as 0.
     */
    var orderId: Long? = 0L;

    override fun initUI() {
        super.initUI()
        setTitle("确认核销")
    }

    override fun initData() {
        super.initData()
        // The cast throws if the extra is absent or is not an Order, so this screen must be
        // started through cancel.
        val order = intent.getSerializableExtra("obj") as Order;
        this.orderId = order.orderId
        setOrderInfo(order)
        findViewById<Button>(R.id.btnCancelVerificationView)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val dialog = LoadingDialog.create(this@CancelVerificationActivity)
                    dialog.show()
                    RemoteRepo.doOrderCheck(
                        this@CancelVerificationActivity,
                        orderId ?: 0L
                        , object : INetStdCallback<StdResponse<Any>>() {
                            override fun onFinish(response: StdResponse<Any>) {
                                dialog.dismiss()
                                if (response.isSuccess) {
                                    // The success path opens the status page without a "str"
                                    // extra, which that page reads as success.
                                    redirectActivity(CancelVerificationStatusActivity::class.java)
                                } else {
                                    CancelVerificationStatusActivity.toResultPage(
                                        this@CancelVerificationActivity,
                                        response.message
                                    )
                                }
                                // Runs in both branches, so going back from the status page skips
                                // this screen.
                                finish()
                            }
                        })
                }
            })
    }

    private fun setOrderInfo(order: Order) {
        findViewById<TextView>(R.id.nameView).text = "学员姓名: ${order.studentName}"
        findViewById<TextView>(R.id.genderView).text = "性　　别: ${order.getUIGender()}"
        findViewById<TextView>(R.id.ageView).text = "年　　龄: ${order.studentAge}"
        findViewById<TextView>(R.id.orderNoView).text = "订单编号: ${order.orderNo}"
        findViewById<TextView>(R.id.goodNameView).text = "商品名称: ${order.name}"
        findViewById<TextView>(R.id.goodTypeView).text =
            "商品类型: ${order.AuthorizationCategoryIntro}"
        findViewById<TextView>(R.id.methodView).text = "评估方式: ${order.getUIMethod()}"
        findViewById<TextView>(R.id.priceView).text =
            String.format("价　　格: %.2f元", order.price / 100.0)
        findViewById<TextView>(R.id.countView).text = "购买数量: ${order.number}"
        findViewById<TextView>(R.id.amoutView).text =
            String.format("订单金额: %.2f元", order.total / 100.0)
    }

    override fun layout(): Int {
        return R.layout.activity_cancel_verification
    }
}
