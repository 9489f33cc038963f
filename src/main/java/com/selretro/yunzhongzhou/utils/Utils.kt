package com.selretro.yunzhongzhou.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object Utils {

    /**
     * Opens the dialler with the number filled in; the user places the call.
     */
    fun callPhone(context: Context, phone: String) {
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }
}
