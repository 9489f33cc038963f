/*
 * Drives the payment screens against the seeded shop server and checks which dialog, toast or next
 * screen each pay answer leads to. PayTask answers 6001 unless setNextResultStatus picked a
 * status, and that choice is used up by one payV2 call. A WeChat answer comes from opening
 * WXPayEntryActivity with the intent the pay request started. Every helper waits on the main
 * looper, so each step starts only after the previous reply is handled. State is shared through
 * server.data and Robolectric's records of toasts and started screens.
 */
package com.selretro.yunzhongzhou

import android.app.AlertDialog
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.selretro.yunzhongzhou.activity.BusinessActivitiesActivity
import com.selretro.yunzhongzhou.activity.MerchantsSettledActivity
import com.selretro.yunzhongzhou.activity.MyOrderActivity
import com.selretro.yunzhongzhou.activity.PaySuccessActivity
import com.selretro.yunzhongzhou.activity.SecondActivity
import com.selretro.yunzhongzhou.adapter.MyOrderAdapter
import com.selretro.yunzhongzhou.bean.EventBean
import com.selretro.yunzhongzhou.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Paying: the merchant deposit, shop activities and unpaid orders, by balance, Alipay or WeChat. */
class PaymentTest : ShopHarness() {

    /** A payment answer a failed test left unused goes back to unpaid. */
    @After
    fun unpaid() {
        // A test that fails before paying leaves its chosen status pending. payV2 only clears the
        // status when it runs, so it is reset here.
        PayTask.setNextResultStatus("6001")
        WXAPIFactory.setNextErrCode(-2)
    }

    /**
     * Clearing after the match means a later wait for the same text needs a new toast.
     */
    private fun toast(text: String) {
        waitForToast(text)
        ShadowToast.reset()
    }

    /** Waits for the dialog showing [text] and presses [button]. */
    private fun answer(text: String, button: Int) {
        // A dismissed dialog stays the latest one until another appears. Requiring isShowing and
        // the exact message stops a stale dialog from an earlier step from matching.
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.let { it.isShowing && shadowOf(it).message == text } == true }
        // click idles the main looper, so the button's handler has run when this returns.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(button))
    }

    /** The next screen started anywhere, which must be [cls]. */
    private fun next(cls: Class<*>): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so the lambda keeps it. A second call
        // would give the screen started after it.
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { intent = it } != null }
        // Only the earliest unread start is checked, so any other screen started before cls fails
        // the test.
        assertEquals(cls.name, intent!!.component!!.className)
        return intent!!
    }

    /** Plays WeChat: opens its result screen with the intent the pay request started. */
    private fun weChat() {
        // next both waits for the pay request's start and checks it targeted WXPayEntryActivity.
        // That screen is then opened with the extras the app put in the intent.
        open(WXPayEntryActivity::class.java, next(WXPayEntryActivity::class.java))
    }

    /**
     * These extras are the ones a scanned activity code carries. With id 2, shopActivityPayment
     * gets 报名成功 without any pay answer.
     */
    private fun shopActivity(id: String) = open(BusinessActivitiesActivity::class.java, Intent()
        .putExtra("activity_id", id).putExtra("shop_id", "18").putExtra("title", "品鉴会")
        .putExtra("shop_title", "小明便利店").putExtra("shop_title_img", "/img/activity1.png"))

    private fun orders() = open(MyOrderActivity::class.java, Intent().putExtra("type", 1))
        .findViewById<RecyclerView>(R.id.mRecyclerView)

    private fun count(rv: RecyclerView) = rv.adapter!!.itemCount

    /** Taps 立即付款 on the row of order [id] and confirms. */
    private fun pay(rv: RecyclerView, id: Int) {
        val adapter = rv.adapter as MyOrderAdapter
        // The row is found by order id because rows drop out as orders are paid. first throws if
        // the order is no longer listed.
        val position = (0 until adapter.itemCount).first { adapter.getItem(it).id == id }
        // row lays the list out first, so the holder for that position exists.
        click(row(rv, position).findViewById(R.id.tvPay))
        answer("确定立即支付？", AlertDialog.BUTTON_POSITIVE)
    }

    @Test
    fun merchantSettleInByState() {
        val main = open(MainActivity::class.java)
        val merchant = server.data.merchant
        val settle = { click(main.findViewById(R.id.tvMerchantsSettled)) }
        // With apply 0 the button opens the settle-in form and passes the 500 deposit.
        merchant.apply = "0"
        settle()
        assertEquals("500", next(MerchantsSettledActivity::class.java).getStringExtra("cash_deposit"))
        // apply 1 with is_pay 1 gets the already-settled dialog. With is_pay 0 it gets the deposit
        // dialog, where Cancel toasts and OK starts a WeChat payment.
        merchant.apply = "1"
        merchant.is_pay = "1"
        settle()
        answer("您已入驻成功", AlertDialog.BUTTON_POSITIVE)
        merchant.is_pay = "0"
        settle()
        answer("支付押金500元", AlertDialog.BUTTON_NEGATIVE)
        toast("用户已取消支付")
        settle()
        answer("支付押金500元", AlertDialog.BUTTON_POSITIVE)
        weChat()
        toast("用户取消支付")
    }

    @Test
    fun shopActivityPayment() {
        val scanner = open(SecondActivity::class.java, Intent().putExtra("type", "payment"))
        val screen = shopActivity("1")
        // Opening the activity screen finishes the scanner that led to it.
        assertTrue(scanner.isFinishing)
        assertEquals("小明便利店", screen.findViewById<TextView>(R.id.tvName).text)
        assertEquals("品鉴会", screen.findViewById<TextView>(R.id.tvActivity).text)
        waitFor { screen.findViewById<ImageView>(R.id.ivImg).drawable != null }
        // No status is set yet, so payV2 answers 6001 and the screen toasts a cancel.
        click(screen.findViewById(R.id.tvAliPay))
        toast("用户已取消支付")
        click(screen.findViewById(R.id.tvWxPay))
        weChat()
        toast("用户取消支付")
        // The status 9000 is used once: this tap pays, and a later one would get 6001 again.
        PayTask.setNextResultStatus("9000")
        click(screen.findViewById(R.id.tvAliPay))
        val paid = next(PaySuccessActivity::class.java)
        // The image path is prefixed with the server's base for the success screen.
        assertEquals(listOf("小明便利店 周末品鉴会", "20.00", "http://app.example/img/activity1.png"),
            listOf("name", "price", "url").map { paid.getStringExtra(it) })
        assertTrue(screen.isFinishing)

        val free = shopActivity("2")
        click(free.findViewById(R.id.tvWxPay))
        toast("报名成功")
        assertTrue(free.isFinishing)
    }

    @Test
    fun payUnpaidOrders() {
        // The order costs more than 50.00, so the balance payment is refused. Starting from 100.00
        // and ending at 40.10 means 59.90 was taken.
        server.data.user.money = "50.00"
        val rv = orders()
        waitFor { count(rv) == 3 }
        pay(rv, 1)
        toast("余额不足")
        server.data.user.money = "100.00"
        pay(rv, 1)
        toast("支付成功")
        waitFor { count(rv) == 2 }
        assertEquals(2, server.data.orders[0].status)
        assertEquals("40.10", server.data.user.money)
        // Order 2 goes to Alipay and order 3 to WeChat, as the answers each gets show.
        pay(rv, 2)
        toast("用户已取消支付")
        pay(rv, 3)
        weChat()
        toast("用户取消支付")
        PayTask.setNextResultStatus("9000")
        // payV2 never reaches the server, so an order is marked paid there directly. The reload
        // after 支付成功 then lists one row.
        server.data.orders[2].status = 2
        pay(rv, 2)
        toast("支付成功")
        waitFor { count(rv) == 1 }
    }

    @Test
    fun payTypesFourAndFiveGoToWeChatAndAlipay() {
        // These pay_type values send order 2 to Alipay and order 3 to WeChat. For WeChat, only the
        // start of the pay screen is checked.
        server.data.orders[1].pay_type = 5
        server.data.orders[2].pay_type = 4
        val rv = orders()
        waitFor { count(rv) == 3 }
        pay(rv, 2)
        toast("用户已取消支付")
        pay(rv, 3)
        next(WXPayEntryActivity::class.java)
    }

    /** Posts WeChat's result [code]; the screen registered last shows the latest toast. */
    private fun post(result: Pair<String, String?>) {
        // Resetting first makes a code that shows no toast read as null rather than an earlier
        // text.
        ShadowToast.reset()
        EventBus.getDefault().post(EventBean(33, result.first))
        // The toast is read without idling the looper, so the subscriber must show it during post
        // itself.
        assertEquals(result.second, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun weChatResultCodes() {
        val rv = orders()
        waitFor { count(rv) == 3 }
        // The order is marked paid on the server before code 0, so the reload that 支付成功 starts
        // drops a row.
        server.data.orders[0].status = 2
        // Code 7 shows no toast.
        val unpaid = listOf("-1" to "支付失败", "-2" to "用户取消支付", "7" to null)
        unpaid.forEach { post(it) }
        post("0" to "支付成功")
        waitFor { count(rv) == 2 }
        val screen = shopActivity("1")
        // With the activity screen open as well, code 0 here opens the success screen and finishes
        // the activity screen.
        unpaid.forEach { post(it) }
        post("0" to "支付成功")
        next(PaySuccessActivity::class.java)
        assertTrue(screen.isFinishing)
    }
}
