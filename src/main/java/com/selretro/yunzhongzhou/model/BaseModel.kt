package com.selretro.yunzhongzhou.model

import android.os.Handler
import android.os.Looper

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.selretro.yunzhongzhou.R
import com.selretro.yunzhongzhou.imp.BaseCallback
import com.selretro.yunzhongzhou.manager.SharedPreferencesManager
import com.selretro.yunzhongzhou.safe.EasyCore

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Posts a form to the shop server (the server_url setting) with the stored TOKEN, off the main
 * thread. A reply with code 1 is parsed into the bean; any other code, or a failed connection,
 * is an error with its message. The callback runs on the main thread.
 */
abstract class BaseModel {

    private val mHandler = Handler(Looper.getMainLooper())

    protected fun <T> post(path: String, params: Map<String, String>, clazz: Class<T>, callback: BaseCallback<T>) {
        val url = EasyCore.getApplicationContext().getString(R.string.server_url) + path
        val body = (params + ("token" to SharedPreferencesManager.loadString("TOKEN", "")))
            .map { URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8") }
            .joinToString("&")
        Thread {
            val answer: () -> Unit = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.connectTimeout = 10000
                connection.readTimeout = 10000
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                connection.outputStream.use { it.write(body.toByteArray()) }
                val json = JsonParser.parseString(connection.inputStream.bufferedReader().use { it.readText() }).asJsonObject
                if (json.get("code")?.asInt == 1) {
                    val result = Gson().fromJson(json, clazz);
                    { callback.onSuccess(result) }
                } else {
                    val message = json.get("msg")?.takeIf { it.isJsonPrimitive }?.asString ?: "";
                    { callback.onError(message) }
                }
            } catch (e: Exception) {
                { callback.onError("网络连接失败") }
            }
            mHandler.post(answer)
        }.start()
    }
}
