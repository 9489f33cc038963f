package com.selretro.yunzhongzhou.imp

/**
 * The answer to a model request, always on the main thread.
 */
interface BaseCallback<T> {
    fun onSuccess(result: T)
    fun onError(message: String)
}
