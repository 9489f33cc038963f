/*
 * Robolectric tests of the after-sale list screen against the harness server. They select tabs,
 * tap row buttons, confirm the dialog, and wait until the adapter holds a new list or a toast
 * shows. Server records are changed directly between steps to steer the replies, and event 90008
 * makes the screen reload.
 */
package com.selretro.yunzhongzhou

import android.app.AlertDialog
import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.selretro.yunzhongzhou.activity.AfterServiceActivity
import com.selretro.yunzhongzhou.adapter.AfterServiceAdapter
import com.selretro.yunzhongzhou.bean.EventBean

import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class AfterServiceActivityTest : ShopHarness() {

    private lateinit var a: AfterServiceActivity
    private val rv get() = a.findViewById<RecyclerView>(R.id.mRecyclerView)
    private fun list() = (rv.adapter as AfterServiceAdapter).list
    private fun ids() = list().map { it.id }
    private fun record(id: Int) = server.data.records.firstOrNull { it.id == id }
    private fun tab(i: Int) = a.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(i)!!.select()

    private fun row(i: Int, id: Int = 0): View = row(rv, i).let { if (id == 0) it else it.findViewById(id) }

    /** Taps row 0's button [id], types [text] if asked, confirms; waits for a reload or [toast]. */
    private fun act(id: Int, text: String = "", toast: String? = null) {
        // The old list reference lets the wait tell that a reload happened: it passes once the
        // adapter holds a different list object, even one with equal contents.
        val old = list()
        click(row(0, id))
        val d = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(d).view as? EditText)?.setText(text)
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        if (toast == null) waitFor { list() !== old } else waitForToast(toast)
    }

    @Test
    fun courierDetailsEvent() {
        a = open(AfterServiceActivity::class.java)
        waitFor { ids() == listOf(1) }
        act(R.id.tvWrite, "ZT1")
        // Once the courier number is sent, record 1 holds it with status -5 and drops out of the
        // first tab, which becomes empty.
        assertEquals(listOf(0, "ZT1", -5), listOf(ids().size, record(1)!!.record_no, record(1)!!.status))

        tab(1)
        waitFor { ids() == listOf(1, 2) }
        click(row(1))
        assertEquals("2", started(a).getStringExtra("id"))
        // Status -2 takes record 2 out of tab 1, but the screen shows this only after event 90008
        // makes it reload.
        record(2)!!.status = -2
        EventBus.getDefault().post(EventBean(90008, ""))
        waitFor { ids() == listOf(1) }
    }

    @Test
    fun tabsButtonsAndRefusal() {
        a = open(AfterServiceActivity::class.java)
        // Seeded record n has the status of tab n - 1; shown: cancel, courier number, delete.
        val shown = listOf("xx-", "---", "--x", "--x", "--x")
        for (i in 4 downTo 0) {
            tab(i)
            waitFor { ids() == listOf(i + 1) }
            assertEquals(shown[i], listOf(R.id.tvCancel, R.id.tvWrite, R.id.tvDel).joinToString("") { if (row(0, it).visibility == View.VISIBLE) "x" else "-" })
            // Record 5 is deleted on tab 4; each lower tab still lists only its own record.
            if (i == 4) act(R.id.tvDel)
        }

        // At status -7 the server refuses the cancel, so only a toast shows and the list stays
        // [1]. At -1 the cancel succeeds and the list empties.
        record(1)!!.status = -7
        act(R.id.tvCancel, toast = "售后状态不允许此操作")
        assertEquals(listOf(1), ids())
        record(1)!!.status = -1
        act(R.id.tvCancel)
        assertEquals(listOf<Int>(), ids())
    }
}
