// Stand-in for AMap's location SDK (a device and a server): answers once, on the main thread,
// with the newest last known position of Android's LocationManager (error code 0), or with
// ERROR_CODE_FAILURE_LOCATION when no provider has one or the app may not read it.
package com.amap.api.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper

class AMapLocationClient(private val context: Context) {

    private var mListener: AMapLocationListener? = null
    private var mOption = AMapLocationClientOption()

    fun setLocationListener(listener: AMapLocationListener) {
        mListener = listener
    }

    fun setLocationOption(option: AMapLocationClientOption?) {
        mOption = option ?: AMapLocationClientOption()
    }

    fun startLocation() {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val last: Location? = try {
            manager.allProviders.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
        val location = AMapLocation(last?.provider ?: LocationManager.GPS_PROVIDER)
        if (last != null) {
            location.set(last)
        } else {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION)
        }
        Handler(Looper.getMainLooper()).post { mListener?.onLocationChanged(location) }
    }

    /** Releases the listener: a pending answer is dropped. */
    fun onDestroy() {
        mListener = null
    }
}
