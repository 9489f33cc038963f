// Stand-in for the QR scanner library's camera screen: the camera is a device. The fragment
// shows the layout set by CodeUtils.setFragmentArgs; onDecoded is where a camera frame's text
// arrives (a test calls it as the camera would).
package com.uuzuche.lib_zxing.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

class CaptureFragment : Fragment() {

    private var mAnalyzeCallback: CodeUtils.AnalyzeCallback? = null

    fun setAnalyzeCallback(analyzeCallback: CodeUtils.AnalyzeCallback) {
        mAnalyzeCallback = analyzeCallback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(requireArguments().getInt(CodeUtils.LAYOUT_ID), container, false)
    }

    /**
     * The decoded text of a frame, or null when the frame could not be decoded.
     */
    fun onDecoded(result: String?) {
        if (result == null) {
            mAnalyzeCallback?.onAnalyzeFailed()
        } else {
            mAnalyzeCallback?.onAnalyzeSuccess(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), result)
        }
    }
}
