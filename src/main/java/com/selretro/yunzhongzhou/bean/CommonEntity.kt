package com.selretro.yunzhongzhou.bean

/**
 * A reply whose data is a single value (a message, a reward, an order string).
 */
class CommonEntity {
    var msg: String = ""
    var data: Any? = null
}
