package com.selretro.yunzhongzhou.dialog

import android.app.AlertDialog
import android.content.Context

/**
 * A message with 确定 (-> onStart) and 取消 (-> onCancel). Either button closes it.
 */
class BtnDialog(private val context: Context) {

    private var mDialog: AlertDialog? = null

    interface DialogEvent {
        fun onStart()
        fun onCancel()
    }

    /** Shows [text]; the buttons report to [event]. */
    fun showView(text: String, event: DialogEvent) {
        mDialog?.dismiss()
        mDialog = AlertDialog.Builder(context)
            .setMessage(text)
            .setPositiveButton("确定") { _, _ -> event.onStart() }
            .setNegativeButton("取消") { _, _ -> event.onCancel() }
            .show()
    }
}
