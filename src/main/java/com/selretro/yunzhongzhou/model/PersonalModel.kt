/*
 * Names the user-centre endpoints for the profile, merchant info, money log, orders and after-sale
 * records, each forwarded to BaseModel.post with its form fields and reply bean class. Many write
 * actions share CommonEntity, so their success callback carries only the generic reply. A refusal
 * arrives through onError with the server's msg.
 */
package com.selretro.yunzhongzhou.model

import com.selretro.yunzhongzhou.bean.AfterSerViceEntity
import com.selretro.yunzhongzhou.bean.CommonEntity
import com.selretro.yunzhongzhou.bean.GoldCountEntity
import com.selretro.yunzhongzhou.bean.MerchantCenterEntity
import com.selretro.yunzhongzhou.bean.OrderListEntity
import com.selretro.yunzhongzhou.bean.OrderNumEntity
import com.selretro.yunzhongzhou.bean.OrderPayEntity
import com.selretro.yunzhongzhou.bean.PersonalEntity
import com.selretro.yunzhongzhou.imp.BaseCallback

class PersonalModel : BaseModel() {

    /**
     * Sends no fields; the token that post adds identifies the user.
     */
    fun getUserInfo(callback: BaseCallback<PersonalEntity>) {
        post("api/user/info", mapOf(), PersonalEntity::class.java, callback)
    }

    fun getMerchantInfo(callback: BaseCallback<MerchantCenterEntity>) {
        post("api/merchant/info", mapOf(), MerchantCenterEntity::class.java, callback)
    }

    fun getMoneyLog(type: String, callback: BaseCallback<GoldCountEntity>) {
        post("api/user/money_log", mapOf("type" to type), GoldCountEntity::class.java, callback)
    }

    /**
     * orderType "" lists the normal orders, "1" the gold-bean orders; type is "all" or a status.
     */
    fun getOrderList(orderType: String, type: String, callback: BaseCallback<OrderListEntity>) {
        // The parameter named type is sent under the key status.
        post("api/order/list", mapOf("order_type" to orderType, "status" to type), OrderListEntity::class.java, callback)
    }

    /**
     * Status changes and evaluations share one endpoint. The image list is joined with commas, so
     * [a, b] goes as "a,b" and an empty list as an empty field.
     */
    fun getOrderStatus(orderId: String, status: String, content: String, score: String, imgs: List<String>,
                       callback: BaseCallback<CommonEntity>) {
        post("api/order/status",
            mapOf("order_id" to orderId, "status" to status, "content" to content, "score" to score, "imgs" to imgs.joinToString(",")),
            CommonEntity::class.java, callback)
    }

    fun getOrderPay(orderId: String, callback: BaseCallback<OrderPayEntity>) {
        post("api/order/pay", mapOf("order_id" to orderId), OrderPayEntity::class.java, callback)
    }

    fun getOrderCount(callback: BaseCallback<OrderNumEntity>) {
        post("api/order/count", mapOf(), OrderNumEntity::class.java, callback)
    }

    /**
     * The after-sale list is filtered by the status field, which the caller passes as type.
     */
    fun getExplainList(type: String, callback: BaseCallback<AfterSerViceEntity>) {
        post("api/after/list", mapOf("status" to type), AfterSerViceEntity::class.java, callback)
    }

    fun getCancel(recordId: String, callback: BaseCallback<CommonEntity>) {
        post("api/after/cancel", mapOf("record_id" to recordId), CommonEntity::class.java, callback)
    }

    fun getDelRecordOrder(recordId: String, callback: BaseCallback<CommonEntity>) {
        post("api/after/delete", mapOf("record_id" to recordId), CommonEntity::class.java, callback)
    }

    /**
     * Sends the courier number as record_no for the after-sale record record_id.
     */
    fun getUserDocuments(recordNo: String, recordId: String, callback: BaseCallback<CommonEntity>) {
        post("api/after/courier", mapOf("record_no" to recordNo, "record_id" to recordId), CommonEntity::class.java, callback)
    }
}
