/*
 * Binds one nearby store per row. Taps on the row's navigation button go to the one listener set
 * by setOnItemBtnClickListener. The row itself keeps the base adapter's generic tap listener.
 */
package com.selretro.yunzhongzhou.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.selretro.yunzhongzhou.R
import com.selretro.yunzhongzhou.base.MJBaseAdapter
import com.selretro.yunzhongzhou.bean.NearbyStoresEntity

/**
 * Nearby store rows: image, name, address, distance and a navigation button.
 */
class HomeAdapter(context: Context, list: MutableList<NearbyStoresEntity.DataBean>, layoutId: Int) :
    MJBaseAdapter<NearbyStoresEntity.DataBean>(context, list, layoutId) {

    private var mBtnClickListener: BtnClickListener? = null

    interface BtnClickListener {
        fun onItemNavigationClick(view: View, position: Int)
    }

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mBtnClickListener = listener
    }

    override fun convert(holder: ViewHolder, item: NearbyStoresEntity.DataBean, position: Int) {
        // A failed load shows the base adapter's default picture.
        loadImage(holder.getView<ImageView>(R.id.ivImg), item.img)
        holder.getView<TextView>(R.id.tvTitle).text = item.title
        holder.getView<TextView>(R.id.tvAddress).text = item.address
        // A null km shows only the unit: null gives "km", "1.2" gives "1.2km".
        holder.getView<TextView>(R.id.tvKm).text = item.km.orEmpty() + "km"
        // Always visible; the position is read from the holder at tap time.
        bindButton(holder, R.id.tvNavigation, true) { view, pos ->
            mBtnClickListener?.onItemNavigationClick(view, pos)
        }
    }
}
