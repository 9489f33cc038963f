package com.selretro.yunzhongzhou.dialog

import android.app.AlertDialog
import android.content.Context

/**
 * Asks how to pay: 微信支付 -> onPayType("1"), 支付宝支付 -> onPayType("2"). Either button closes it.
 */
class BusinessPayTypeDialog(private val context: Context) {

    private var mDialog: AlertDialog? = null

    interface DialogEvent {
        fun onPayType(type: String)
    }

    /** Shows [text]; the buttons report to [event]. */
    fun showView(text: String, event: DialogEvent) {
        mDialog?.dismiss()
        mDialog = AlertDialog.Builder(context)
            .setMessage(text)
            .setPositiveButton("微信支付") { _, _ -> event.onPayType("1") }
            .setNegativeButton("支付宝支付") { _, _ -> event.onPayType("2") }
            .show()
    }
}
