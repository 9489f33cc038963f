/*
 * Lets the user search goods by name and lists the matches, and tapping a match opens
 * ProductDetailsActivity for that item. bindEvent creates the adapter with an empty list and
 * attaches it to the RecyclerView. The search button then passes the EditText text to
 * getSearchGoods, which asks mHomeModel and swaps the adapter's data when the reply is non-empty.
 * The adapter field is lateinit, so the item click handler and getSearchGoods both depend on
 * bindEvent having run first.
 */
package com.selretro.yunzhongzhou.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selretro.yunzhongzhou.BaseAppActivity
import com.selretro.yunzhongzhou.R
import com.selretro.yunzhongzhou.adapter.PopularProductsAdapter
import com.selretro.yunzhongzhou.base.MJBaseAdapter
import com.selretro.yunzhongzhou.bean.HotGoodsEntity
import com.selretro.yunzhongzhou.imp.BaseCallback
import com.selretro.yunzhongzhou.manager.ActivityStackManager
import com.selretro.yunzhongzhou.model.HomeModel
import com.selretro.yunzhongzhou.tools.EasyToast

class SearchActivity : BaseAppActivity() {

    val mHomeModel = HomeModel()
    /**
     * Assigned only in bindEvent, so any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPopularProductsAdapter: PopularProductsAdapter

    override fun initView(): Int {
        return R.layout.activity_search
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initData() {
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish(this)
        }
        // Starts with an empty list, so no rows show until a search succeeds.
        mPopularProductsAdapter = PopularProductsAdapter(mContext, mutableListOf(), R.layout.adapter_popular_products)
        mPopularProductsAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The clicked position is turned into its DataBean through getItem, and that
                // bean's id travels under the "goodId" extra.
                startActivity(Intent(mContext, ProductDetailsActivity::class.java).putExtra("goodId", mPopularProductsAdapter.getItem(position).id))
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }
        })
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mPopularProductsAdapter
        findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled = false
        // A change duration of 0 makes item-change animations finish at once when updateData
        // replaces the rows.
        findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration = 0

        findViewById<TextView>(R.id.tvSearch).setOnClickListener {
            val goodName = findViewById<EditText>(R.id.etSearch).text.toString()
            // TextUtils.isEmpty only catches an empty string, so input such as "  " is not
            // rejected and goes out as the query.
            if (TextUtils.isEmpty(goodName)) {
                EasyToast.DEFAULT.show("请输入搜索内容")
            } else {
                getSearchGoods(goodName)
            }
        }
    }

    /**
     * Every call shows the progress indicator first, and both callback paths cancel it before
     * doing anything else.
     */
    fun getSearchGoods(goodName: String) {
        showLoadingProgress("正在获取")
        mHomeModel.getSearchGoods(goodName, object : BaseCallback<HotGoodsEntity> {
            override fun onSuccess(result: HotGoodsEntity) {
                cancelLoadingProgress()
                // On an empty result only a toast appears and the adapter is left alone, so rows
                // from an earlier search stay on screen.
                if (result.data!!.isNotEmpty()) {
                    mPopularProductsAdapter.updateData(result.data as MutableList<HotGoodsEntity.DataBean>)
                } else {
                    EasyToast.DEFAULT.show("未搜索到相关商品")
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }
}
