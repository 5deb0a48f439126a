package com.pelvatec.android.assessment.bean

/**
 * 课程步骤
 * */
class LessonStepBean
