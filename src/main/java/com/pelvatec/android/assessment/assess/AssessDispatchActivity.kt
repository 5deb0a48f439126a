/*
 * Runs one assessment project for one person, picking the fragment to show from the numeric code
 * of the Round it is given. start packs the round, the evaluation record and the avatar record
 * into the intent as serializable extras. initData reads them back, stores the avatar record and
 * the round in the GlobalTestingProject singleton, then branches on the parsed code. The back
 * button asks for confirmation only while that singleton reports a running test whose project
 * wants exit tips. onDestroy clears the running flag.
 */
package com.pelvatec.android.assessment.assess

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import com.smart.android.utils.Logger
import com.pelvatec.android.assessment.bean.EvaluationRecord
import com.pelvatec.android.assessment.bean.Round
import com.pelvatec.android.assessment.home.heightweight.HeightWeightAssessmentFragment

/**
 * 分发页
 */
class AssessDispatchActivity  : BaseAssessHeaderWithUserActivity() {

    companion object {
        /**
         * The extra keys set here must match the ones initData reads; recordAvatar fills the user
         * header, while record goes to the fragment.
         */
        fun start(context: Context, record: EvaluationRecord, recordAvatar:EvaluationRecord, round: Round) {
            val intent = Intent(context, AssessDispatchActivity::class.java)
            intent.putExtra("obj", round)
            intent.putExtra("obj_2", record)
            intent.putExtra("avatar", recordAvatar)
            context.startActivity(intent)
        }
        /**
         * Holds the same text as the literal key that start and initData use for the avatar extra.
         */
        const val AVATAR = "avatar"
    }

    override fun initUI() {
        super.initUI()
        setBackListener(View.OnClickListener {
            // Both conditions must hold; otherwise back closes the screen with no dialog.
            if(GlobalTestingProject.getInstance().isTestIng && GlobalTestingProject.getInstance().currentProject.needExitTips()) {
                AlertDialog.Builder(this)
                    .setMessage("\"${GlobalTestingProject.getInstance().currentProject.name}\"正在评测中，退出后将不保留本次测试数据，确定要退出吗？")
                    .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, which ->  dialog?.dismiss();finish()})
                    .setNegativeButton("取消",null)
                    .create()
                    .show()
            }else{
                finish()
            }

        })
    }

    override fun initData() {
        super.initData()
        // A missing extra makes this non-null cast throw, so start is the expected way in.
        val record = intent.getSerializableExtra("obj_2") as EvaluationRecord
        val usr = intent.getSerializableExtra("avatar") as EvaluationRecord
        GlobalTestingProject.getInstance().userInfo = usr
        setUserInfo(usr)
        val round = intent.getSerializableExtra("obj") as Round
        setProjectTitle(round.name)
        // Set before a fragment is chosen, so the back handler and fragments see this round as
        // current.
        GlobalTestingProject.getInstance().currentProject = round
        Logger.i(round.toString())
        // A code that is not numeric throws NumberFormatException here, and a number matching no
        // branch below shows no fragment at all.
        val type = Integer.parseInt(round.code)
        if (type == Round.Companion.Type.Height.value || type == Round.Companion.Type.Weight.value) {
            // Height and weight share one fragment, which gets only the record id rather than the
            // whole record.
            showFragment( HeightWeightAssessmentFragment.newInstance(record.evaluationRecordId,round))
        } else if (type ==Round.Companion.Type.Grip_Right.value || type ==Round.Companion.Type.Grip_Left.value) {
            showFragment( GripAssessFragment.newInstance(record,round))
        } else if (type == Round.Companion.Type.Fuwobeisheng.value) {
            showFragment( FuwobeishengAssessFragment.newInstance(record,round))
        } else if (type ==Round.Companion.Type.SingleFootJump_Left.value || type ==Round.Companion.Type.SingleFootJump_Right.value
            || type ==Round.Companion.Type.DoubleFootJump.value||type ==Round.Companion.Type.Jump.value) {
            //单/双足跳，行进间落跳
            showFragment( LitaiJumpProjectAssessFragment.newInstance(record,round))
        } else if (type ==Round.Companion.Type.SingleFootStand_Left.value || type ==Round.Companion.Type.SingleFootStand_Right.value) {
            //左右脚踩稳
            showFragment( LitaiStandProjectAssessFragment.newInstance(record,round))
        } else if (type ==Round.Companion.Type.ZuoZiTiQianQu.value) {
            //坐姿体前屈
            showFragment( TiqianquAssessFragment.newInstance(record,round))
        } else if (type ==Round.Companion.Type.SixJump.value) {
            //六级跳
            showFragment( SixJumpAssessFragment.newInstance(record,round))
        } else if (type ==Round.Companion.Type.StepsTest.value) {
            showFragment( StepsTestAssessFragment.newInstance(record,round))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resetting here keeps the running flag from staying set after this screen is gone.
        GlobalTestingProject.getInstance().isTestIng = false
    }

}
