package com.selretro.yunzhongzhou.dialog

import android.app.AlertDialog
import android.content.Context
import android.widget.EditText

/**
 * Asks for a courier number: 确定 -> onStart(text), 取消 -> onCancel. Either button closes it.
 */
class AfterServiceDialog(private val context: Context) {

    private var mDialog: AlertDialog? = null

    interface DialogEvent {
        fun onStart(text: String)
        fun onCancel()
    }

    /** Shows an empty input; the buttons report to [event]. */
    fun showView(event: DialogEvent) {
        mDialog?.dismiss()
        val editText = EditText(context)
        editText.hint = "请输入快递单号"
        mDialog = AlertDialog.Builder(context)
            .setView(editText)
            .setPositiveButton("确定") { _, _ -> event.onStart(editText.text.toString()) }
            .setNegativeButton("取消") { _, _ -> event.onCancel() }
            .show()
    }
}
