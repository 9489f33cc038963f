package com.selretro.yunzhongzhou.bean

/**
 * After-sales records. status: -1 申请中, -5 待确认, -7 已取消, -3 已驳回, -2 已完成.
 */
class AfterSerViceEntity {
    var data: List<DataBean>? = null

    class DataBean {
        var id: Int = 0
        var orderno: String? = null
        var title: String? = null
        var price: String? = null
        var record_no: String? = null
        var status: Int = 0
    }
}
