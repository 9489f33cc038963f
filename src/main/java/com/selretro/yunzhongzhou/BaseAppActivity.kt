package com.selretro.yunzhongzhou

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.selretro.yunzhongzhou.manager.ActivityStackManager

/**
 * Every screen: onCreate sets the layout from initView, then runs initStatusBar, initData and
 * bindEvent in that order. Replies to requests started in initData arrive later, on the main
 * thread.
 */
abstract class BaseAppActivity : AppCompatActivity() {

    lateinit var mContext: Activity

    private var mProgressDialog: Dialog? = null
    private var mProgressText: TextView? = null

    abstract fun initView(): Int

    abstract fun initStatusBar()

    abstract fun initData()

    abstract fun bindEvent(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        ActivityStackManager.getInstances().add(this)
        setContentView(initView())
        initStatusBar()
        initData()
        bindEvent(savedInstanceState)
    }

    /**
     * A transparent status bar over the top of the screen, for screens whose header is an image.
     * The content keeps clear of the bar.
     */
    fun statusBarColorForImageView() {
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        findViewById<ViewGroup>(android.R.id.content).getChildAt(0)?.fitsSystemWindows = true
    }

    /**
     * One progress dialog per screen: a second call only changes its text.
     */
    fun showLoadingProgress(text: String) {
        if (mProgressDialog == null) {
            mProgressText = TextView(this)
            val layout = LinearLayout(this)
            layout.setPadding(48, 48, 48, 48)
            layout.addView(ProgressBar(this))
            layout.addView(mProgressText)
            mProgressDialog = Dialog(this)
            mProgressDialog?.setContentView(layout)
            mProgressDialog?.setCancelable(false)
        }
        mProgressText?.text = text
        mProgressDialog?.show()
    }

    fun cancelLoadingProgress() {
        mProgressDialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelLoadingProgress()
        ActivityStackManager.getInstances().remove(this)
    }
}
