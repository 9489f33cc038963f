package com.selretro.yunzhongzhou.wxapi

object PayConfig {
    /**
     * The app's id on WeChat's open platform.
     */
    const val wxAppId = "wx_app_id"
}
