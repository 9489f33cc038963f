/*
 * Holds a single-object reply with a merchant's figures and details. These include sales, order
 * and payment counts, the balance, shop name and image, the address, and owner and bank fields.
 * Every field is a nullable string, so numbers arrive as text.
 */
package com.selretro.yunzhongzhou.bean

class MerchantCenterEntity {
    var data: DataBean? = null

    class DataBean {
        var current_sales: String? = null
        var count_order: String? = null
        var payment_num: String? = null
        var legal: String? = null
        var money: String? = null
        var headimgurl: String? = null
        var shop_title: String? = null
        var address: String? = null
        var address_info: String? = null
        var id_card: String? = null
        var bank_id: String? = null
        var bank: String? = null
        var tel: String? = null
    }
}
