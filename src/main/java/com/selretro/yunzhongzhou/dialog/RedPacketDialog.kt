package com.selretro.yunzhongzhou.dialog

import android.app.AlertDialog
import android.content.Context

/**
 * Shows the sign-in reward with one button, 领取 -> onStart, which closes it.
 */
class RedPacketDialog(private val context: Context) {

    private var mDialog: AlertDialog? = null

    interface DialogEvent {
        fun onStart()
    }

    /** Shows the reward [text]; the button reports to [event]. */
    fun showView(text: String, event: DialogEvent) {
        mDialog?.dismiss()
        mDialog = AlertDialog.Builder(context)
            .setMessage("恭喜获得" + text + "金豆")
            .setPositiveButton("领取") { _, _ -> event.onStart() }
            .show()
    }
}
