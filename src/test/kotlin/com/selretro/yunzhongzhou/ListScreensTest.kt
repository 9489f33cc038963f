/*
 * Tests two list screens against the harness server. Search rejects empty input, lists matches,
 * keeps the last results when a search finds nothing, and opens a tapped item. The income screen
 * shows its title extra and the money log, highest id first.
 */
package com.selretro.yunzhongzhou

import android.content.Intent
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selretro.yunzhongzhou.activity.AssetBreakdownlActivity
import com.selretro.yunzhongzhou.activity.ProductDetailsActivity
import com.selretro.yunzhongzhou.activity.SearchActivity

import org.junit.Assert.assertEquals
import org.junit.Test

class ListScreensTest : ShopHarness() {

    @Test
    fun searchListsKeepsAndOpensMatches() {
        val a = open(SearchActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.mRecyclerView)
        val search = { text: String -> a.findViewById<EditText>(R.id.etSearch).setText(text); click(a.findViewById(R.id.tvSearch)) }
        // An empty query only toasts.
        search("")
        waitForToast("请输入搜索内容")
        search("大米")
        waitFor { rv.adapter!!.itemCount == 2 }
        search("手机")
        // The failed search only toasts; the two earlier matches stay listed.
        waitForToast("未搜索到相关商品")
        assertEquals(listOf("五常大米 5kg", "东北大米 10kg"), (0..1).map { row(rv, it).text(R.id.tvName) })
        click(row(rv, 1))
        assertEquals("2", opened(a, ProductDetailsActivity::class.java).getStringExtra("goodId"))
    }

    @Test
    fun incomeDetailsShowsTitleAndMoneyLog() {
        val a = open(AssetBreakdownlActivity::class.java, Intent().putExtra("title", "收入明细"))
        assertEquals("收入明细", a.findViewById<TextView>(R.id.tvTitle).text)
        val rv = a.findViewById<RecyclerView>(R.id.mRecyclerView)
        // The expected rows are ordered by id, highest first, which is the order the screen must
        // show.
        val log = server.data.moneyLog.sortedByDescending { it.id }
        waitFor { rv.adapter!!.itemCount == log.size }
        assertEquals(log.map { listOf(it.title, it.create_time, it.money) },
            log.indices.map { i -> listOf(R.id.tvTitle, R.id.tvCreateTime, R.id.tvMoney).map { row(rv, i).text(it) } })
    }
}
