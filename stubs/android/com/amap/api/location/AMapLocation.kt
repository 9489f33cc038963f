// Stand-in for AMap's location SDK (a device and a server): a position with an error code,
// 0 when the position is good.
package com.amap.api.location

import android.location.Location

class AMapLocation(provider: String) : Location(provider) {

    private var mErrorCode = 0

    fun getErrorCode(): Int {
        return mErrorCode
    }

    fun setErrorCode(errorCode: Int) {
        mErrorCode = errorCode
    }

    companion object {
        /** No provider has a position. */
        const val ERROR_CODE_FAILURE_LOCATION = 12
    }
}
