package com.pelvatec.android.assessment.bean

/**
 * 班级介绍或课程介绍的介绍类型
 */
data class InterfereItemBean(
    var uiType: Int,                 //1课程类型介绍 2干预对象介绍
    var lessonId: Long,              //课程Id
    var lessonName: String?,         //课程名称

    var detailList: List<InterfereItemBean>?, //介绍列表

    //子item
    var age: String?,           //年龄
    var studentAvatar: String?,      //学生头像
    var studentName: String?,      //学生名称
    var studentSex: Int,            //学生性别 0:男；1:女
    var status: Int,                //0未开始 1终止 2进行中
    var url: String?,                //课程介绍
    var enName: String?,               //课程类型名称

    var classScheduleDetailId:Long?,    //第几课

    var dataId:String
) {

    // 课程类型介绍
    constructor(uiType: Int, lessonId: Long, lessonName: String?, url: String?, enName: String?) :
            this(uiType, lessonId, lessonName, null, "", "", "", 0, 0, url, enName, 0L, "")

    // 干预对象介绍
    constructor(
        uiType: Int,
        age: String?,
        studentAvatar: String?,
        studentName: String?,
        studentSex: Int,
        status: Int,
        classScheduleDetailId: Long?,
        lessonName: String?
    ) : this(uiType, 0L, lessonName, null, age, studentAvatar, studentName, studentSex, status, "", "",
        classScheduleDetailId, "")
}
