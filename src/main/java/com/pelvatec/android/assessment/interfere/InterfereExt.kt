/*
 * Two extension helpers: one turns a view half a turn about its own center in a short animation,
 * and one maps the integers one through ten to single Chinese numeral characters.
 */
package com.pelvatec.android.assessment.interfere

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

fun View.rotate(isFirst: Boolean) {
    //以自身中心旋转180度，isFirst为false时转回原位
    val rotateAnimation = RotateAnimation(
        if (isFirst) 0f else 180f,
        if(isFirst) 180f else 0f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    )
    //设置匀速旋转
    rotateAnimation.interpolator = LinearInterpolator()
    //旋转的持续200ms
    rotateAnimation.duration = 200L
    //循环次数
    rotateAnimation.repeatCount = 0
    // fillAfter keeps the view at its end angle after the 200ms run, so a later call with isFirst
    // false starts at 180 and turns it back to 0.
    rotateAnimation.fillAfter = true
    rotateAnimation.setAnimationListener(object :Animation.AnimationListener{
        override fun onAnimationStart(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
        }

        override fun onAnimationRepeat(animation: Animation) {
        }

    })
    val animationSet = AnimationSet(true)
    animationSet.fillAfter = true
    //添加旋转动画效果
    animationSet.addAnimation(rotateAnimation)

    //启动动画效果
    startAnimation(animationSet)
}

/**
 * Only 1 through 10 give a character; 0, negatives and anything above 10 give an empty string. For
 * example, 3 gives 三 and 11 gives an empty string.
 */
fun Int.toChineseNUm(): String {
    return when(this) {
        1 -> {
            "一"
        }
        2 -> {
            "二"
        }
        3 -> {
            "三"
        }
        4 -> {
            "四"
        }
        5 -> {
            "五"
        }
        6 -> {
            "六"
        }
        7 -> {
            "七"
        }
        8 -> {
            "八"
        }
        9 -> {
            "九"
        }
        10 -> {
            "十"
        }
        else -> {
            ""
        }
    }
}
