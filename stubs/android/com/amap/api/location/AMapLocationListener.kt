// Stand-in for AMap's location SDK: receives the answer of AMapLocationClient.
package com.amap.api.location

interface AMapLocationListener {
    fun onLocationChanged(location: AMapLocation?)
}
