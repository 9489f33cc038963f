package com.selretro.yunzhongzhou.alipay

import android.app.Activity
import android.os.Handler
import android.os.Looper

import com.alipay.sdk.app.PayTask

/**
 * Runs Alipay's pay call off the main thread and reports its result status on the main thread:
 * 9000 paid, 6001 cancelled by the user, anything else failed.
 */
class AliPayHelper {

    interface PayListener {
        fun onSuccess()
        fun onError()
        fun onCancel()
    }

    fun aliPay(orderInfo: String, activity: Activity, listener: PayListener) {
        Thread {
            val result = PayTask(activity).payV2(orderInfo, true)
            Handler(Looper.getMainLooper()).post {
                when (result["resultStatus"]) {
                    "9000" -> listener.onSuccess()
                    "6001" -> listener.onCancel()
                    else -> listener.onError()
                }
            }
        }.start()
    }
}
