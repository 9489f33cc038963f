/*
 * Holds a list reply of stores; km is text that HomeAdapter shows with the unit appended.
 */
package com.selretro.yunzhongzhou.bean

class NearbyStoresEntity {
    var data: List<DataBean>? = null

    class DataBean {
        var id: Int = 0
        var title: String? = null
        var address: String? = null
        var img: String? = null
        var km: String? = null
    }
}
