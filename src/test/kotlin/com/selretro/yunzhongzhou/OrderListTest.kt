/*
 * Tests the order lists of MyOrderActivity and JinDouOrderActivity against the harness server. It
 * checks which buttons each status shows, that cancel and receipt move an order to a new status,
 * and that rows and buttons start the detail, returns and evaluation screens with the order's
 * data. It also checks that event 90008 reloads, with orders changed on the server between steps.
 */
package com.selretro.yunzhongzhou

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.selretro.yunzhongzhou.activity.JinDouOrderActivity
import com.selretro.yunzhongzhou.activity.MyOrderActivity
import com.selretro.yunzhongzhou.adapter.MyOrderAdapter
import com.selretro.yunzhongzhou.bean.EventBean

import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog

import shopserver.Order

class OrderListTest : ShopHarness() {

    private fun rv(a: Activity) = a.findViewById<RecyclerView>(R.id.mRecyclerView)
    private fun list(a: Activity) = (rv(a).adapter as MyOrderAdapter).list
    private fun ids(a: Activity) = list(a).map { it.id }
    private fun tabs(a: Activity) = a.findViewById<TabLayout>(R.id.mTabLayout)

    /** Row [i] laid out, or its view [id]. */
    private fun row(a: Activity, i: Int, id: Int = 0): View = row(rv(a), i).let { if (id == 0) it else it.findViewById(id) }

    /** Taps row [i]'s button [id], confirms; waits for a reload or [toast]. */
    private fun confirm(a: Activity, i: Int, id: Int, toast: String? = null) {
        // The old list reference lets the wait pass once the adapter holds a new list object after
        // the reload.
        val old = list(a)
        click(row(a, i, id))
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        if (toast == null) waitFor { list(a) !== old } else waitForToast(toast)
    }

    private fun myOrders(type: Int) = open(MyOrderActivity::class.java, Intent().putExtra("type", type))

    /** The started screen's name and extras [keys]. */
    private fun extras(a: Activity, vararg keys: String) =
        started(a).let { i -> listOf(i.component!!.className.substringAfterLast('.')) + keys.map { i.getStringExtra(it) } }

    private fun event(a: Activity, expected: List<Int>) {
        EventBus.getDefault().post(EventBean(90008, ""))
        waitFor { ids(a) == expected }
    }

    @Test
    fun myOrders() {
        val a = myOrders(0)
        waitFor { ids(a) == listOf(7, 6, 5, 4, 3, 2, 1) }
        // Shown buttons (cancel, pay, receipt, returns, evaluation) for status 9, 4, 3, 2, 1.
        val buttons = listOf(R.id.tvCancel, R.id.tvPay, R.id.tvConfirmReceipt, R.id.tvReturns, R.id.tvEvaluation)
        // Rows 0 to 4 hold statuses 9, 4, 3, 2 and 1, with x marking a visible button. Only status
        // 4 offers returns and evaluation, status 3 offers receipt, and status 1 offers cancel and
        // pay.
        assertEquals(listOf("-----", "---xx", "--x--", "-----", "xx---"),
            (0..4).map { i -> buttons.joinToString("") { if (row(a, i, it).visibility == View.VISIBLE) "x" else "-" } })
        // Cancelling row 6, order 1, sets its status to 9; confirming receipt on row 2, at status
        // 3, sets it to 4.
        confirm(a, 6, R.id.tvCancel)
        confirm(a, 2, R.id.tvConfirmReceipt)
        assertEquals(listOf(9, 4), listOf(list(a)[6].status, list(a)[2].status))

        click(row(a, 0))
        assertEquals(listOf("OrderDetailsActivity", "7"), extras(a, "id"))
        val img = "http://shop.example/img/goods4.png"
        click(row(a, 1, R.id.tvReturns))
        assertEquals(listOf("OrderReturnsActivity", "6", "O202612010006", "399.00", img), extras(a, "id", "orderno", "orderprice", "good_imgs"))
        click(row(a, 1, R.id.tvEvaluation))
        assertEquals(listOf("OrderEvaluationActivity", "6", "O202612010006", img), extras(a, "id", "orderno", "good_imgs"))

        // Order 7 is removed only on the server; the screen drops it only after the event makes it
        // fetch again.
        server.data.orders.removeIf { it.id == 7 }
        event(a, listOf(6, 5, 4, 3, 2, 1))
    }

    @Test
    fun tabsFilterAndRefusal() {
        server.data.orders.add(Order(id = 10, status = 3, order_type = "1"))
        // expected[t - 1] is the list for tab t. Order 10 has order_type 1, so it stays out of
        // these normal tabs.
        val expected = listOf(listOf(3, 2, 1), listOf(4), listOf(5), listOf(6))
        for (t in 4 downTo 1) {
            val a = myOrders(t)
            assertEquals(t, tabs(a).selectedTabPosition)
            waitFor { ids(a) == expected[t - 1] }
            if (t == 1) {
                // Order 1 is deleted on the server while still listed, so the cancel is refused
                // with a toast and the list is unchanged.
                server.data.orders.removeIf { it.id == 1 }
                confirm(a, 2, R.id.tvCancel, "订单不存在")
                assertEquals(listOf(3, 2, 1), ids(a))
            }
        }
    }

    @Test
    fun goldBeanOrders() {
        // Order 10 is a gold-bean order, so this screen's first tab lists orders 10, 9 and 8.
        server.data.orders.add(Order(id = 10, status = 3, order_type = "1"))
        val a = open(JinDouOrderActivity::class.java)
        assertEquals("金豆订单", a.findViewById<TextView>(R.id.tvTitle).text)
        assertEquals(0, tabs(a).selectedTabPosition)
        waitFor { ids(a) == listOf(10, 9, 8) }
        confirm(a, 2, R.id.tvCancel)
        assertEquals(9, list(a)[2].status)

        tabs(a).getTabAt(3)!!.select()
        waitFor { ids(a) == listOf(10) }
        // Receipt on tab 3's only order empties that tab. Setting order 9 back to status 3 and
        // posting the event brings it in.
        confirm(a, 0, R.id.tvConfirmReceipt)
        assertEquals(listOf<Int>(), ids(a))
        server.data.orders.first { it.id == 9 }.status = 3
        event(a, listOf(9))
    }
}
