/*
 * Runs a timed step test: the user types an initial heart rate, starts a four-minute timer and a
 * rhythm beat, fills in four more readings, and stops to submit all five joined into one
 * comma-delimited string on mRound. setData renders a Round either as an empty entry form (through
 * rest, when isWait is set) or as a read-only result view that splits the stored string back into
 * the fields. Button callbacks from the AssessmentOperaLayout and the TimerClock callbacks switch
 * which views are visible. The timer and the RhythmManager singleton are started together in
 * onStartButtonClick and stopped together on stop, retry, confirmed failure and view destruction.
 */
package com.pelvatec.android.assessment.assess

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.smart.android.utils.DateTime
import com.smart.android.utils.DisplayUtil
import com.pelvatec.android.assessment.R
import com.pelvatec.android.assessment.bean.EvaluationRecord
import com.pelvatec.android.assessment.bean.Round
import com.pelvatec.android.assessment.home.power.TimerClock
import com.pelvatec.android.assessment.home.step.RhythmManager
import com.pelvatec.android.assessment.widget.AssessmentOperaLayout

class StepsTestAssessFragment :BaseAssessFragment(), TimerClock.Callback {

    /**
     * Built lazily on first use, with this fragment as the callback that receives onTimer ticks
     * and onFinish.
     */
    private val timerClock by lazy { TimerClock(this) }

    companion object {
        /**
         * Both objects go into the Bundle through putSerializable, so EvaluationRecord and Round
         * must be Serializable; the round is stored under "obj" and the record under "obj_2".
         */
        fun newInstance(
                record: EvaluationRecord, round: Round
        ): BaseAssessFragment {
            val assessFragment = StepsTestAssessFragment()
            val args = Bundle()
            args.putSerializable("obj_2", record)
            args.putSerializable("obj", round)
            assessFragment.arguments = args
            return assessFragment
        }
    }

    override fun layout(): Int {
        return R.layout.fragment_steps_test_assessment
    }

    override fun initUI(view: View) {
        super.initUI(view)
        timerClock.setMode(100)
        // 4 * 60 * 1000L = 240,000 ms; the L suffix keeps the product a Long.
        timerClock.setDuration(4 * 60 * 1000L)
        // Reads the current voice state from the RhythmManager singleton, flips it, and swaps the
        // icon to match the new state.
        requireView().findViewById<ImageView>(R.id.openVoiceView).setOnClickListener {
            if (RhythmManager.getInstance().isOpenVoice) {
                requireView().findViewById<ImageView>(R.id.openVoiceView).setImageResource(R.drawable.btn_beat_close)
                RhythmManager.getInstance().closeVoice()
            } else {
                requireView().findViewById<ImageView>(R.id.openVoiceView).setImageResource(R.drawable.btn_beat_open)
                RhythmManager.getInstance().openVoice()
            }
        }
    }

    override fun initData(view: View) {
        super.initData(view)
        // setData runs before the watcher is attached, so the text that rest() clears here does
        // not trigger afterTextChanged.
        setData(mRound)
        requireView().findViewById<EditText>(R.id.etBpmInit).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(p0: Editable?) {
                // Passes true whenever the Editable is non-null and false only for null;
                // onStartButtonClick separately ignores taps while the field is empty.
                mAssessmentOperaLayout.setStartViewEnabled(p0?.let { true } ?: kotlin.run { false })
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
    }

    /**
     * A null round leaves the screen unchanged; a waiting round is reset to the entry form; any
     * other round gets the finished layout and its saved readings.
     */
    private fun setData(round: Round?) {
        if (round == null) {
            return
        }
        if (round.isWait) {
            rest()
            return
        } else {
            mAssessmentOperaLayout.setState2Finish()
        }
        if (round.lastTime != null) {
            // The elvis fallback only satisfies the nullable type, since lastTime was checked
            // non-null on the line above.
            requireView().findViewById<TextView>(R.id.tipsView).text = "上次完成评估时间:" + DateTime.getDateByd(round.lastTime ?: 0)
        } else {
            requireView().findViewById<TextView>(R.id.tipsView).text = "测试完成，如有异常请点击【重测】"
        }
        val value = round.value
        requireView().findViewById<EditText>(R.id.etBpmInit).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.timerView).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llAssessNumView).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.llBpmInitResult).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tipsView).visibility = View.VISIBLE
        if (round.isSuccess) {
            hiddenFailureView()
            // stored as ",init,bpm0,bpm1,bpm2,bpm3,", so the readings start at index 1
            val split = value.split(",")
            // Example: ",72,80,85,90,88," splits into ["", "72", "80", "85", "90", "88", ""],
            // seven parts, so indices 1 to 5 hold the initial value and the four readings.
            if (split.size > 4) {
                split?.run {
                    if (split.isNotEmpty()) {
                        requireView().findViewById<EditText>(R.id.bpmInitResult).setText("${split[1]}" + "bpm")
                    }
                    if (split.size > 1) {
                        requireView().findViewById<EditText>(R.id.etBpm0).setText("${split[2]}" + "bpm")
                    }
                    if (split.size > 2) {
                        requireView().findViewById<EditText>(R.id.etBpm1).setText("${split[3]}" + "bpm")
                    }
                    if (split.size > 3) {
                        requireView().findViewById<EditText>(R.id.etBpm2).setText("${split[4]}" + "bpm")
                    }
                    if (split.size > 4) {
                        requireView().findViewById<EditText>(R.id.etBpm3).setText("${split[5]}" + "bpm")
                    }
                }
            } else {
                // When the string splits into too few parts, every field shows 0bpm.
                requireView().findViewById<EditText>(R.id.bpmInitResult).setText("0bpm")
                requireView().findViewById<EditText>(R.id.etBpm0).setText("0bpm")
                requireView().findViewById<EditText>(R.id.etBpm1).setText("0bpm")
                requireView().findViewById<EditText>(R.id.etBpm2).setText("0bpm")
                requireView().findViewById<EditText>(R.id.etBpm3).setText("0bpm")
            }
        } else {
            showFailureView()
        }

        // The reading fields stay locked in the result view; rest() enables them again.
        requireView().findViewById<EditText>(R.id.etBpm0).isEnabled = false
        requireView().findViewById<EditText>(R.id.etBpm1).isEnabled = false
        requireView().findViewById<EditText>(R.id.etBpm2).isEnabled = false
        requireView().findViewById<EditText>(R.id.etBpm3).isEnabled = false
    }

    /**
     * Resets to the entry form: shows the initial-rate input and the timer label, hides the
     * readings row and the result row, clears all six fields, and puts the operation layout into
     * its start state. It is used both for waiting rounds and for retry.
     */
    private fun rest() {
        requireView().findViewById<EditText>(R.id.etBpmInit).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.timerView).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.llAssessNumView).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llBpmInitResult).visibility = View.GONE
        hiddenFailureView()
        mAssessmentOperaLayout.setState2Start()
        mAssessmentOperaLayout.setStartView("开始计时")
        requireView().findViewById<TextView>(R.id.tipsView).text = "请记录初始心率"
        requireView().findViewById<TextView>(R.id.timerView).text = "初始心率值(bpm)"
        // The label uses a small 6 sp size; onStartButtonClick raises it to 13 sp in green for the
        // running clock.
        requireView().findViewById<TextView>(R.id.timerView).textSize = DisplayUtil.spToSize(activity, 6).toFloat();
        requireView().findViewById<TextView>(R.id.timerView).setTextColor(getColorById(R.color.color_33))
        requireView().findViewById<EditText>(R.id.etBpmInit).text = null
        requireView().findViewById<EditText>(R.id.bpmInitResult).text = null
        requireView().findViewById<EditText>(R.id.etBpm0).text = null
        requireView().findViewById<EditText>(R.id.etBpm1).text = null
        requireView().findViewById<EditText>(R.id.etBpm2).text = null
        requireView().findViewById<EditText>(R.id.etBpm3).text = null
        requireView().findViewById<EditText>(R.id.etBpm0).isEnabled = true
        requireView().findViewById<EditText>(R.id.etBpm1).isEnabled = true
        requireView().findViewById<EditText>(R.id.etBpm2).isEnabled = true
        requireView().findViewById<EditText>(R.id.etBpm3).isEnabled = true
    }

    /**
     * The round returned after submitting is drawn again through setData, which picks the entry or
     * the result layout from isWait.
     */
    override fun onSubmitDataSuccess(round: Round?) {
        super.onSubmitDataSuccess(round)
        setData(round)
    }

    override fun onStartButtonClick(view: AssessmentOperaLayout?) {
        super.onStartButtonClick(view)
        val textView = requireView().findViewById<EditText>(R.id.etBpmInit)
        // Start does nothing until an initial heart rate has been typed.
        if (TextUtils.isEmpty(textView.text)) {
            return
        }
        requireView().findViewById<TextView>(R.id.timerView).setTextColor(getColorById(R.color.color_green))
        requireView().findViewById<TextView>(R.id.timerView).textSize = DisplayUtil.spToSize(activity, 13).toFloat();
        requireView().findViewById<LinearLayout>(R.id.llAssessNumView).visibility = View.VISIBLE
        requireView().findViewById<EditText>(R.id.etBpmInit).visibility = View.GONE
        view?.setState2StartedWithFailure()
        view?.setStopViewBackgroundResource(R.drawable.drawable_bg_assess_green)
        requireView().findViewById<TextView>(R.id.tipsView).text = "每隔1分钟记录心率值"
        // The timer and the beat start together, and each later exit path stops them as a pair.
        timerClock.start()
        RhythmManager.getInstance().start(4, 96)
    }

    override fun onConfirmFailure(v: AssessmentOperaLayout) {
        super.onConfirmFailure(v)
        timerClock.stop()
        RhythmManager.getInstance().stop()
    }

    override fun onStopButtonClick(view: AssessmentOperaLayout?) {
        super.onStopButtonClick(view)
        // Stop is accepted only when all five fields hold text; if any is empty it returns at once
        // and the timer and beat keep running.
        val textView = requireView().findViewById<EditText>(R.id.etBpmInit)
        if (TextUtils.isEmpty(textView.text)) {
            return
        }
        val textView0 = requireView().findViewById<EditText>(R.id.etBpm0)
        if (TextUtils.isEmpty(textView0.text)) {
            return
        }
        val textView1 = requireView().findViewById<EditText>(R.id.etBpm1)
        if (TextUtils.isEmpty(textView1.text)) {
            return
        }
        val textView2 = requireView().findViewById<EditText>(R.id.etBpm2)
        if (TextUtils.isEmpty(textView2.text)) {
            return
        }
        val textView3 = requireView().findViewById<EditText>(R.id.etBpm3)
        if (TextUtils.isEmpty(textView3.text)) {
            return
        }
        view?.setState2Finish()
        RhythmManager.getInstance().stop()
        timerClock.stop()
        val s = requireView().findViewById<EditText>(R.id.etBpmInit).text.toString()
        val s1 = requireView().findViewById<EditText>(R.id.etBpm0).text.toString()
        val s2 = requireView().findViewById<EditText>(R.id.etBpm1).text.toString()
        val s3 = requireView().findViewById<EditText>(R.id.etBpm2).text.toString()
        val s4 = requireView().findViewById<EditText>(R.id.etBpm3).text.toString()
        // For inputs 72, 80, 85, 90 and 88 this stores ",72,80,85,90,88,", the form setData
        // splits; pass is set to 1 before submitData sends the round.
        mRound.value = ",$s,$s1,$s2,$s3,$s4,"
        mRound.pass = 1
        submitData(mRound)
    }

    /**
     * Retry halts the beat and the timer before rest() clears the form, so no tick overwrites the
     * reset label.
     */
    override fun onRetryButtonClick(view: AssessmentOperaLayout?) {
        super.onRetryButtonClick(view)
        RhythmManager.getInstance().stop()
        timerClock.stop()
        rest()
    }

    /**
     * Called when the timer runs out without a valid stop: the layout switches to its
     * failure-retry state and is made visible, and the beat is stopped.
     */
    override fun onFinish() {
        mAssessmentOperaLayout.setState2FinishFailureRetry()
        mAssessmentOperaLayout.visibility = View.VISIBLE
        RhythmManager.getInstance().stop()
    }

    override fun onTimer(duration: Long, string: String) {
        // string is the display text TimerClock supplies; duration is not used here.
        requireView().findViewById<TextView>(R.id.timerView).text = string
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both are stopped here because onTimer calls requireView(), which throws once the view is
        // gone.
        timerClock.stop()
        RhythmManager.getInstance().stop()
    }
}
