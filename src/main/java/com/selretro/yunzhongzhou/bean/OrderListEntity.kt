/*
 * Holds a list reply of orders for MyOrderAdapter. total_amount is text, and good_imgs lists image
 * urls, of which only the first is shown.
 */
package com.selretro.yunzhongzhou.bean

/**
 * Orders. status: 1 待付款, 2 待发货, 3 待收货, 4 已收货, 9 已取消.
 */
class OrderListEntity {
    var data: List<DataBean>? = null

    class DataBean {
        var id: Int = 0
        var orderno: String? = null
        var title: String? = null
        var total_amount: String? = null
        var good_imgs: List<String>? = null
        var pay_type: Int = 0
        var status: Int = 0
    }
}
