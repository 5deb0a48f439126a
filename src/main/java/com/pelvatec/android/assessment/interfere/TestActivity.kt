/*
 * A demo screen that applies system UI visibility flags to the content layout, with one fixed flag
 * set per button. All eight buttons share this activity as their listener, and onClick chooses the
 * flags by the tapped view's id. Each press assigns rather than adds flags, so it replaces
 * whatever an earlier press set.
 */
package com.pelvatec.android.assessment.interfere

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.pelvatec.android.assessment.R

class TestActivity : AppCompatActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test2)

        findViewById<Button>(R.id.btn1).setOnClickListener(this)
        findViewById<Button>(R.id.btn2).setOnClickListener(this)
        findViewById<Button>(R.id.btn3).setOnClickListener(this)
        findViewById<Button>(R.id.btn4).setOnClickListener(this)
        findViewById<Button>(R.id.btn5).setOnClickListener(this)
        findViewById<Button>(R.id.btn6).setOnClickListener(this)
        findViewById<Button>(R.id.btn7).setOnClickListener(this)
        findViewById<Button>(R.id.btn8).setOnClickListener(this)

    }

    override fun onClick(v: View?) {

        // Only the eight registered buttons reach this handler. Any other id falls to the empty
        // else branch and changes nothing.
        when (v!!.id) {
            R.id.btn1 -> {
                // SYSTEM_UI_FLAG_VISIBLE is zero, so this clears every flag set by the other
                // buttons.
                findViewById<RelativeLayout>(R.id.content).systemUiVisibility =
                    View.SYSTEM_UI_FLAG_VISIBLE
            }
            R.id.btn2 -> {
                findViewById<RelativeLayout>(R.id.content).systemUiVisibility =
                    View.SYSTEM_UI_FLAG_FULLSCREEN
            }
            // This is the same flag as btn2, so pressing either button gives the same result.
            R.id.btn3 -> {
                findViewById<RelativeLayout>(R.id.content).systemUiVisibility =
                    View.SYSTEM_UI_FLAG_FULLSCREEN
            }
            R.id.btn4 -> {
                //内容会布局到statusBar
                findViewById<RelativeLayout>(R.id.content).systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
            // Only the layout flag is set here, so content may extend under the navigation bar
            // while the bar itself stays shown.
            R.id.btn5 -> {
                findViewById<RelativeLayout>(R.id.content).systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            }
            R.id.btn6 -> {
                // The bitwise or keeps both layout flags, so content can also extend under the
                // navigation bar.
                findViewById<RelativeLayout>(R.id.content).systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) //具备全屏布局到statusBar功能
            }
            R.id.btn7 -> {
                findViewById<RelativeLayout>(R.id.content).systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) //隐藏导航栏
            }
            R.id.btn8 -> {
                // Low profile dims the system bar icons rather than hiding the bars.
                findViewById<RelativeLayout>(R.id.content).systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_LOW_PROFILE)
            }
            else -> {
            }
        }
    }

}
