/*
 * Holds one order record tied to a student, with payment, timing and assessment fields, and
 * implements Serializable so the whole object can be passed through Java serialization. Two
 * helpers turn stored codes into display text: studentSex becomes a gender label and method
 * becomes an assessment-mode label. Only studentAge is read-only; every other field can be
 * reassigned after construction.
 */
package com.pelvatec.android.assessment.bean

import java.io.Serializable

data class Order (var category: String,
                  var code: String,
                  var commodityInfoId: Long,
                  var communityId: Long,
                  var createTime: Long,
                  var id: Long,
                  var image: String,
                  var method: Int?,
                  var name: String,
                  var number: Long,
                  var orderId: Long,
                  var orderNo: String,
                  var payment: String,
                  var price: Long,
                  var sequence: Long,
                  var status: String,
                  var studentBirthday: Long,
                  var studentId: Long,
                  var studentName: String,
                  var studentNumber: String,
                  var studentPhone: String,
                  var studentSex: Int,
                  var time: Long,
                  var total: Long,
                  var updateTime: Long,
                  var validation: Long,
                  var CommodityInfoMethodIntro: String,
                  var AuthorizationCategoryIntro: String,
                  val studentAge: String) : Serializable {
    /**
     * Only an exact match with GenderEnum.MALE.value gives "男"; any other studentSex, including
     * unexpected codes, falls through to "女".
     */
    fun getUIGender(): String {
        return if (GenderEnum.MALE.value == studentSex) "男" else "女"
    }

    fun getUIMethod(): String {
        // A null method gives "/" and 101 gives "自评"; every other number, for example 102 or 0,
        // gives "他评".
        return when (method) {
            null -> {
                "/"
            }

            101 -> {
                "自评"
            }

            else -> {
                "他评"
            }
        }
    }

}
