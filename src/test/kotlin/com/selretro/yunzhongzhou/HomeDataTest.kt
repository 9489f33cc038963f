/*
 * Tests the home data on MainActivity and the screens it opens. It also defines helpers that other
 * tests share: opened waits for a started screen, text reads a TextView, strings collects an
 * intent's extras, and personal finds the personal tab.
 */
package com.selretro.yunzhongzhou

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.selretro.yunzhongzhou.activity.GoldCountActivity
import com.selretro.yunzhongzhou.activity.ProductDetailsActivity
import com.selretro.yunzhongzhou.fragment.PersonalFragment

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

import shopserver.Notice

/** Waits for [a] to start a screen, checks it is [cls] and returns its intent. */
internal fun ShopHarness.opened(a: Activity, cls: Class<*>): Intent {
    var i: Intent? = null
    // nextStartedActivity removes the intent it returns, so the loop keeps the first non-null one
    // and the wait ends there.
    waitFor { i = shadowOf(a).nextStartedActivity; i != null }
    assertEquals(cls.name, i!!.component!!.className)
    return i!!
}

internal fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/**
 * Every extra is read with getString, so an extra that is not a string maps to null.
 */
internal fun Intent.strings() = extras!!.let { e -> e.keySet().associateWith { e.getString(it) } }

internal fun MainActivity.personal() = supportFragmentManager.fragments.filterIsInstance<PersonalFragment>().single()

class HomeDataTest : ShopHarness() {

    @Test
    fun marqueeJoinsServerNotices() {
        server.data.notices = mutableListOf(Notice(1, "a"), Notice(2, "b"))
        val a = open(MainActivity::class.java)
        // Each notice becomes its id, a dot and a space, its text, and five spaces; two notices
        // therefore give the string waited for here.
        waitFor { a.window.decorView.text(R.id.tvMarquee) == "1. a     2. b     " }
    }

    @Test
    fun foodAndMemberTabsListAndOpenGoods() {
        val a = open(MainActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.mRecyclerView)
        for ((tab, category) in listOf(1 to "food", 2 to "member")) {
            val goods = server.data.goods.filter { it.category == category }
            a.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(tab)!!.select()
            waitFor { rv.adapter!!.itemCount == goods.size }
            assertEquals(goods.map { it.name }, goods.indices.map { row(rv, it).text(R.id.tvName) })
            // The second row is tapped, so the extra must be goods[1].id.
            click(row(rv, 1))
            assertEquals(goods[1].id, opened(a, ProductDetailsActivity::class.java).getStringExtra("goodId"))
        }
    }

    @Test
    fun signInRewardsAndReloadsOnceADay() {
        val a = open(MainActivity::class.java)
        val gold = a.personal().requireView()
        // The balance starts at 120. A sign-in adds 5, which the dialog reports; a second tap on
        // the same day only toasts.
        waitFor { gold.text(R.id.tvJinB) == "120" }
        click(a.findViewById(R.id.ivRedEnvelope))
        waitFor { gold.text(R.id.tvJinB) == "125" }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("恭喜获得5金豆", shadowOf(dialog).message)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitForToast("领取成功")
        click(a.findViewById(R.id.ivRedEnvelope))
        waitForToast("今日已签到")
    }

    @Test
    fun goldBalanceOpensWithFreshMoney() {
        val a = open(MainActivity::class.java)
        // The money changes only after the screen has opened, so the extra must carry a value read
        // from the server after that point.
        server.data.user.money = "66.60"
        click(a.findViewById(R.id.tvJinB))
        assertEquals(mapOf("type" to "1", "money" to "66.60"), opened(a, GoldCountActivity::class.java).strings())
    }
}
