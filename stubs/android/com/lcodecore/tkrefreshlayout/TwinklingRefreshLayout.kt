// Stand-in for the pull-to-refresh library: a layout around one scrolling child. Pulling down
// when the child is at its top calls onRefresh, pulling up at its bottom calls onLoadMore, each
// only while enabled.
package com.lcodecore.tkrefreshlayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

class TwinklingRefreshLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var mListener: RefreshListenerAdapter? = null
    private var mEnableRefresh = true
    private var mEnableLoadmore = true
    private var mFloatRefresh = false
    private var mDownY = 0f
    private val mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop

    fun setOnRefreshListener(listener: RefreshListenerAdapter) {
        mListener = listener
    }

    fun setEnableRefresh(enable: Boolean) {
        mEnableRefresh = enable
    }

    fun setEnableLoadmore(enable: Boolean) {
        mEnableLoadmore = enable
    }

    /** The refresh header floats over the content instead of pushing it down. */
    fun setFloatRefresh(floatRefresh: Boolean) {
        mFloatRefresh = floatRefresh
    }

    fun finishRefreshing() {
    }

    fun finishLoadmore() {
    }

    private fun pull(event: MotionEvent): Int {
        val dy = event.y - mDownY
        val child = getChildAt(0) ?: return 0
        return when {
            mEnableRefresh && dy > mTouchSlop && !child.canScrollVertically(-1) -> 1
            mEnableLoadmore && dy < -mTouchSlop && !child.canScrollVertically(1) -> -1
            else -> 0
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            mDownY = event.y
        }
        return event.action == MotionEvent.ACTION_MOVE && pull(event) != 0
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            when (pull(event)) {
                1 -> mListener?.onRefresh(this)
                -1 -> mListener?.onLoadMore(this)
            }
        }
        return true
    }
}
