// Stand-in for AMap's location SDK: how AMapLocationClient is asked to locate. The stand-in
// always answers once with the newest known position, so it keeps these only as given.
package com.amap.api.location

class AMapLocationClientOption {

    enum class AMapLocationMode {
        Hight_Accuracy
    }

    private var mMode = AMapLocationMode.Hight_Accuracy
    private var mOnceLocation = false
    private var mOnceLocationLatest = false
    private var mLocationCacheEnable = true

    fun setLocationMode(mode: AMapLocationMode) {
        mMode = mode
    }

    fun setOnceLocation(once: Boolean) {
        mOnceLocation = once
    }

    fun setOnceLocationLatest(latest: Boolean) {
        mOnceLocationLatest = latest
    }

    fun setLocationCacheEnable(enable: Boolean) {
        mLocationCacheEnable = enable
    }
}
