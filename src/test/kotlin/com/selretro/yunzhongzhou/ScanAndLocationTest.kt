/*
 * Checks what the QR scanner screen does with decoded text in payment and collection mode, and how
 * the home screen lists nearby stores from the device location. A decode is played by handing text
 * to the screen's CaptureFragment. Text that does not fit the mode shows a toast and puts a new
 * fragment in place, while null closes the screen. The store tests set a location fix before
 * MainActivity opens. The location client reads the newest known position once when asked, and
 * reports failure when there is none.
 */
package com.selretro.yunzhongzhou

import android.app.Activity
import android.content.Intent
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.selretro.yunzhongzhou.activity.BusinessActivitiesActivity
import com.selretro.yunzhongzhou.activity.MerchantScanActivity
import com.selretro.yunzhongzhou.activity.NearbyStoresActivity
import com.selretro.yunzhongzhou.activity.SecondActivity
import com.selretro.yunzhongzhou.activity.StoreDetailsActivity
import com.selretro.yunzhongzhou.activity.UserPayActivity
import com.uuzuche.lib_zxing.activity.CaptureFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ScanAndLocationTest : ShopHarness() {

    /**
     * The type extra picks the mode, payment or collection.
     */
    private fun scanner(type: String) = open(SecondActivity::class.java, Intent().putExtra("type", type))

    private fun capture(a: SecondActivity) =
        a.supportFragmentManager.findFragmentById(R.id.fl_my_container) as CaptureFragment

    /** Plays the camera: hands [text] to the current scanner. */
    private fun decode(a: SecondActivity, text: String?) {
        capture(a).onDecoded(text)
        // A single waitFor { true } idles the main looper once, so work posted by the decode runs
        // before the checks.
        waitFor { true }
    }

    /** Asserts the next started screen is [cls] with these string extras. */
    private fun assertStarted(a: Activity, cls: Class<*>, vararg extras: Pair<String, String>) {
        // started removes the next started intent, so each call checks the following screen. It
        // throws if nothing was started.
        val i = started(a)
        assertEquals(cls.name, i.component?.className)
        extras.forEach { (k, v) -> assertEquals(v, i.getStringExtra(k)) }
    }

    /**
     * This also removes a start if one happened.
     */
    private fun assertNothingStarted(a: Activity) = assertNull(shadowOf(a).nextStartedActivity)

    /** Scanning restarts: the toast shows and a new scanner replaces the old one. */
    private fun assertRejected(a: SecondActivity, text: String, toast: String) {
        val old = capture(a)
        decode(a, text)
        assertEquals(toast, ShadowToast.getTextOfLatestToast())
        // Comparing instances shows the fragment was replaced, not reused.
        assertNotSame(old, capture(a))
        assertNothingStarted(a)
        assertFalse(a.isFinishing)
    }

    @Test
    fun paymentCodesOpenPayOrActivityScreen() {
        val a = scanner("payment")
        // pos_id and pos_token make a payment code, and activity_id makes an activity code. Every
        // field passes through unchanged as a string extra.
        decode(a, """{"pos_id":"7","pos_token":"tk","shop_title":"西湖店","shop_title_img":"/i.png"}""")
        assertStarted(a, UserPayActivity::class.java, "pos_id" to "7", "pos_token" to "tk",
            "shop_title" to "西湖店", "shop_title_img" to "/i.png")
        decode(a, """{"activity_id":"3","shop_id":"1","title":"秒杀","shop_title":"滨江店","shop_title_img":"/j.png"}""")
        assertStarted(a, BusinessActivitiesActivity::class.java, "activity_id" to "3", "shop_id" to "1",
            "title" to "秒杀", "shop_title" to "滨江店", "shop_title_img" to "/j.png")
    }

    @Test
    fun badPaymentCodesRestartScanningAndFailedDecodeCloses() {
        val a = scanner("payment")
        // Plain text and cut-off JSON both fail as payment codes. A JSON array naming activity_id
        // fails as an activity code instead.
        assertRejected(a, "hello", "收款码不正确")
        assertRejected(a, "{\"pos_token\":", "收款码不正确")
        assertRejected(a, "[\"activity_id\"]", "活动码不正确")
        // null means decoding failed, so the screen toasts and finishes instead of rescanning.
        decode(a, null)
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
    }

    @Test
    fun collectionCodeOpensMerchantScanElseRejected() {
        val a = scanner("collection")
        // In collection mode a pos_token code is rejected, while payer_token with code opens
        // MerchantScanActivity.
        assertRejected(a, """{"pos_token":"tk"}""", "付款码不正确")
        decode(a, """{"payer_token":"pt","code":"88"}""")
        assertStarted(a, MerchantScanActivity::class.java, "payer_token" to "pt", "code" to "88")
    }

    @Test
    fun nearbyStoresNearestFirstWithKm() {
        val s = server.data.stores.first { it.id == 2 }
        // Locating at store 2's own coordinates puts it first at 0.00km.
        locateAt(s.lng, s.lat)
        val main = open(MainActivity::class.java)
        val rv = main.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitFor { (rv.adapter?.itemCount ?: 0) == 3 }
        val rows = (0..2).map { row(rv, it) }
        assertEquals(listOf("滨江店", "西湖店", "余杭店"), rows.map { it.findViewById<TextView>(R.id.tvTitle).text })
        // Rows are sorted by ascending distance, shown with two decimals and km.
        assertEquals(listOf("0.00km", "10.94km", "20.30km"), rows.map { it.findViewById<TextView>(R.id.tvKm).text })

        click(rows[1])
        // The km extra holds the number without its unit.
        assertStarted(main, StoreDetailsActivity::class.java, "id" to "1", "km" to "10.94")
        click(rows[0].findViewById(R.id.tvNavigation))
        // Navigation shows this toast and starts nothing.
        assertEquals("地图试用到期，请升级商业版！", ShadowToast.getTextOfLatestToast())
        assertNothingStarted(main)

        click(main.findViewById(R.id.tvMore))
        assertStarted(main, NearbyStoresActivity::class.java)
        // On the second tab, tvMore starts nothing.
        click(main.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(1)!!.view)
        click(main.findViewById(R.id.tvMore))
        assertNothingStarted(main)
    }

    @Test
    fun noLocationFixToasts() {
        val rv = open(MainActivity::class.java).findViewById<RecyclerView>(R.id.mRecyclerView)
        // No fix was set, so the location client reports failure and the list stays empty.
        waitForToast("定位获取失败")
        assertEquals(0, rv.adapter!!.itemCount)
    }
}
