// Stand-in for the QR scanner library: the camera is a device, so nothing decodes frames here.
// CaptureFragment shows the layout it is given and hands a decoded text to the callback.
package com.uuzuche.lib_zxing.activity

import android.graphics.Bitmap
import android.os.Bundle

object CodeUtils {

    const val LAYOUT_ID = "layout_id"

    interface AnalyzeCallback {
        fun onAnalyzeSuccess(mBitmap: Bitmap, result: String)
        fun onAnalyzeFailed()
    }

    fun setFragmentArgs(captureFragment: CaptureFragment, layoutId: Int) {
        val bundle = Bundle()
        bundle.putInt(LAYOUT_ID, layoutId)
        captureFragment.arguments = bundle
    }
}
