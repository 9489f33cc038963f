package com.selretro.yunzhongzhou.adapter

import android.content.Context

import com.selretro.yunzhongzhou.bean.VipGoodsEntity

/**
 * Food goods rows, bound the same way as member goods.
 */
class FoodAdapter(context: Context, list: MutableList<VipGoodsEntity.DataBean>, layoutId: Int) :
    VipGoodsAdapter(context, list, layoutId)
