package com.selretro.yunzhongzhou.bean

/**
 * Order counts by status: s1 待付款, s2 待发货, s3 待收货, s4 已收货.
 */
class OrderNumEntity {
    var data: DataBean? = null

    class DataBean {
        var s1: Int? = null
        var s2: Int? = null
        var s3: Int? = null
        var s4: Int? = null
    }
}
