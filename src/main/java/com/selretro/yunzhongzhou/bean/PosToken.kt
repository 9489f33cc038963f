package com.selretro.yunzhongzhou.bean

/**
 * A shop's payment code, read from a scanned QR text.
 */
class PosToken {
    var pos_id: String? = null
    var pos_token: String? = null
    var shop_title: String? = null
    var shop_title_img: String? = null
}
