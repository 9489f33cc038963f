/*
 * Holds a pay reply with a message, plus pay data: an Alipay order string or WeChat fields from
 * WxPayEntity.
 */
package com.selretro.yunzhongzhou.bean

class OrderPayEntity {
    var msg: String = ""
    var data: DataBean? = null

    class DataBean {
        var alipay_data: String? = null
        var wxpay_data: WxpayDataBean? = null

        class WxpayDataBean : WxPayEntity()
    }
}
