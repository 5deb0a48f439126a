package com.pelvatec.android.assessment.bean

import java.io.Serializable

/**
 * 课程
 */
class LessonBean(
    var name: String,                 // 课程名称
    var CourseTypeIntro: String,       // 课程简介
    var startAge: Int,                // 适合起始年龄
    var endAge: Int,                  // 适合结束年龄
    var notice: String,               // 注意事项
    var target: String,               // 课程目标
    var difficulty: String,           // 难度
    var skill: String,                // 技能分类
    var materials: List<MaterialBean>,     // 课程素材列表
    var realiaList: List<Realia>,  // 器材列表
    var energyZoneVos: List<EnergZone>,       // 能量区域列表
    var minorEnergyZoneVos: List<EnergZone> //辅助能量区域列表
) : Serializable {

    // 器材
    class Realia(
        var name: String,                  // 名称
        var total: Int,        // 数量
        var unit: String         // 单位
    ) : Serializable


    // 能量区
    class EnergZone(
        var intro: String          // 描述
    ) : Serializable

    // 课程素材列表
    class MaterialBean(
        var name: String,            // 名称
        var MaterialTypeIntro: String,    // 描述
        var image: String,           // 图片
        var video: VideoBean,        // 视频
        var playing: Boolean        //是否可播放
    ) : Serializable

    // 素材视频
    class VideoBean(
        var url: String,  // 视频来源
        var name: String  // 视频名称
    ) : Serializable
}
