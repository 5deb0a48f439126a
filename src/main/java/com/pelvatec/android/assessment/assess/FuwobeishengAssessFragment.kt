/*
 * Runs a timed assessment round. Start plays a sound and starts a TimerClock, which pushes
 * formatted times into timeView through onTimer. Stop writes the elapsed duration into
 * mRound.value, marks the round passed and submits it. setData then shows a saved round: its time,
 * or a failure view, plus tips and button state taken from isWait.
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

import kotlinx.android.synthetic.main.fragment_fuwobeisheng_assess.*

/**
 * 服卧背绳
 */
class FuwobeishengAssessFragment : BaseAssessFragment(), TimerClock.Callback {

    companion object {
        /**
         * Stores the record and the round as Serializable arguments under the keys "obj_2" and
         * "obj".
         */
        fun newInstance(record: EvaluationRecord, round: Round): BaseAssessFragment {
            val fragment = FuwobeishengAssessFragment()
            val bundle = Bundle()
            bundle.putSerializable("obj_2", record)
            bundle.putSerializable("obj", round)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun layout(): Int = R.layout.fragment_fuwobeisheng_assess

    override fun initUI(view: View?) {
        super.initUI(view)

    }

    // Created on first use, with this fragment as the callback that receives onTimer and onFinish.
    private val timerClock: TimerClock by lazy {
        TimerClock(this)
    }

    override fun initData(view: View?) {
        super.initData(view)
        timerClock.setMode(101)
        setData(mRound)
    }

    override fun onSubmitDataSuccess(round: Round?) {
        super.onSubmitDataSuccess(round)
        setData(round)
    }

    private fun setData(round: Round?) {
        if (round != null) {
            if (round.isSuccess) {
                hiddenFailureView()
                // value has the form ",<duration>" as written in onStopButtonClick, so ",65000"
                // splits to ["", "65000"] and index 1 holds the duration.
                val array = round.value.split(",")

                timeView.text = TimerClock.getFormatTime(array[1].toLong())
            } else {
                timeView.text = "00:00:00"
                showFailureView()
            }
            // A waiting round hides the failure view again, even when isSuccess was false above.
            if (round.isWait) {
                setTip()
                hiddenFailureView()
                mAssessmentOperaLayout.setState2Start()
            } else {
                tipsView.text = "测试完成，如有异常请点击【重测】"
                mAssessmentOperaLayout.setState2Finish()
            }
        }
    }

    fun setTip() {
        tipsView.text = "引导宝宝持续用力完成测试；若没有理解，可以引导宝宝尝试多次"
    }

    override fun onDestroyView() {
        super.onDestroyView()
        timerClock.stop()
    }

    override fun onStartButtonClick(layout: AssessmentOperaLayout?) {
        super.onStartButtonClick(layout)
        AudioPlayer.getInstance().play("start.mp3")
        timerClock.start()
        layout?.setState2StartedWithFailure()
    }

    override fun onStopButtonClick(layout: AssessmentOperaLayout?) {
        super.onStopButtonClick(layout)
        timerClock.stop()
        layout?.setState2Finish()

        // The first field is left empty; setData reads the duration back from the second field.
        mRound.value = "," + timerClock.timerDuration
        mRound.pass = 1
        submitData(mRound)
    }

    override fun onConfirmFailure(layout: AssessmentOperaLayout?) {
        super.onConfirmFailure(layout)
        layout?.setState2Finish()
        timeView.text = "00:00:00"
        timerClock.stop()
    }

    override fun onRetryButtonClick(layout: AssessmentOperaLayout?) {
        super.onRetryButtonClick(layout)
        layout?.setState2Start()
        timeView.text = "00:00:00"
        timerClock.stop()
        hiddenFailureView()
        setTip()
    }

    // No action when the timer finishes; only stop and failure paths end the round.
    override fun onFinish() {

    }

    override fun onTimer(duration: Long, durStr: String?) {
        timeView.text = durStr
    }

}
