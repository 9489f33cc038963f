/*
 * A list of goods rows, each holding an id, name, price and image, all as nullable strings.
 */
package com.selretro.yunzhongzhou.bean

class VipGoodsEntity {
    var data: List<DataBean>? = null

    class DataBean {
        var id: String? = null
        var name: String? = null
        var price: String? = null
        var img: String? = null
    }
}
