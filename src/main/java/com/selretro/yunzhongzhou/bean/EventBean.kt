package com.selretro.yunzhongzhou.bean

/**
 * Posted on EventBus: eventType says what happened, position carries its value.
 */
data class EventBean(var eventType: Int, var position: String)
