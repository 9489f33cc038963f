package com.selretro.yunzhongzhou

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

import shopserver.ShopServer

import java.net.URI

/**
 * Each test gets a freshly seeded shop server at the app's server_url, and the screens it
 * opens are destroyed afterwards, so no EventBus subscriber outlives its test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ShopHarness {

    lateinit var server: ShopServer
    private val mControllers = mutableListOf<ActivityController<*>>()

    @Before
    fun startServer() {
        val app = RuntimeEnvironment.getApplication()
        server = ShopServer(URI(app.getString(R.string.server_url)).port)
        server.start()
    }

    @After
    fun stopServer() {
        mControllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        server.stop()
    }

    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(cls, intent?.setClass(RuntimeEnvironment.getApplication(), cls))
        mControllers.add(controller)
        return controller.setup().get()
    }

    /** Runs the main looper until the condition holds (the replies come from other threads). */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("timed out")
            Thread.sleep(10)
        }
    }

    fun waitForToast(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Row [i] of the list, laid out first. */
    fun row(rv: RecyclerView, i: Int): View {
        val spec = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)
        rv.measure(spec, spec)
        rv.layout(0, 0, 4000, 4000)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Gives the device a location fix at [lng], [lat]. */
    fun locateAt(lng: Double, lat: Double) {
        val fix = Location(LocationManager.GPS_PROVIDER)
        fix.longitude = lng
        fix.latitude = lat
        fix.time = System.currentTimeMillis()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(fix)
    }

    fun started(activity: Activity): Intent = shadowOf(activity).nextStartedActivity
}
