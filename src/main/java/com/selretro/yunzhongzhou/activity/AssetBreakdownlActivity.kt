/*
 * Shows a single, unfiltered list of asset entries. initData sets the title from the "title"
 * intent extra and requests the money log, and the result replaces the contents of the adapter
 * created in bindEvent. The success callback uses the lateinit adapter, so bindEvent must have run
 * before a response arrives.
 */
package com.selretro.yunzhongzhou.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selretro.yunzhongzhou.BaseAppActivity
import com.selretro.yunzhongzhou.R
import com.selretro.yunzhongzhou.adapter.AssetCountAdapter
import com.selretro.yunzhongzhou.bean.GoldCountEntity
import com.selretro.yunzhongzhou.imp.BaseCallback
import com.selretro.yunzhongzhou.manager.ActivityStackManager
import com.selretro.yunzhongzhou.model.PersonalModel
import com.selretro.yunzhongzhou.tools.EasyToast

class AssetBreakdownlActivity :BaseAppActivity() {

    private lateinit var mAssetCountAdapter :AssetCountAdapter

    val mPersonalModel :PersonalModel = PersonalModel()



    override fun initView(): Int {
        return R.layout.actitvty_assets_brakdown
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish(this@AssetBreakdownlActivity)
        }

        // Starts empty and is filled only by the getMoneyLog callback.
        mAssetCountAdapter = AssetCountAdapter(mContext,mutableListOf(),R.layout.adapter_asset_count)

        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAssetCountAdapter
        findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled = false

        // Item change animations run in zero time when the list is refreshed.
        findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration = 0
    }

    override fun initData() {
        // If the caller passes no "title" extra, getStringExtra returns null and the title shows
        // no text.
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("title")
        getMoneyLog()
    }

    fun getMoneyLog(){
        showLoadingProgress("正在加载")
        // Always asks for type "0"; this screen has no other filter.
        mPersonalModel.getMoneyLog("0",object :BaseCallback<GoldCountEntity>{
            override fun onSuccess(result: GoldCountEntity) {
                cancelLoadingProgress()
                mAssetCountAdapter.updateData(result.data as MutableList<GoldCountEntity.DataBean>)
            }

            // On failure the progress indicator is hidden and a toast is shown, and the list keeps
            // whatever it held before.
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
