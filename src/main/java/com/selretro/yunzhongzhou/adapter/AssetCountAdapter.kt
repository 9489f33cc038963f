/*
 * Binds one money log entry per row. Title, amount and time go into their text views unformatted,
 * and a null field leaves its view blank. No buttons are bound; row taps go to the base adapter's
 * item listener.
 */
package com.selretro.yunzhongzhou.adapter

import android.content.Context
import android.widget.TextView

import com.selretro.yunzhongzhou.R
import com.selretro.yunzhongzhou.base.MJBaseAdapter
import com.selretro.yunzhongzhou.bean.GoldCountEntity

/**
 * Money log rows: title, amount and time.
 */
class AssetCountAdapter(context: Context, list: MutableList<GoldCountEntity.DataBean>, layoutId: Int) :
    MJBaseAdapter<GoldCountEntity.DataBean>(context, list, layoutId) {

    override fun convert(holder: ViewHolder, item: GoldCountEntity.DataBean, position: Int) {
        holder.getView<TextView>(R.id.tvTitle).text = item.title
        holder.getView<TextView>(R.id.tvMoney).text = item.money
        holder.getView<TextView>(R.id.tvCreateTime).text = item.create_time
    }
}
