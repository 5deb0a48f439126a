/*
 * Carries one evaluation record: the baby's details, timestamps, ages, order data, its Round form
 * and an optional EvaluationResult. Being Serializable, it serializes only if every nested value
 * is serializable too.
 */
package com.pelvatec.android.assessment.bean

import java.io.Serializable

/**
 * result is the only nullable field and the only read-only one; every other field is a mutable
 * var.
 */
data class EvaluationRecord(
        var id: Int,
        var babyBirthday: Long,
        var babyGender: Int,
        var babyName: String,
        var babyAvatar: String,
        var babyNumber: String,
        var createTime: Long,
        var dataId: Long,
        var dayAge: Int,
        var evaluationId: Int,
        var evaluationName: String,
        var evaluationRecordId: Long,
        var evaluationType: Int,
        var evaluationWayType: Int,
        var finishTime: Long,
        var monthAge: Int,
        var monthAgeContent: String,
        var monthAgeDom: Int,
        var number: String,
        var orderId: Int,
        var orderNo: String,
        var organizeName: String,
        var printTitle: String,
        var sequence: Int,
        var status: Int,
        var studentId: Int,
        var token: String,
        var updateTime: Long,
        var validation: Int,
        var form: Round,
        val result: EvaluationResult?
) : Serializable {
    /**
     * 是否是男宝宝
     */
    fun isMale(): Boolean {
        // Compares the raw code with MALE's 100, so FEMALE's 101 or any unknown code gives false.
        return babyGender == GenderEnum.MALE.value
    }
}
