/*
 * Names the home-screen, goods, sign-in and merchant-deposit endpoints and their form fields, each
 * as one call to BaseModel.post with the reply bean class. The token is added by post. The
 * callback arrives on the main thread with either the parsed bean or the server's message.
 */
package com.selretro.yunzhongzhou.model

import com.selretro.yunzhongzhou.bean.CommonEntity
import com.selretro.yunzhongzhou.bean.HomeMsgEntity
import com.selretro.yunzhongzhou.bean.HotGoodsEntity
import com.selretro.yunzhongzhou.bean.NearbyStoresEntity
import com.selretro.yunzhongzhou.bean.PayOrderDataEntity
import com.selretro.yunzhongzhou.bean.VipGoodsEntity
import com.selretro.yunzhongzhou.bean.WhetherApplyEntity
import com.selretro.yunzhongzhou.bean.WxPayEntity
import com.selretro.yunzhongzhou.imp.BaseCallback

class HomeModel : BaseModel() {

    /**
     * The search text goes as the name field unchanged; an empty string is sent as it is, since
     * nothing here checks it.
     */
    fun getSearchGoods(goodName: String, callback: BaseCallback<HotGoodsEntity>) {
        post("api/goods/search", mapOf("name" to goodName), HotGoodsEntity::class.java, callback)
    }

    /**
     * Food and member goods share VipGoodsEntity; only the path differs.
     */
    fun getFoodCollection(callback: BaseCallback<VipGoodsEntity>) {
        post("api/goods/food", mapOf(), VipGoodsEntity::class.java, callback)
    }

    fun getMemberShip(callback: BaseCallback<VipGoodsEntity>) {
        post("api/goods/member", mapOf(), VipGoodsEntity::class.java, callback)
    }

    fun getIndexMsg(callback: BaseCallback<HomeMsgEntity>) {
        post("api/index/msg", mapOf(), HomeMsgEntity::class.java, callback)
    }

    /**
     * The coordinates are sent exactly as the caller formats them, in separate lng and lat fields.
     */
    fun getIndexShop(lng: String, lat: String, callback: BaseCallback<NearbyStoresEntity>) {
        post("api/index/shop", mapOf("lng" to lng, "lat" to lat), NearbyStoresEntity::class.java, callback)
    }

    /**
     * A refused sign-in arrives through onError with the server's msg, because post treats any
     * code other than 1 as an error.
     */
    fun getIntegralSignIn(callback: BaseCallback<CommonEntity>) {
        post("api/user/sign_in", mapOf(), CommonEntity::class.java, callback)
    }

    fun whetherApply(callback: BaseCallback<WhetherApplyEntity>) {
        post("api/merchant/whether_apply", mapOf(), WhetherApplyEntity::class.java, callback)
    }

    /**
     * orderId is the merchant id; the reply's data is the Alipay order string for the deposit.
     */
    fun getAliPledgeOrderPlace(orderId: String, callback: BaseCallback<CommonEntity>) {
        post("api/merchant/ali_pledge", mapOf("id" to orderId), CommonEntity::class.java, callback)
    }

    /**
     * Sends the same id field as the Alipay call, but parses the reply into WxPayEntity, whose
     * fields WxPayHelper.wxPay copies into a WeChat request.
     */
    fun getWXpledgeOrderPlace(orderId: String, callback: BaseCallback<WxPayEntity>) {
        post("api/merchant/wx_pledge", mapOf("id" to orderId), WxPayEntity::class.java, callback)
    }

    fun getActivityPlace(shopId: String, activityId: String, payType: String, callback: BaseCallback<PayOrderDataEntity>) {
        post("api/activity/place", mapOf("shop_id" to shopId, "activity_id" to activityId, "pay_type" to payType),
            PayOrderDataEntity::class.java, callback)
    }
}
