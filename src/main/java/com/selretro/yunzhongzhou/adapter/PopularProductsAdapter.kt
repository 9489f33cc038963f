/*
 * Binds one hot goods entry per row. The image goes through the base adapter's loader, with its
 * default picture on failure, and name and price are copied as text. No buttons are bound; row
 * taps go to the base adapter's item listener.
 */
package com.selretro.yunzhongzhou.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.selretro.yunzhongzhou.R
import com.selretro.yunzhongzhou.base.MJBaseAdapter
import com.selretro.yunzhongzhou.bean.HotGoodsEntity

/**
 * Goods rows: image, name and price.
 */
class PopularProductsAdapter(context: Context, list: MutableList<HotGoodsEntity.DataBean>, layoutId: Int) :
    MJBaseAdapter<HotGoodsEntity.DataBean>(context, list, layoutId) {

    override fun convert(holder: ViewHolder, item: HotGoodsEntity.DataBean, position: Int) {
        loadImage(holder.getView<ImageView>(R.id.ivImg), item.img)
        holder.getView<TextView>(R.id.tvName).text = item.name
        holder.getView<TextView>(R.id.tvPrice).text = item.price
    }
}
