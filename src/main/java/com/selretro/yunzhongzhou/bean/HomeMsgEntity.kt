/*
 * Holds a list reply of messages, each with an id and text content.
 */
package com.selretro.yunzhongzhou.bean

class HomeMsgEntity {
    var data: List<DataBean>? = null

    class DataBean {
        var id: Int = 0
        var content: String? = null
    }
}
