package com.selretro.yunzhongzhou.bean

/**
 * The user's merchant state: apply "0"/"1", is_pay "0"/"1", the merchant id and the deposit.
 */
class WhetherApplyEntity {
    var msg: String = ""
    var data: DataBean? = null

    class DataBean {
        var apply: String? = null
        var is_pay: String? = null
        var id: String? = null
        var cash_deposit: String? = null
    }
}
