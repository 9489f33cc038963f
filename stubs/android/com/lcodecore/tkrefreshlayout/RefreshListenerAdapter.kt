// Stand-in for the pull-to-refresh library: what TwinklingRefreshLayout calls on a pull.
package com.lcodecore.tkrefreshlayout

abstract class RefreshListenerAdapter {

    open fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
    }

    open fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
    }
}
