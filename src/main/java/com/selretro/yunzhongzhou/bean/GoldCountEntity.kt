/*
 * Holds a list reply of money log entries, which AssetCountAdapter shows row by row.
 */
package com.selretro.yunzhongzhou.bean

class GoldCountEntity {
    var data: List<DataBean>? = null

    class DataBean {
        var id: Int = 0
        var title: String? = null
        var money: String? = null
        var create_time: String? = null
    }
}
