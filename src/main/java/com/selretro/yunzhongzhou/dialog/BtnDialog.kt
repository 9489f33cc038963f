package com.selretro.yunzhongzhou.dialog

import android.app.AlertDialog
import android.content.Context

/**
 * A message with 确定 (-> onStart) and 取消 (-> onCancel). Either button closes it.
 */
class BtnDialog(private val context: Context) {

    private var mDialog: AlertDialog? = null
    private var mEvent: DialogEvent? = null

    interface DialogEvent {
        fun onStart()
        fun onCancel()
    }

    /** Shows [text]; the buttons report to [event], the latest one passed. */
    fun showView(text: String, event: DialogEvent) {
        mEvent = event
        mDialog?.dismiss()
        mDialog = AlertDialog.Builder(context)
            .setMessage(text)
            .setPositiveButton("确定") { _, _ -> mEvent?.onStart() }
            .setNegativeButton("取消") { _, _ -> mEvent?.onCancel() }
            .show()
    }
}
