package com.selretro.yunzhongzhou.bean

import com.google.gson.annotations.SerializedName

/**
 * The fields of a WeChat pay request. The deposit order's reply holds them at its top; the
 * order and activity replies hold them as wxpay_data.
 */
open class WxPayEntity {
    var appid: String? = null
    var partnerid: String? = null
    var prepayid: String? = null
    @SerializedName("package")
    var packageValue: String? = null
    var noncestr: String? = null
    var timestamp: String? = null
    var sign: String? = null
}
