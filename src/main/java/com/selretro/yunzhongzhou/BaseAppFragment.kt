/*
 * Base for tab fragments. It inflates the layout id a subclass returns and uses a flag so that
 * bindEvent runs only once. Calls to the loading dialog go to the host screen. The host is
 * captured in onAttach and cast to BaseAppActivity on each dialog call, so these calls throw under
 * any other activity.
 */
package com.selretro.yunzhongzhou

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

/**
 * A tab of MainActivity: the view comes from initView, bindEvent runs once per instance (it
 * registers EventBus), then initData.
 */
abstract class BaseAppFragment : Fragment() {

    lateinit var mContext: Activity

    /**
     * Lives as long as the fragment instance, so when the view is rebuilt, initData runs again but
     * bindEvent does not.
     */
    private var mBound = false

    abstract fun initView(): Int

    abstract fun bindEvent()

    abstract fun initData()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws if the host is not an Activity. Reading mContext before attach throws, because a
        // lateinit is unset until then.
        mContext = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(initView(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!mBound) {
            mBound = true
            bindEvent()
        }
        initData()
    }

    /**
     * The tabs share their screen's progress dialog.
     */
    fun showLoadingProgress(text: String) {
        (mContext as BaseAppActivity).showLoadingProgress(text)
    }

    fun cancelLoadingProgress() {
        (mContext as BaseAppActivity).cancelLoadingProgress()
    }

    /**
     * Enables pull-to-refresh and load-more separately on the given layout.
     */
    fun refreshStyle(layout: TwinklingRefreshLayout, context: Context, refresh: Boolean, loadMore: Boolean) {
        layout.setEnableRefresh(refresh)
        layout.setEnableLoadmore(loadMore)
    }
}
