/*
 * Shows the result of an order verification. A message in the "str" extra means failure: that text
 * is shown with the fail image. With no message, it shows a fixed success text and the success
 * image.
 */
package com.pelvatec.android.assessment.cancel

import android.content.Context
import android.content.Intent
import android.widget.TextView

import com.smart.android.ui.BaseActivity
import com.pelvatec.android.assessment.R

class CancelVerificationStatusActivity: BaseActivity() {

    companion object {
        fun toResultPage(context: Context, message: String?=null) {
            context.startActivity(Intent(context, CancelVerificationStatusActivity::class.java).apply {
                putExtra("str", message)
            })
        }
    }

    override fun initUI() {
        super.initUI()
        setTitle("详情页")
    }

    override fun initData() {
        super.initData()
        val msg = intent.getStringExtra("str")
        findViewById<TextView>(R.id.cancelFailView).text = msg?: "核销成功";
        // The image goes in the top slot (start, top, end, bottom order), chosen by the same null
        // check as the text above.
        findViewById<TextView>(R.id.cancelFailView).setCompoundDrawablesRelativeWithIntrinsicBounds(0, if (msg == null) R.drawable.image_cancel_verification_success else R.drawable.image_cancel_verification_fail, 0, 0)
    }

    override fun layout(): Int {
        return R.layout.activity_cancel_verification_status;
    }
}
