package com.selretro.yunzhongzhou.bean

/**
 * The order for a shop activity: what to show on success, and the pay data for pay_type.
 */
class PayOrderDataEntity {
    var msg: String = ""
    var data: DataBean? = null

    class DataBean {
        var show_data: ShowDataBean? = null
        var pay_type: String? = null
        var alipay_data: String? = null
        var wxpay_data: WxpayDataBean? = null

        class ShowDataBean {
            var shop_title: String? = null
            var price: String? = null
            var shop_title_img: String? = null
        }

        class WxpayDataBean : WxPayEntity()
    }
}
