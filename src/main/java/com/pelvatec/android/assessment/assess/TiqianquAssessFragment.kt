/*
 * Collects a start and an end position, each with its own sign toggle, works out their difference
 * and submits it as the round's value. The round reaches setData from both initData and
 * onSubmitDataSuccess; setData fills in the result or failure display, then setAssessStatus
 * switches between input mode (for a waiting round) and result mode (for any other round). Input
 * mode shows the two entry fields and resets both sign toggles. Result mode hides the entry fields
 * and shows only the computed movement. onStartButtonClick moves from input to result, and
 * onRetryButtonClick goes back to input.
 */
package com.pelvatec.android.assessment.assess

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.smart.android.widget.EditTextWithClear
import com.pelvatec.android.assessment.R
import com.pelvatec.android.assessment.bean.EvaluationRecord
import com.pelvatec.android.assessment.bean.Round
import com.pelvatec.android.assessment.widget.AssessmentOperaLayout

class TiqianquAssessFragment : BaseAssessFragment() {
    companion object {
        /**
         * The return type is the base type, so callers can hold this fragment alongside other
         * assessment fragments.
         */
        fun newInstance(record: EvaluationRecord, round: Round): BaseAssessFragment {
            val resultFragment =
                TiqianquAssessFragment()
            val bundle = Bundle()
            bundle.putSerializable("obj_2", record)
            bundle.putSerializable("obj", round)
            resultFragment.arguments = bundle
            return resultFragment
        }
    }

    /**
     * A false flag negates the typed number when it is submitted. A true flag is labelled "+" and
     * a false flag "-", so start begins as "-" and end as "+", matching the reset in
     * setAssessStatus.
     */
    private var startModeIsIncrease=false//record start mode-
    private var endModeIsIncrease=true//record end mode +

    override fun layout() = R.layout.fragment_tiqianqu_assess

    override fun initUI(view: View) {
        super.initUI(view)
        // Each tap flips the flag and sets the label to the new sign, so the label always shows
        // the sign that will be applied.
        requireView().findViewById<TextView>(R.id.startModeView).setOnClickListener {
            val modelView=requireView().findViewById<TextView>(R.id.startModeView)
            modelView.text=if(startModeIsIncrease) "-" else "+"
            startModeIsIncrease=!startModeIsIncrease
        }
        requireView().findViewById<TextView>(R.id.endModeView).setOnClickListener {
            val modelView=requireView().findViewById<TextView>(R.id.endModeView)
            modelView.text=if(endModeIsIncrease) "-" else "+"
            endModeIsIncrease=!endModeIsIncrease
        }
    }

    override fun initData(view: View) {
        super.initData(view)
        setData(mRound)
    }

    private fun setData(round: Round?) {
        round?.let { dataRound ->
            if (dataRound.isSuccess) {
                hiddenFailureView()
                // The stored value has the shape "," + movement (see onStartButtonClick), so index
                // 1 holds the number; for example ",17" splits into ["", "17"].
                val resultArray = dataRound.value.split(",")
                requireView().findViewById<EditTextWithClear>(R.id.etMoveView).setText(resultArray[1]+"mm")
            } else if (dataRound.isFailure) {
                showFailureView()
                requireView().findViewById<EditTextWithClear>(R.id.etMoveView).setText("--mm")
            }
            // This runs for every non-null round after the success or failure branch. A waiting
            // round goes back to input mode, and any other round shows the result.
            setAssessStatus(dataRound.isWait)
        }
    }

    override fun onSubmitDataSuccess(round: Round?) {
        super.onSubmitDataSuccess(round)
        setData(round)
    }

    /**
     * The default of true lets onRetryButtonClick return to input mode without passing an
     * argument.
     */
    private fun setAssessStatus(isWaitStart: Boolean = true) {
        if (isWaitStart) {
            // The flags are reset together with their labels so that the next submission uses the
            // signs actually shown on screen.
            startModeIsIncrease =false
            endModeIsIncrease =true
            val mode = requireView().findViewById<TextView>(R.id.endModeView)
            mode.text = "+"
            val startMode = requireView().findViewById<TextView>(R.id.startModeView)
            startMode.text = "-"
            hiddenFailureView()
            //set visible
            requireView().findViewById<TextView>(R.id.startView).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llStartView).visibility =
                View.VISIBLE
            // Passing null clears the previous entry so a retry starts from empty fields.
            requireView().findViewById<EditTextWithClear>(R.id.etStartView).setText(null)

            requireView().findViewById<TextView>(R.id.endView).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llEndView).visibility = View.VISIBLE
            requireView().findViewById<EditTextWithClear>(R.id.etEndView).setText(null)

            //set gone
            requireView().findViewById<TextView>(R.id.moveView).visibility = View.GONE
            requireView().findViewById<EditTextWithClear>(R.id.etMoveView).visibility = View.GONE

            mAssessmentOperaLayout.setStartView("确定")
            mAssessmentOperaLayout.setState2StartWithFailure()
        } else {
            //set gone
            requireView().findViewById<TextView>(R.id.startView).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llStartView).visibility = View.GONE

            requireView().findViewById<TextView>(R.id.endView).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llEndView).visibility = View.GONE

            //set visible
            requireView().findViewById<TextView>(R.id.moveView).visibility = View.VISIBLE
            requireView().findViewById<EditTextWithClear>(R.id.etMoveView).visibility = View.VISIBLE

            mAssessmentOperaLayout.setState2Finish()
        }
    }

    /**
     * Both fields must be filled in; otherwise a toast appears and nothing is submitted. Worked
     * example: start 5 with "-" gives -5, end 12 with "+" gives 12, and the movement is 12 - (-5)
     * = 17, stored as ",17".
     */
    override fun onStartButtonClick(view: AssessmentOperaLayout) {
        super.onStartButtonClick(view)
        if (TextUtils.isEmpty(requireView().findViewById<EditTextWithClear>(R.id.etStartView).text)) {
            showToast("请输入初始位置")
            return
        }
        if (TextUtils.isEmpty(requireView().findViewById<EditTextWithClear>(R.id.etEndView).text)) {
            showToast("请输入结束位置")
            return
        }
        var start = requireView().findViewById<EditTextWithClear>(R.id.etStartView).text.toString().toInt()
        var end = requireView().findViewById<EditTextWithClear>(R.id.etEndView).text.toString().toInt()
        if (!startModeIsIncrease) {
            start = -start
        }
        if (!endModeIsIncrease) {
            end = -end
        }
        val value = end - start
        requireView().findViewById<EditTextWithClear>(R.id.etMoveView).setText(value.toString())
        // The leading comma puts the movement at index 1, which is where setData reads it.
        mRound.value = ","+value.toString()
        mRound.pass = 1
        submitData(mRound)
        // The view switches to result mode straight after submitting; onSubmitDataSuccess later
        // runs setData again with the returned round.
        setAssessStatus(false)
    }

    override fun onRetryButtonClick(view: AssessmentOperaLayout) {
        super.onRetryButtonClick(view)
        setAssessStatus()
    }
}
