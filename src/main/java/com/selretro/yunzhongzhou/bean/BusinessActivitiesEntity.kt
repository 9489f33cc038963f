package com.selretro.yunzhongzhou.bean

/**
 * A shop activity's code, read from a scanned QR text.
 */
class BusinessActivitiesEntity {
    var activity_id: String? = null
    var shop_id: String? = null
    var title: String? = null
    var shop_title: String? = null
    var shop_title_img: String? = null
}
