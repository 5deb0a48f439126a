/*
 * Runs a force-plate jump test round, with prepare and testing tips supplied to
 * BaseLitaiAssessFragment. The round is drawn from mRound when data is set up and redrawn from the
 * round returned after a submit. A successful jump round shows its height, a failed one shows the
 * failure view, and a waiting round never shows the failure view.
 */
package com.pelvatec.android.assessment.assess

import android.os.Bundle
import android.view.View
import com.pelvatec.android.assessment.R
import com.pelvatec.android.assessment.bean.EvaluationRecord
import com.pelvatec.android.assessment.bean.Round
import com.pelvatec.android.assessment.widget.AssessmentOperaLayout
import kotlinx.android.synthetic.main.fragment_litai_single_foot_stand_assess.*

class LitaiJumpProjectAssessFragment : BaseLitaiAssessFragment() {

    companion object {

        fun newInstance(record: EvaluationRecord, round: Round): BaseAssessFragment {
            // Stores the record under "obj_2" and the round under "obj" as Serializable arguments.
            return LitaiJumpProjectAssessFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("obj_2", record)
                    putSerializable("obj", round)
                }
            }
        }
    }

    override fun initUI(view: View) {
        super.initUI(view)
    }

    override fun initData(view: View?) {
        super.initData(view)
        setData(mRound)
    }

    /**
     * 设置数据
     */
    private fun setData(round: Round?) {
        if (round == null) {
            return
        }

        // Success and failure are read from mRound, while the height is parsed from the round
        // argument.
        if (mRound.isSuccess) {
            hiddenFailureView()

            if (round.code.toInt() == Round.Companion.Type.Jump.value) {
                // The value is comma-separated and the third field is the height in mm: "a,b,320"
                // shows "纵跳高度  320mm"; with fewer than three fields the height stays as it was.
                val list = round.value?.split(",")
                if (list != null && list.size > 2) {
                    heightView.text = "纵跳高度  ${list[2]}mm"
                    heightView.visibility = View.VISIBLE
                }
            }
        } else {
            showFailureView()
        }

        // A waiting round hides the failure view even after showFailureView ran above.
        if (mRound.isWait) {
            hiddenFailureView()
        }
    }

    override fun onSubmitDataSuccess(round: Round) {
        super.onSubmitDataSuccess(round)
        setData(round)
    }

    override fun onRetryButtonClick(view: AssessmentOperaLayout?) {
        super.onRetryButtonClick(view)

        // The height from the last attempt is hidden so a retry starts with a clean display.
        heightView.visibility = View.GONE
        hiddenFailureView()
    }

    override val prepareTip: String get() {
        return "请双脚站在线后，单脚着地并保持平衡 先按“开始”，再“预备，跳”"
    }

    override val testingTip: String get() {
        return "当失去平衡、另一只脚落地后再点击结束；单脚多次点地、极短时间失去平衡需重测"
    }

    override fun layout(): Int {
        return R.layout.fragment_litai_single_foot_stand_assess
    }
}
