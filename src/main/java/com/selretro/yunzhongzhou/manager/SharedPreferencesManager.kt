/*
 * Keeps string settings, such as the TOKEN that BaseModel sends, in one private preferences file.
 */
package com.selretro.yunzhongzhou.manager

import android.content.Context
import android.content.SharedPreferences

import com.selretro.yunzhongzhou.safe.EasyCore

object SharedPreferencesManager {

    /**
     * A getter, not a stored field: each access reads the context from EasyCore, so EasyCore must
     * be set before the first call.
     */
    private val mPreferences: SharedPreferences
        get() = EasyCore.getApplicationContext().getSharedPreferences("yunzhongzhou", Context.MODE_PRIVATE)

    fun putString(key: String, value: String) {
        mPreferences.edit().putString(key, value).apply()
    }

    fun loadString(key: String, default: String): String {
        return mPreferences.getString(key, default) ?: default
    }
}
