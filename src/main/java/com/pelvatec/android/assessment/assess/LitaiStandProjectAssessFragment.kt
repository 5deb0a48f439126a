/*
 * Runs a force-plate single-leg stand round, giving BaseLitaiAssessFragment a prepare tip and a
 * testing tip, and uses the same layout as the jump fragment.
 */
package com.pelvatec.android.assessment.assess

import android.os.Bundle
import com.pelvatec.android.assessment.R
import com.pelvatec.android.assessment.bean.EvaluationRecord
import com.pelvatec.android.assessment.bean.Round

class LitaiStandProjectAssessFragment : BaseLitaiAssessFragment() {

    companion object {

        fun newInstance(record: EvaluationRecord, round: Round): BaseAssessFragment {
            return LitaiStandProjectAssessFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("obj_2", record)
                    putSerializable("obj", round)
                }
            }
        }

    }

    override val prepareTip: String get() {
        // The foot to lift is the other one: a left round asks the user to lift the right foot.
        return "请双脚站立力台上，点击【开始】，抬起${if (mRound.isLeft()) "右" else "左"}脚，并保持稳定"
    }

    override val testingTip: String get() {
        return "当失去平衡，另一只脚落地后再点击【结束】；单脚多次点地，极短时间失去平衡点击【失败】"
    }

    override fun layout(): Int {
        return R.layout.fragment_litai_single_foot_stand_assess
    }
}
