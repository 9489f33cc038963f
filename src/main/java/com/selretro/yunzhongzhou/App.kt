/*
 * Process-wide setup: when the application is created, it hands itself to EasyCore.init.
 */
package com.selretro.yunzhongzhou

import android.app.Application

import com.selretro.yunzhongzhou.safe.EasyCore

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        EasyCore.init(this)
    }
}
