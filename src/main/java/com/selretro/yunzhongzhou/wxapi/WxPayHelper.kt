/*
 * Builds a WeChat PayReq from the WxPayEntity the server returns and sends it through an API
 * object created for the given app id.
 */
package com.selretro.yunzhongzhou.wxapi

import com.selretro.yunzhongzhou.bean.WxPayEntity
import com.selretro.yunzhongzhou.safe.EasyCore
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Sends a pay request to WeChat. WeChat answers through WXPayEntryActivity.
 */
class WxPayHelper(private val appId: String) {

    private val mWxApi: IWXAPI = WXAPIFactory.createWXAPI(EasyCore.getApplicationContext(), appId)

    init {
        // The app id is registered once per helper, in init, so the helper can send as soon as it
        // is constructed.
        mWxApi.registerApp(appId)
    }

    fun wxPay(payData: WxPayEntity) {
        val request = PayReq()
        request.appId = appId
        request.partnerId = payData.partnerid
        request.prepayId = payData.prepayid
        request.packageValue = payData.packageValue
        request.nonceStr = payData.noncestr
        request.timeStamp = payData.timestamp
        request.sign = payData.sign
        mWxApi.sendReq(request)
    }
}
