package com.selretro.yunzhongzhou

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.junit.Test

/**
 * The README's start command (not part of `mvn test`): opens MainActivity against the shop
 * server replacement, with the device somewhere in the seeded stores' city, and prints the
 * texts the home screen shows.
 */
class StartApp : ShopHarness() {

    @Test
    fun showHomeScreen() {
        locateAt(server.data.stores[0].lng, server.data.stores[0].lat)

        val home = open(MainActivity::class.java).findViewById<View>(R.id.fl_container)
        waitFor { (home.findViewById<RecyclerView>(R.id.mRecyclerView).adapter?.itemCount ?: 0) > 0 }
        home.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        home.layout(0, 0, 720, 2400)
        println("---- home screen ----")
        printTexts(home)
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
