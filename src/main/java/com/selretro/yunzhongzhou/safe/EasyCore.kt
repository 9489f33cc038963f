package com.selretro.yunzhongzhou.safe

import android.app.Application
import android.content.Context

/**
 * Holds the Application context for the classes that have no context of their own. App sets it
 * at start.
 */
object EasyCore {

    private lateinit var mApplication: Application

    fun init(application: Application) {
        mApplication = application
    }

    @JvmStatic
    fun getApplicationContext(): Context {
        return mApplication
    }
}
