/*
 * Checks the personal tab of MainActivity against the seeded shop server: the user fields it shows
 * and saves, the screens its rows open, reloading by pull and by event, the order badges and the
 * merchant centre entry. personal() must run first in each test, because it sets a and v for the
 * other helpers. It also waits until the phone number shows, so later checks see loaded data. One
 * test swaps the server for a bare one, and then for none, to see how the badges treat partial and
 * failed replies.
 */
package com.selretro.yunzhongzhou

import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.lifecycle.Lifecycle

import com.selretro.yunzhongzhou.activity.GoldCountActivity
import com.selretro.yunzhongzhou.activity.IntegralMallActivity
import com.selretro.yunzhongzhou.activity.MerchantCenterActivity
import com.selretro.yunzhongzhou.activity.MyDataActivity
import com.selretro.yunzhongzhou.bean.EventBean
import com.selretro.yunzhongzhou.manager.SharedPreferencesManager

import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test

import q.rorbin.badgeview.QBadgeView
import shopserver.MerchantInfo

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI

class PersonalFragmentTest : ShopHarness() {

    /**
     * a and v are set by personal(). Reading them before it runs throws.
     */
    private lateinit var a: MainActivity
    private lateinit var v: View

    /** MainActivity on the personal tab, user info loaded. */
    private fun personal() {
        a = open(MainActivity::class.java)
        // The view is taken before switching tabs. requireView throws if the fragment has none
        // yet.
        v = a.personal().requireView()
        click(a.findViewById(R.id.tvPersonal))
        // A filled phone field shows the user-info reply has been applied.
        waitFor { v.text(R.id.tvPhone) == server.data.user.tel }
    }

    /** Taps [id]; the extras of the [cls] screen it opens. */
    private fun extras(id: Int, cls: Class<*>) = click(v.findViewById(id)).let { opened(a, cls).strings() }

    @Test
    fun showsUserOpensRowsAndReloads() {
        val u = server.data.user
        // A data URI, so the avatar loads without a network fetch.
        u.headimgurl = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"
        personal()
        assertEquals(listOf("邀请码：" + u.invite_code, u.gold, u.money, u.coupon_count),
            listOf(R.id.tvInviteCode, R.id.tvJinB, R.id.tvJInD, R.id.tvYinD).map { v.text(it) })
        // Loading the user also stores the bank details in SharedPreferences under these keys.
        assertEquals(listOf(u.bank, u.bank_id, u.bank_tel, u.bank_name),
            listOf("bank", "bankId", "bankTel", "bankName").map { SharedPreferencesManager.loadString(it, "") })
        // The server's picture, cropped to the view (the default is larger).
        val avatar = v.findViewById<ImageView>(R.id.ivAvatar)
        // The bitmap width matching the view width shows the loaded picture was scaled to the
        // view.
        waitFor { (avatar.drawable as? BitmapDrawable)?.bitmap?.width == avatar.width }

        // Type 0 opens the gold count with the gold balance, and type 1 opens it with the money
        // balance.
        assertEquals(mapOf("type" to "0", "money" to u.gold), extras(R.id.llJinB, GoldCountActivity::class.java))
        assertEquals(mapOf("type" to "1", "money" to u.money), extras(R.id.llJinD, GoldCountActivity::class.java))
        assertEquals(mapOf("nickname" to u.nickname, "phone" to u.tel, "gold" to u.gold),
            extras(R.id.llintegralMall, IntegralMallActivity::class.java))
        assertEquals(mapOf("nickname" to u.nickname, "headimgurl" to u.headimgurl, "birthday" to u.birthday,
            "sex" to u.sex, "true_name" to u.true_name), extras(R.id.llMyData, MyDataActivity::class.java))

        // The value changes only on the server, so the tab shows it only after a reload.
        u.gold = "130"
        // Drag down: DOWN, MOVE, UP.
        listOf(0 to 10f, 2 to 300f, 1 to 300f).forEach {
            // Actions 0, 2 and 1 are DOWN, MOVE and UP. DOWN records y 10. On UP, 300 − 10 = 290
            // is past the touch slop with the child at its top, so onRefresh runs.
            v.findViewById<View>(R.id.refreshView).dispatchTouchEvent(MotionEvent.obtain(0, 0, it.first, 0f, it.second, 0))
        }
        waitFor { v.text(R.id.tvJinB) == "130" }
        SharedPreferencesManager.putString("integral", "88")
        // This event makes the tab show the integral preference, here 88. It is checked with no
        // wait, so the update happens during post.
        EventBus.getDefault().post(EventBean(90010, ""))
        assertEquals("88", v.text(R.id.tvJinB))
    }

    @Test
    fun orderBadgesShowCountsAndSurviveFailure() {
        // One order's status moves from 4 to 2, so the badges read 3, 2, 1 and empty.
        server.data.orders.first { it.status == 4 }.status = 2
        personal()
        val badges = listOf(R.id.llDaiFuKuan, R.id.llDaiFaHuo, R.id.llDaiShouHuo, R.id.llYiShouHuo).map {
            // Each row must hold exactly one QBadgeView among its direct children, or single()
            // fails.
            v.findViewById<ViewGroup>(it).run { (0 until childCount).map(::getChildAt) }.filterIsInstance<QBadgeView>().single()
        }
        // A hidden badge reads as empty text, so a zero count and no badge look the same.
        val shown = { badges.map { if (it.isShown) it.text.toString() else "" } }
        val counts = listOf("3", "2", "1", "")
        waitFor { shown() == counts }
        val resume = {
            listOf(Lifecycle.State.STARTED, Lifecycle.State.RESUMED).forEach {
                // Stepping down to STARTED and back to RESUMED makes the tab ask for the counts
                // again.
                a.supportFragmentManager.beginTransaction().setMaxLifecycle(a.personal(), it).commitNow()
            }
        }
        // A reply that lacks some counts changes only the badges it has numbers for.
        server.stop()
        // It uses the server_url port, freed by stopping the seeded server, so the app reaches it
        // unchanged.
        val partial = HttpServer.create(InetSocketAddress("127.0.0.1", URI(a.getString(R.string.server_url)).port), 0)
        partial.createContext("/") { ex ->
            val body = """{"code":1,"data":{"s1":5}}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        partial.start()
        resume()
        val partialCounts = listOf("5", "2", "1", "")
        waitFor { shown()[0] == "5" }
        assertEquals(partialCounts, shown())
        partial.stop(0)
        resume()
        // With no server the reload fails. About half a second of idling gives the failed request
        // time to return before the badges are checked again.
        repeat(50) { waitFor { true }; Thread.sleep(10) }
        assertEquals(partialCounts, shown())
    }

    @Test
    fun merchantCentreOpensOrToasts() {
        personal()
        // Reads every declared field of the seeded MerchantInfo by reflection, so the expected
        // extras follow that class's field names.
        val info = MerchantInfo::class.java.declaredFields.associate { it.isAccessible = true; it.name to it.get(server.data.merchantInfo) }
        assertEquals(info, extras(R.id.llMerchantCenter, MerchantCenterActivity::class.java))
        // apply 0 makes the row toast instead of opening the merchant centre.
        server.data.merchant.apply = "0"
        click(v.findViewById(R.id.llMerchantCenter))
        waitForToast("您还不是商户")
    }
}
