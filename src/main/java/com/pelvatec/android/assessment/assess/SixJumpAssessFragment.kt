/*
 * Runs a timed hexagon jump round. Start plays a sound and starts a TimerClock, whose onTimer
 * callback updates the time display. Stop writes the duration into mRound as ",<duration>" with
 * pass set to 1 and submits it. After a successful submit, setData redraws from the returned
 * round. Failure and retry stop the clock and reset the display.
 */
package com.pelvatec.android.assessment.assess

import android.os.Bundle
import android.view.View
import com.pelvatec.android.assessment.R
import com.pelvatec.android.assessment.bean.EvaluationRecord
import com.pelvatec.android.assessment.bean.Round
import com.pelvatec.android.assessment.home.power.TimerClock
import com.pelvatec.android.assessment.setting.AudioPlayer
import com.pelvatec.android.assessment.widget.AssessmentOperaLayout
import kotlinx.android.synthetic.main.fragment_six_jump_assess.*

class SixJumpAssessFragment : BaseAssessFragment(), TimerClock.Callback {

    companion object {

        fun newInstance(record: EvaluationRecord, round: Round): BaseAssessFragment {
            return SixJumpAssessFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("obj_2", record)
                    putSerializable("obj", round)
                }
            }
        }

    }

    // Created on first use, with this fragment as the Callback that receives onTimer.
    private val timerClock by lazy { TimerClock(this) }

    override fun initData(view: View) {
        super.initData(view)

        timerClock.mode = 101
        tipsView.text = "请站在六边形毯子中央发出开始指令，并点击【开始】"

        setData(mRound)
    }

    override fun onSubmitDataSuccess(round: Round?) {
        super.onSubmitDataSuccess(round)

        setData(round)
    }

    /**
     * 设置数据
     */
    private fun setData(round: Round?) {
        if (round == null) {
            return
        }

        if (round.isSuccess) {
            hiddenFailureView()

            // The second field is the duration written by onStopButtonClick: ",12345" splits into
            // "" and "12345", so 12345 is formatted. A value without a comma fails here.
            val list = round.value?.split(",")!!
            timeView.text = TimerClock.getFormatTime(list[1].toLong())
        } else if (round.isFailure) {
            showFailureView()
            timeView.text = "00:00:00"
        }

        // A waiting round returns the buttons to the start state; any other round is shown as
        // finished with the retest tip.
        if (round.isWait) {
            mAssessmentOperaLayout.setState2Start()
        } else {
            mAssessmentOperaLayout.setState2Finish()
            tipsView.text = "测试完成，如有异常请点击【重测】"
        }
    }

    override fun onStartButtonClick(view: AssessmentOperaLayout?) {
        super.onStartButtonClick(view)

        AudioPlayer.getInstance().play("start.mp3")
        timerClock.start()
        view?.setState2StartedWithFailure()
        tipsView.text = "完成测试点击【结束】，测试失败点击【失败】"
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The clock is stopped when the view goes away because onTimer writes to timeView.
        timerClock.stop()
    }

    override fun onFinish() {

    }

    override fun onStopButtonClick(view: AssessmentOperaLayout?) {
        super.onStopButtonClick(view)

        timerClock.stop()
        view?.setState2Finish()
        // The leading comma leaves the first field empty, so the duration is the second field that
        // setData reads.
        mRound.value = "," + timerClock.timerDuration
        mRound.pass = 1
        submitData(mRound)
    }

    override fun onConfirmFailure(view: AssessmentOperaLayout?) {
        super.onConfirmFailure(view)

        view?.setState2Finish()
        timeView.text = "00:00:00"
        // Only the clock and display are reset here; unlike stop, nothing is submitted.
        timerClock.stop()
    }

    override fun onRetryButtonClick(view: AssessmentOperaLayout?) {
        super.onRetryButtonClick(view)

        view?.setState2Start()
        timeView.text = "00:00:00"

        // Stops any running clock so a new start begins a fresh timing.
        timerClock.stop()

        hiddenFailureView()
        tipsView.text = "请站在六边形毯子中央发出开始指令，并点击【开始】"
    }

    override fun onTimer(duration: Long, durStr: String) {
        timeView.text = durStr
    }

    override fun layout(): Int {
        return R.layout.fragment_six_jump_assess
    }
}
